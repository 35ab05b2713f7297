/*
 * Drives a ManagedStorageTable loaded through StorageTableLauncher.load, which gives the rows as
 * the model's defaults and as the extension object's property. The tests cover the column names,
 * the value round trip, storage editing gated by override, writing back through dataModelUpdated,
 * the popup menu's select and set commands, and header sort cycling. Popup items are reached
 * through the private static tablePopupMenu field by reflection. Each click is followed by an
 * empty invokeAndWait, so any action queued on the event thread has run before the asserts.
 */
package com.obvezo.xmldata.ui.storagetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.common.core.ExtensionObject;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.StorageType;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import launch.StorageTableLauncher;

import org.junit.Before;
import org.junit.Test;

/**
 * The storage table loaded as the host loads it, over rows age:integer, name:string, born:date
 * and note (unknown storage).
 */
public class ManagedStorageTableTest {
    /**
     * Kept to read back UI_STORAGE_PROPERTY, which the table writes on dataModelUpdated.
     */
    private ExtensionObject extensionObject;
    private ManagedStorageTable table;

    @Before
    public void load() {
        extensionObject = new ExtensionObject();
        table = StorageTableLauncher.load(extensionObject, StorageTableLauncher.toRows(
                "age:integer", "name:string", "born:date", "note:unknown"));
    }

    @Test
    public void opensAndGivesItsValueBack() {
        assertEquals("Field", table.getColumnName(0));
        assertEquals("Override", table.getColumnName(1));
        assertEquals("Storage", table.getColumnName(2));
        // The UI component holds a scroll pane as its first child, and that pane's view is the
        // table itself.
        JScrollPane scroll = (JScrollPane) table.getUIComponent().getComponent(0);
        assertSame(table, scroll.getViewport().getView());

        // The value has one structure per row with the attributes field, override and storage.
        // Storage comes back as the enum name, so the note row reads "unknown". Setting that list
        // back still gives four rows, with column 2 holding StorageType values.
        List<Structure> value = (List<Structure>) table.getControlValue();
        assertEquals(4, value.size());
        assertEquals("age", value.get(0).getAttributeValue("field"));
        assertEquals(false, value.get(0).getAttributeValue("override"));
        assertEquals("unknown", value.get(3).getAttributeValue("storage"));
        table.setControlValue(value);
        assertEquals(StorageType.integer, table.getValueAt(0, 2));
        assertEquals(4, table.getRowCount());
    }

    @Test
    public void storageIsEditedOnlyWhileOverrideIsOn() {
        // With override off, only the override column can be edited. The storage cell renders
        // disabled and shows the resource label "Integer" rather than the enum name.
        assertTrue(table.isCellEditable(0, 1));
        assertFalse(table.isCellEditable(0, 2));
        assertFalse(renderedStorage(0).isEnabled());
        assertEquals("Integer", ((JLabel) renderedStorage(0)).getText());

        // Turning override on makes the storage cell editable. Choosing a combo item commits at
        // once: editing has already stopped and the cell holds real.
        table.setValueAt(true, 0, 1);
        assertTrue(renderedStorage(0).isEnabled());
        assertTrue(table.editCellAt(0, 2));
        ((JComboBox<?>) table.getEditorComponent()).setSelectedItem(StorageType.real);
        assertFalse(table.isEditing());
        assertEquals(StorageType.real, table.getValueAt(0, 2));

        // Turning override off drops real and puts back the row's default, integer.
        table.setValueAt(false, 0, 1);
        assertEquals(StorageType.integer, table.getValueAt(0, 2));
    }

    @Test
    public void dataModelUpdatedWritesOnlyAChangedValue() {
        // Kept for an identity check: an update with nothing changed must leave this very list
        // object in the property.
        Object property = extensionObject.getProperty(ManagedStorageTable.UI_STORAGE_PROPERTY);
        table.dataModelUpdated(null);
        assertSame(property, extensionObject.getProperty(ManagedStorageTable.UI_STORAGE_PROPERTY));

        // After a change the property holds a new list, and its row 1 has override true.
        table.setValueAt(true, 1, 1);
        table.dataModelUpdated(null);
        assertNotSame(property, extensionObject.getProperty(ManagedStorageTable.UI_STORAGE_PROPERTY));
        assertEquals(true, savedRow(1).getAttributeValue("override"));
    }

    @Test
    public void dataModelUpdatedWritesAStorageOnlyChange() {
        // The first update writes override true with storage string. The second update differs
        // only in storage, and it must still write real, saved as the enum name.
        table.setValueAt(true, 0, 1);
        table.setValueAt(StorageType.string, 0, 2);
        table.dataModelUpdated(null);
        table.setValueAt(StorageType.real, 0, 2);
        table.dataModelUpdated(null);
        assertEquals("real", savedRow(0).getAttributeValue("storage"));
    }

