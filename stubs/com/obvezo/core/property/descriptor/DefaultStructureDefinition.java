package com.obvezo.core.property.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host program's API: the named, ordered attributes of a structure.
 */
public class DefaultStructureDefinition {
    private final List<String> attributeNames = new ArrayList<String>();

    public DefaultStructureDefinition(String name) {
    }

    public void addAttribute(PropertyDescriptor attribute) {
        attributeNames.add(attribute.getName());
    }

    int indexOf(String attributeName) {
        return attributeNames.indexOf(attributeName);
    }
}
