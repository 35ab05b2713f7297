package com.obvezo.xmldata.ui.storagetable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Cell editor of the storage column over StorageControl's combo box. The value it commits is the
 * storage type chosen.
 */
@SuppressWarnings("serial")
public class MetadataTableEditor extends DefaultCellEditor {
    public MetadataTableEditor(JComboBox<?> editor) {
        super(editor);
    }
}