    @Test
    public void popupSelectsRows() throws Exception {
        // A right click on a row outside the selection selects that row alone.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON3_DOWN_MASK, 5, table.getRowHeight() + 2, 1, false,
                MouseEvent.BUTTON3));
        // The press is at y = row height + 2, inside row 1, "name".
        assertSelected(1);

        // Over age:integer, name:string, born:date and note:unknown, each command selects the rows
        // given in the assert that follows it.
        click("SelectAllFields");
        assertSelected(0, 1, 2, 3);
        click("SelectNoFields");
        assertSelected();
        click("SelectDiscreteFields");
        assertSelected(1, 2);
        click("SelectRangeFields");
        assertSelected(0);
        click("SelectTypelessFields");
        assertSelected(3);
        click("SelectStringFields");
        assertSelected(1);
        click("SelectNumberFields");
        assertSelected(0);
        click("SelectDateTimeFields");
        assertSelected(2);
    }

    @Test
    public void popupSetsOverrideAndStorageOnSelectedRows() throws Exception {
        // Timestamp sets override on and the storage on both selected rows. Row 0, outside the
        // selection, keeps override off.
        table.setRowSelectionInterval(1, 2);
        click("Timestamp");
        assertEquals(true, table.getValueAt(1, 1));
        assertEquals(StorageType.timestamp, table.getValueAt(2, 2));
        assertEquals(false, table.getValueAt(0, 1));

        table.setRowSelectionInterval(1, 1);
        // False clears override and puts back the default storage, string for "name". True sets
        // override but keeps the current storage, integer for "age".
        click("False");
        assertEquals(false, table.getValueAt(1, 1));
        assertEquals(StorageType.string, table.getValueAt(1, 2));
        table.setRowSelectionInterval(0, 0);
        click("True");
        assertEquals(true, table.getValueAt(0, 1));
        assertEquals(StorageType.integer, table.getValueAt(0, 2));
    }

    @Test
    public void headerClicksSortAscendingDescendingAndNatural() {
        // Repeated clicks on one header cycle through ascending, descending and natural order. The
        // header text gains the matching mark, and loses it in natural order.
        clickHeader(0);
        assertNames("age", "born", "name", "note");
        assertEquals("Field" + SortColumnRenderer.ASCENDING_MARK, renderedHeader(0));
        clickHeader(0);
        assertNames("note", "name", "born", "age");
        assertEquals("Field" + SortColumnRenderer.DESCENDING_MARK, renderedHeader(0));
        clickHeader(0);
        assertNames("age", "name", "born", "note");
        assertEquals("Field", renderedHeader(0));

        // Sorting storage ascending gives unknown, string, integer, date, which follows the enum's
        // declaration order. The mark leaves the Field header because the sort column moved.
        clickHeader(2);
        assertNames("note", "name", "age", "born");
        assertEquals("Field", renderedHeader(0));
        // Clearing the override of the sorted row "age" puts back its own default.
        table.setValueAt(true, 2, 1);
        table.setValueAt(StorageType.real, 2, 2);
        table.setValueAt(false, 2, 1);
        // Shown row 2 is age, so the default comes from age's natural row (integer), not from
        // natural row 2, born (date).
        assertEquals(StorageType.integer, table.getValueAt(2, 2));
    }

    private Component renderedStorage(int row) {
        // prepareRenderer applies the renderer to this cell, so its enabled state and text follow
        // the current model.
        return table.prepareRenderer(table.getCellRenderer(row, 2), row, 2);
    }

    private Structure savedRow(int index) {
        // Reads the list the table last wrote to the extension object's property.
        return ((List<Structure>) extensionObject
                .getProperty(ManagedStorageTable.UI_STORAGE_PROPERTY)).get(index);
    }

    private void assertSelected(int... rows) {
        assertArrayEquals(rows, table.getSelectedRows());
    }

    private void assertNames(String... names) {
        List<Object> shown = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            shown.add(table.getValueAt(row, 0));
        }
        assertArrayEquals(names, shown.toArray());
    }

    /** Clicks the item of the table's popup menu with this key, as if the popup were shown. */
    private void click(String key) throws Exception {
        // The field is static, so get takes null.
        Field popupField = ManagedStorageTable.class.getDeclaredField("tablePopupMenu");
        popupField.setAccessible(true);
        JPopupMenu popup = (JPopupMenu) popupField.get(null);
        // The invoker ties the popup to this table before an item is clicked.
        popup.setInvoker(table);
        // doClick(0) fires the item's action with no pressed delay.
        find(popup.getComponents(), key).doClick(0);
        // The action calls its method later, on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            // The empty task makes invokeAndWait return only after the events queued before it,
            // including the action's call, have run.
            public void run() {
            }
        });
    }

    /**
     * Searches depth first through submenus and matches items by action command. Returns null when
     * no item has the key.
     */
    private JMenuItem find(Component[] items, String key) {
        for (Component item : items) {
            if (item instanceof JMenu) {
                JMenuItem found = find(((JMenu) item).getMenuComponents(), key);
                if (found != null) {
                    return found;
                }
            } else if (item instanceof JMenuItem && key.equals(((JMenuItem) item).getActionCommand())) {
                return (JMenuItem) item;
            }
        }
        return null;
    }

    private void clickHeader(int column) {
        JTableHeader header = table.getTableHeader();
        // A point 5 pixels inside the column's header rectangle, so the click lands on that column
        // whatever the column widths.
        int x = header.getHeaderRect(column).x + 5;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1,
                false, MouseEvent.BUTTON1));
    }

    private String renderedHeader(int column) {
        Object value = table.getColumnModel().getColumn(column).getHeaderValue();
        // Renders with the column's own header renderer at row -1, the header row, and reads the
        // label's text.
        return ((JLabel) table.getColumnModel().getColumn(column).getHeaderRenderer()
                .getTableCellRendererComponent(table, value, false, false, -1, column)).getText();
    }
}
