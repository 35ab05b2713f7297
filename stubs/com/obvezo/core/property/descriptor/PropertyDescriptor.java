package com.obvezo.core.property.descriptor;

/**
 * Stand-in for the host program's API: a named attribute of a structure definition.
 */
public abstract class PropertyDescriptor {
    private final String name;

    protected PropertyDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
