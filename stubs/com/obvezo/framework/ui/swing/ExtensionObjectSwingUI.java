package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.ExtensionObject;

/**
 * Stand-in for the host program's API: the context of a control that edits an extension object.
 */
public class ExtensionObjectSwingUI implements PropertyControlContext {
    private final SwingResourceProvider resources;
    private final ExtensionObject extensionObject;

    public ExtensionObjectSwingUI(SwingResourceProvider resources, ExtensionObject extensionObject) {
        this.resources = resources;
        this.extensionObject = extensionObject;
    }

    public SwingResourceProvider getSwingResourceProvider() {
        return resources;
    }

    public ExtensionObject getExtensionObject() {
        return extensionObject;
    }
}
