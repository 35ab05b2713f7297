package com.obvezo.xmldata.ui.storagetable;

import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the storage column. It shows each storage type by its label from the resources, and
 * gives the combo box that edits the value.
 */
@SuppressWarnings("serial")
public class StorageControl extends DefaultTableCellRenderer {
    private SwingResourceProvider resources;
    private boolean isEditableShown;

    public StorageControl(SwingResourceProvider resources) {
        this.resources = resources;
    }

    /**
     * @param isShown
     *            - True, a cell that can't be edited looks disabled and an editable one enabled.
     */
    public void setEditableShown(boolean isShown) {
        isEditableShown = isShown;
    }

    /**
     * @return A combo box of the storage types, shown by the same labels.
     */
    public JComboBox<StorageType> getEditor() {
        JComboBox<StorageType> editor = new JComboBox<StorageType>(StorageType.values());
        editor.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, getLabel(value), index,
                        isSelected, cellHasFocus);
            }
        });
        return editor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, getLabel(value), isSelected, hasFocus,
                row, column);
        setEnabled(!isEditableShown || table.isCellEditable(row, column));
        return this;
    }

    private String getLabel(Object storage) {
        // The storage menu's commands, in the order of StorageType, are also the labels' keys.
        return resources.getLabel(
                ManagedStorageTable.SET_STORAGE_COMMANDS[((StorageType) storage).ordinal()]);
    }
}
