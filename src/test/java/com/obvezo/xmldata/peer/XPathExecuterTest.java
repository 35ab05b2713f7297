/*
 * Checks XPathExecuter.execute on the document parsed from /fields.xml before each test. Per the
 * assertions, execute adds entries to the caller's map that key a node's name by a value of the
 * named attribute, and it appends element names to a list in document order. JUnit makes a new
 * instance for each test, so the executer and the map start fresh each time. Within a test, the
 * list grows across calls until resetOrginalOrderNameList empties it.
 */
package com.obvezo.xmldata.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class XPathExecuterTest {
    private Document document;
    private final XPathExecuter executer = new XPathExecuter();
    private final Map<String, String> nameMap = new HashMap<String, String>();

    @Before
    public void parse() throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/fields.xml"));
    }

    @Test
    public void elementsMapAttributesAndKeepTheirNamesInDocumentOrder() {
        // The expected result has four entries: two element names keyed by their name attribute,
        // and two attribute names keyed by their values. Only the two element names enter the
        // ordered list.
        executer.execute(document, "/p:records/p:record", "name", nameMap);
        assertEquals("p:age", nameMap.get("Age"));
        assertEquals("p:name", nameMap.get("Name"));
        assertEquals("unit", nameMap.get("years"));
        assertEquals("id", nameMap.get("r1"));
        assertEquals(4, nameMap.size());
        assertEquals(Arrays.asList("p:age", "p:name"), executer.getOrginalOrderNameList());

        executer.resetOrginalOrderNameList();
        assertTrue(executer.getOrginalOrderNameList().isEmpty());
    }

    @Test
    public void attributesMapTheirValueToTheirName() {
        executer.execute(document, "//p:age/@unit", "name", nameMap);
        assertEquals("unit", nameMap.get("years"));
        assertEquals(1, nameMap.size());
        // An attribute result adds to the map but never to the ordered list.
        assertTrue(executer.getOrginalOrderNameList().isEmpty());
    }

    @Test
    public void onlyPrefixesAreDroppedFromAxesAttributeStepsAndPredicates() {
        // Both calls fill the same map, so the size of two counts "Name" and "years" once each.
        // The descendant axis and both predicates still select, and @p:unit is expected to record
        // the bare name "unit".
        executer.execute(document, "/p:records/descendant::p:record[@id='r1'][p:age]/p:name", "name", nameMap);
        executer.execute(document, "//p:age/@p:unit", "name", nameMap);
        assertEquals("p:name", nameMap.get("Name"));
        assertEquals("unit", nameMap.get("years"));
        assertEquals(2, nameMap.size());
    }

    @Test
    public void textNodesBadExpressionsAndNonNodeResultsAddNothing() {
        // A text node, an expression that doesn't parse and a number result each add nothing, and
        // none of them throws out of execute.
        executer.execute(document, "/p:records/p:record/p:name/text()", "name", nameMap);
        executer.execute(document, "/p:records/p:record[", "name", nameMap);
        executer.execute(document, "count(//p:age)", "name", nameMap);
        assertTrue(nameMap.isEmpty());
        assertTrue(executer.getOrginalOrderNameList().isEmpty());
    }
}
