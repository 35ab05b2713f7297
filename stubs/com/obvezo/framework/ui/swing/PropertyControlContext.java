package com.obvezo.framework.ui.swing;

/**
 * Stand-in for the host program's API: what the host hands to a property control.
 */
public interface PropertyControlContext {
}
