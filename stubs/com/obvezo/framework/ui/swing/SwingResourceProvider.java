package com.obvezo.framework.ui.swing;

import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Stand-in for the host program's API: texts from a resource bundle. A label is the text under
 * its key; an access key and a shortcut are read from "key.accessKey" and "key.shortcut", and are
 * null where the bundle gives none.
 */
public class SwingResourceProvider {
    private final ResourceBundle bundle;

    public SwingResourceProvider(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key) {
        return bundle.containsKey(key) ? bundle.getString(key) : null;
    }

    public String getLabel(String key) {
        return getString(key);
    }

    public Integer getAccessKey(String key) {
        String accessKey = getString(key + ".accessKey");
        return accessKey == null ? null : KeyStroke.getKeyStroke(accessKey).getKeyCode();
    }

    public KeyStroke getShortcut(String key) {
        String shortcut = getString(key + ".shortcut");
        return shortcut == null ? null : KeyStroke.getKeyStroke(shortcut);
    }
}
