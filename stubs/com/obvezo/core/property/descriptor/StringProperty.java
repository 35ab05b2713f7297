package com.obvezo.core.property.descriptor;

/**
 * Stand-in for the host program's API: a string attribute.
 */
public class StringProperty extends PropertyDescriptor {
    public StringProperty(String name) {
        super(name);
    }
}
