package com.obvezo.xmldata.ui.storagetable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer: the column's text, marked on the sort column of the table's SortedTable model
 * as ascending or descending.
 */
public class SortColumnRenderer implements TableCellRenderer {
    static final String ASCENDING_MARK = " \u25B2";
    static final String DESCENDING_MARK = " \u25BC";

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        SortedTable model = (SortedTable) table.getModel();
        String text = String.valueOf(value);
        if (table.convertColumnIndexToModel(column) == model.getSortColumn()) {
            if (model.isAscending()) {
                text += ASCENDING_MARK;
            } else if (model.isDescending()) {
                text += DESCENDING_MARK;
            }
        }
        // The header's own renderer draws the text, so the header keeps its look.
        return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                table, text, isSelected, hasFocus, row, column);
    }
}
