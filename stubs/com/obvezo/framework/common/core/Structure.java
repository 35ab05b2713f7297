package com.obvezo.framework.common.core;

/**
 * Stand-in for the host program's API: a record of attributes, read by name or by position.
 */
public interface Structure {
    Object getAttributeValue(String name);

    Object getAttributeValue(int index);
}
