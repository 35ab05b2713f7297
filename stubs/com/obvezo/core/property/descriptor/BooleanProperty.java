package com.obvezo.core.property.descriptor;

/**
 * Stand-in for the host program's API: a boolean attribute.
 */
public class BooleanProperty extends PropertyDescriptor {
    public BooleanProperty(String name) {
        super(name);
    }
}
