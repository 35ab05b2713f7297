package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

/**
 * Stand-in for the host program's API: a control that edits one property of an extension object.
 */
public interface PropertyControl {
    void initControl(String controlId, Properties parameters, PropertyControlContext context);

    JComponent getUIComponent();

    Object getControlValue();

    void setControlValue(Object value);

    void setControlEnabled(boolean isEnabled);

    boolean isControlEnabled();

    void dataModelUpdated(DataModel model);

    void disposeControl();
}
