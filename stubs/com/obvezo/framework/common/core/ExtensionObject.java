package com.obvezo.framework.common.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host program's API: an object of the host that keeps its properties by name.
 */
public class ExtensionObject {
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
