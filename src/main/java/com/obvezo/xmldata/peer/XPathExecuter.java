package com.obvezo.xmldata.peer;

import java.util.Map;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath executor.
 *
 */
public class XPathExecuter {
    /**
     * Static, and reassigned by every constructor, so all instances share the XPath object made by
     * the most recent one.
     */
    private static XPath xpath;
    private Vector<String> orginalOrderNameList = new Vector<String>();
    
    public XPathExecuter() {
        initialize();
    }
    
    /**
     * Get original field name list.
     * @return - Original field name list.
     */
    public Vector<String> getOrginalOrderNameList() {
        // Returns the live vector itself. It keeps growing across execute calls until
        // resetOrginalOrderNameList is called.
        return orginalOrderNameList;
    }
    
    /**
     * Reset orginal field name list.
     */
    public void resetOrginalOrderNameList() {
        orginalOrderNameList.clear();
    }
    
    /**
     * Parse xml with xpath expression and find out the node with the given
     * attribute name, and store the mapping between attribute name and node
     * name.
     * 
     * @param xmlDocument
     *            - Xml document.
     * @param expression
     *            - Xpath expression.
     * @param attributeName
     *            - Attribute name.
     * @param nameMap
     *            - Keep the mapping between attribute name and node name
     */
    public void execute(Document xmlDocument, String expression,
            String attributeName, Map<String, String> nameMap) {
        try {
            // Removes namespace prefixes from the path steps, because the XPath object is given no
            // namespace context. Only a name followed by a single colon is dropped, so axes, "@"
            // and string literals stay, e.g. "/p:root/descendant::p:item/@p:id" becomes
            // "/root/descendant::item/@id".
            String realExpr = expression.replaceAll(
                    "('[^']*'|\"[^\"]*\")|(?<![\\p{L}\\p{N}_.-])[\\p{L}_][\\p{L}\\p{N}_.-]*:(?!:)", "$1");
            XPathExpression xpathExpr = xpath.compile(realExpr);
            // A result that is not a node-set throws XPathExpressionException, so this call then
            // adds nothing to nameMap or the list.
            NodeList nodes = (NodeList) xpathExpr.evaluate(xmlDocument,
                    XPathConstants.NODESET);

            // Elements are searched recursively for the named attribute. Attribute nodes map
            // their value to their name. Any other node, such as text, is reported and skipped.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element) {
                    parseElementNode((Element) node, attributeName, nameMap);
                } else if (node instanceof Attr) {
                    parseAttributeNode((Attr) node, nameMap);
                } else {
                    System.out.println("Not supported xpath");
                }
            }
        } catch (XPathExpressionException e) {
            System.out.println("Incorrect xpath");
        }
    }
    
    /**
     * Get an instance of XPath.
     */
    private void initialize() {
        XPathFactory xpFactory = XPathFactory.newInstance();
        xpath = xpFactory.newXPath();
    }

    /**
     * Parse Element node, and store the mapping between attribute name and node
     * name. Element names with the attribute set are also kept in their
     * original order.
     * 
     * @param node
     *            - Node.
     * @param attributeName
     *            - Attribute name.
     * @param nameMap
     *            - Keep the mapping between attribute name and node name.
     */
    private void parseElementNode(Element node, String attributeName,
            Map<String, String> nameMap) {
        String tagName = node.getTagName();
        // DOM returns "" for a missing attribute, so an absent attribute and an empty one are both
        // ignored.
        String attrValue = node.getAttribute(attributeName);
        if (!attrValue.equals("")) {
            // A repeated attribute value overwrites the earlier tag name in nameMap, while the
            // list keeps every tag name, duplicates included.
            nameMap.put(attrValue, tagName);            
            orginalOrderNameList.add(tagName);
        }
        
        // Recurses into children before reading this element's attributes, so the list is in
        // document pre-order.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                parseElementNode((Element) child, attributeName, nameMap);
            } 
        }

        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            // No need to put the attribute which is used/referred to the
            // attribute name.
            if (!attr.getName().equals(attributeName)) {
                // Attribute values share the key space with the named attribute's values. An equal
                // value overwrites the earlier entry.
                parseAttributeNode(attr, nameMap);
            }
        }
    }
    
    /**
     * Parse attribute node, and store the mapping between attribute name and node
     * name.
     * 
     * @param node
     *            - Attribute node.
     * @param nameMap
     *            - Keep the mapping between attribute name and node name
     */
    private void parseAttributeNode(Attr node, Map<String, String> nameMap) {
        String name = node.getName();
        // Keyed by the attribute's value, with the attribute's name as the mapped value.
        nameMap.put(node.getValue(), name);
    }
}
