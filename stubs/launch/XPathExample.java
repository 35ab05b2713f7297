package launch;

import com.obvezo.xmldata.peer.XPathExecuter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Example caller of the XML reader's XPathExecuter, in place of the reader: arguments are an XML
 * file, an XPath and an attribute name. Prints the map and the names in document order.
 */
public class XPathExample {
    public static void main(String[] args) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(args[0]));
        XPathExecuter executer = new XPathExecuter();
        Map<String, String> nameMap = new LinkedHashMap<String, String>();
        executer.execute(document, args[1], args[2], nameMap);
        System.out.println(nameMap);
        System.out.println(executer.getOrginalOrderNameList());
    }
}
