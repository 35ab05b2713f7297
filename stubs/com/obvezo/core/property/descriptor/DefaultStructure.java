package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;

/**
 * Stand-in for the host program's API: a structure whose attribute i is values[i], found by name
 * through the definition's order.
 */
public class DefaultStructure implements Structure {
    private final DefaultStructureDefinition definition;
    private final Object[] values;

    public DefaultStructure(DefaultStructureDefinition definition, Object[] values) {
        this.definition = definition;
        this.values = values;
    }

    public Object getAttributeValue(String name) {
        return values[definition.indexOf(name)];
    }

    public Object getAttributeValue(int index) {
        return values[index];
    }
}
