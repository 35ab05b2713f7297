package com.obvezo.xmldata.ui.storagetable;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The storage table class, implements the PropertyControl interface.
 *
 */
@SuppressWarnings({"deprecation", "serial"})
public class ManagedStorageTable extends JTable implements PropertyControl {
    // Property on the extension object that receives the table value whenever dataModelUpdated
    // finds it changed.
    public static final String UI_STORAGE_PROPERTY = "xmlReader.ui_storages";
    private static final String FIELD_SELECTION_MENU = 
        "SelectByFieldCategory" + MenuUtil.MENU_SUFFIX;
    private static final String SET_OVERRIDE_STORAGE_MENU = 
        "SetOverrideStorageAs" + MenuUtil.MENU_SUFFIX;
    private static final String SET_FIELD_STORAGE_MENU = 
        "SetFieldStorageAs" + MenuUtil.MENU_SUFFIX;
    private static final String SELECT_ALL = "SelectAllFields";
    private static final String SELECT_NONE = "SelectNoFields";
    private static final String SELECT_DISCRETE = "SelectDiscreteFields";
    private static final String SELECT_RANGE = "SelectRangeFields";
    private static final String SELECT_TYPELESS = "SelectTypelessFields";
    private static final String SELECT_STRING = "SelectStringFields";
    private static final String SELECT_NUMBER = "SelectNumberFields";
    private static final String SELECT_DATETIME = "SelectDateTimeFields";
    
    private static final String TRUE = "True";
    private static final String FALSE = "False";
    private static final String UNKNOWN = "Unknown";
    private static final String STRING = "String";
    private static final String INTEGER = "Integer";
    private static final String REAL = "Real";
    private static final String TIME = "Time";
    private static final String DATE = "Date";
    private static final String TIMESTAMP = "Timestamp";
    
    /* Keys are the action names of the methods listed below */
    protected static Map<String, Action> popupActionTable = 
        new HashMap<String, Action>();
    
    // Each command name is also the action key, and reflection turns it into the callback "do" +
    // name. Renaming a string here requires renaming its method.
    private static final String[] TEXT_IMPORT_TABLE_MENU_COMMANDS = {
        SELECT_ALL, SELECT_NONE
    };
    
    // Entries ending in MENU_SUFFIX refer to submenus. These must already be in popupMenuItems
    // when the popup is built.
    private static final String[] TEXT_IMPORT_TABLE_MENU_ITEM = {
        SELECT_ALL, SELECT_NONE, FIELD_SELECTION_MENU, MenuUtil.SEPARATOR,
        SET_OVERRIDE_STORAGE_MENU, SET_FIELD_STORAGE_MENU
    };
    
    public static final String[] FIELD_SELECTION_MENU_COMMANDS = {
        SELECT_DISCRETE, SELECT_RANGE, SELECT_TYPELESS, MenuUtil.SEPARATOR,
        SELECT_STRING, SELECT_NUMBER, SELECT_DATETIME
    };
    
    public static String[] OVERIDE_COMMANDS = {
        TRUE, FALSE
    };
    public static String[] SET_STORAGE_COMMANDS = {
        UNKNOWN, STRING, INTEGER, REAL, TIME, DATE, TIMESTAMP
    };
    
    // Static, so the menu, the item table and popupActionTable hold whatever the most recently
    // initialized table built.
    private static JPopupMenu tablePopupMenu;
    private static Hashtable popupMenuItems = new Hashtable();
    
    private JPanel containerPanel;
    private boolean isControlEnabled;
    private SwingResourceProvider resources;
    private ExtensionObjectSwingUI extensionOjectSwingUI;
    private StorageTableModel model;
    
    @Override
    public void initControl(String controlId, Properties parameters,
            PropertyControlContext context) {
        // The context must be an ExtensionObjectSwingUI, or this cast throws.
        extensionOjectSwingUI = (ExtensionObjectSwingUI)context;
        resources = extensionOjectSwingUI.getSwingResourceProvider();
        model = new StorageTableModel(resources);
        
        // Order matters. Actions must exist before menu items look them up (a missing action
        // yields an empty, disabled item), and the popup must exist before initTable attaches it
        // to the mouse and key listeners.
        initialPopupMenuAction();
        createPopupMenu();
        initTable(model);
    }

    @Override
    public JComponent getUIComponent() {
        return containerPanel;
    }

    @Override
    public Object getControlValue() {
        // Reads through getModel(), so null is returned if a model other than StorageTableModel
        // has been installed.
        TableModel model = getModel();
        if (model instanceof StorageTableModel) {
            return ((StorageTableModel) model).getValue();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * Call by extension object to set value.
     */
    @Override
    public void setControlValue(Object value) {
        TableModel model = getModel();
        if (model instanceof StorageTableModel) {
            ((StorageTableModel) model).setValue((List<Structure>)value);
        }
    }

    @Override
    public void setControlEnabled(boolean isEnabled) {
        isControlEnabled = isEnabled;
    }

    @Override
    public boolean isControlEnabled() {
        return isControlEnabled;
    }

    @Override
    public void dataModelUpdated(DataModel model) {
        // Writes the property only when the content differs, compared as key-to-value maps.
        if (isUIStorageChanged()) {
            extensionOjectSwingUI.getExtensionObject().setProperty(
                    UI_STORAGE_PROPERTY, getControlValue());
        }
    }

    @Override
    public void disposeControl() {}
    
    //
    // These methods are called by Reflection through the PopupMenuAction
    // entries of popupActionTable, which are made with this class and the
    // action names as keys. Don't change these methods' name, see
    // TEXT_IMPORT_TABLE_MENU_COMMANDS.
    //
    
    /**
     * Callback for the "SelectAllFields" menu item.
     */
    public void doSelectAllFields() {
        selectAll();
    }
    
    /**
     * Callback for the "SelectNoFields" menu item.
     */
    public void doSelectNoFields() {
        clearSelection();
    }
    
    /**
     * Callback for the "Discrete" menu item in the "select field" menu.
     */
    public void doSelectDiscreteFields() {
        doSelectColumnByMeasure(MeasurementType.discrete);
    }
    
    /**
     * Callback for the "Range" menu item in the "select field" menu.
     */
    public void doSelectRangeFields() {
        doSelectColumnByMeasure(MeasurementType.continuous);
    }
    
    /**
     * Callback for the "Typeless" menu item in the "select field" menu.
     */
    public void doSelectTypelessFields() {
        doSelectColumnByMeasure(MeasurementType.typeless);
    }
    
    /**
     * Callback for the "String" menu item in the "select field" menu.
     */
    public void doSelectStringFields() {
        doSelectColumnByStorage(StorageType.string, true);
    }
    
    /**
     * Callback for the "field number" menu item in the "select field" menu.
     */
    public void doSelectNumberFields() {
        // Only the first call clears the selection, so the result is the union of integer and real
        // rows.
        doSelectColumnByStorage(StorageType.integer, true);
        doSelectColumnByStorage(StorageType.real, false);
    }
    
    /**
     * Callback for the "field datetime" menu item in the "select field" menu.
     */
    public void doSelectDateTimeFields() {
        doSelectColumnByStorage(StorageType.date, true);
        doSelectColumnByStorage(StorageType.time, false);
        doSelectColumnByStorage(StorageType.timestamp, false);
    }
    
    /**
     * Callback for the "True" menu item in the "set override flag" menu.
     */
    public void doTrue() {
        // Every storage command also sets the override flag to true first.
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "False" menu item in the "set override flag" menu.
     */
    public void doFalse() {
        doSetValue(false, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "Unknown" menu item in the "set override storage" menu.
     */
    public void doUnknown() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.unknown, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "String" menu item in the "set override storage" menu.
     */
    public void doString() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.string, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "Integer" menu item in the "set override storage" menu.
     */
    public void doInteger() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.integer, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "Real" menu item in the "set override storage" menu.
     */
    public void doReal() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.real, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "Time" menu item in the "set override storage" menu.
     */
    public void doTime() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.time, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "Date" menu item in the "set override storage" menu.
     */
    public void doDate() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.date, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Callback for the "Timestamp" menu item in the "set override storage" menu.
     */
    public void doTimestamp() {
        doSetValue(true, StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        doSetValue(StorageType.timestamp, StorageTableModel.STORAGE_COLUMN);
        repaint();
    }
    
    /**
     * Handles the persistent variable selection by given storage type.
     * 
     * @param storage
     *            - Storage type.
     * @param reset
     *            - True, clear other selection first.
     */
    private void doSelectColumnByStorage(StorageType storage, boolean reset) {
        if (reset) {
            clearSelection();
        }
        StorageType type;
        // Row i is used both as the model lookup index and as the selection index.
        for (int i = getRowCount() - 1; i >= 0; i--) {
            type = model.getFieldStorage(i);
            if (type == storage) {
                addRowSelectionInterval(i, i);
            }
        }
    }
    
    /**
     * Handles the persistent variable selection by given measurement type.
     * 
     * @param measure
     *            - Measurement type.
     */
    private void doSelectColumnByMeasure(MeasurementType measure) {
        clearSelection();
        MeasurementType measurement;
        for (int i = getRowCount() - 1; i >= 0; i--) {
            measurement = model.getFieldMeasure(i);
            if (measurement == measure) {
                addRowSelectionInterval(i, i);
            }
        }
    }
    
    /**
     * Set values for selected rows in given column.
     * @param value
     *              The value will set to table.
     * @param column
     *           The column to be set.
     */
    private void doSetValue(Object value, int column) {
        // Writes only to selected rows. An empty selection changes nothing.
        int[] index = getSelectedRows();
        for (int i : index) {
            setValueAt(value, i, column);
        }
        repaint();
    }
    
    /**
     * Initial popup menu action. But these method in actions class can be
     * invoked by Reflection in popupActionTable, which key is method name. See
     * TEXT_IMPORT_TABLE_MENU_COMMANDS.
     */
    private void initialPopupMenuAction() {
        popupActionTable.clear();
        addActions(TEXT_IMPORT_TABLE_MENU_COMMANDS);
        addActions(FIELD_SELECTION_MENU_COMMANDS);
        addActions(OVERIDE_COMMANDS);
        addActions(SET_STORAGE_COMMANDS);
    }
    
    private void addActions(String[] actions) {
        for (String action : actions) {
            // Compares references, so only entries that are the SEPARATOR constant itself are
            // skipped.
            if (action != MenuUtil.SEPARATOR) {
                popupActionTable.put(action, 
                        new PopupMenuAction(this.getClass(), action));
            }
        }
    }
    
    /**
     * Create the popup menu.
     */
    private void createPopupMenu() {
        // Submenus are built and registered in popupMenuItems first. createMenuItem resolves
        // "_MENU" keys only from that table.
        MenuUtil.createDropdownMenu(FIELD_SELECTION_MENU, popupActionTable, 
                FIELD_SELECTION_MENU_COMMANDS, popupMenuItems, true, resources);
        MenuUtil.createDropdownParameterMenu(SET_OVERRIDE_STORAGE_MENU, 
                popupActionTable, OVERIDE_COMMANDS, popupMenuItems, resources);
        MenuUtil.createDropdownParameterMenu(SET_FIELD_STORAGE_MENU, 
                popupActionTable, SET_STORAGE_COMMANDS, popupMenuItems, 
                resources);
        tablePopupMenu = MenuUtil.createPopupMenu(null, 
                popupActionTable, TEXT_IMPORT_TABLE_MENU_ITEM, 
                popupMenuItems, resources);
    }
    
    /**
     * Check whether the value of table changed. If changed, the changing will
     * set to UI storage property.
     * @return The changing state.
     */
    private boolean isUIStorageChanged() {
        // Order and duplicate entries in the lists do not count as a change. Only the set of
        // attribute-0 to attribute-1 and attribute-2 pairs is compared.
        return !equals(getStructureValue((List<Structure>)extensionOjectSwingUI
                .getExtensionObject().getProperty(UI_STORAGE_PROPERTY)),
                getStructureValue((List<Structure>)getControlValue()));
    }
    
    // The list must be non-null, and attribute 1 of each structure must be non-null. A later
    // structure with the same key overwrites an earlier one.
    private Map<String, String> getStructureValue(List<Structure> structureList) {
        Map<String, String> valueMap = new HashMap<String, String>();
        for (Structure structure : structureList) {
            valueMap.put((String) structure.getAttributeValue(0), structure
                    .getAttributeValue(1).toString() + " " + structure.getAttributeValue(2));
        }

        return valueMap;
    }
    
    /**
     * Compare two structures
     */
    private boolean equals(Map<String, String> map1, Map<String, String> map2) {
        // Same rule as Map.equals. A null value matches only when the other map holds the key with
        // a null value.
        if (map1 == map2) {
            return true;
        }

        if (map1.size() != map2.size()) {
            return false;
        }

        for (Map.Entry<String, String> entry : map1.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                if (map2.get(key) != null || !map2.containsKey(key)) {
                    return false;
                }
            } else {
                if (!value.equals(map2.get(key))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Initial storage table model.
     * @param model
     *              Storage table model.
     */
    public void initTable(StorageTableModel model) {
        setModel(model);
        initHeader();
        initColumn();
        // Swing client property that ends cell editing when focus leaves the table, so edits are
        // not left pending.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setSurrendersFocusOnKeystroke(true);
        
        containerPanel = new JPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(this);
        scroll.add(this);
        scroll.setColumnHeaderView(getTableHeader());
        scroll.setViewportView(this);
        // Preferred size of 120 by 80 pixels. The scroll pane covers any overflow.
        containerPanel.setPreferredSize(new Dimension(120, 80));
        containerPanel.add(scroll, BorderLayout.CENTER);
        addPopupMenuInvokerListenerToTable(this, tablePopupMenu);
    }
    
    /**
     * Initial header and its renderer.
     */
    private void initHeader() {
        // The header may have been removed, so it is recreated before listeners are attached.
        if (getTableHeader() == null) {
            setTableHeader(createDefaultTableHeader());
        }
        addTableHeaderMouseListener();
        // Column reordering is disabled, so the fixed column indices used elsewhere stay
        // valid.
        getTableHeader().setReorderingAllowed(false);
        
        SortColumnRenderer renderer = new SortColumnRenderer();
        TableColumnModel columnModel = getColumnModel();
        for (int i = 0, num = columnModel.getColumnCount(); i < num; i ++) {
            TableColumn column = columnModel.getColumn(i);
            column.setHeaderRenderer(renderer);
        }
    }
    
    /**
     * Initial columns editor and its renderer.
     */
    private void initColumn() {
        TableColumnModel columnModel = getColumnModel();
        // Override flag column
        TableColumn column = columnModel
                .getColumn(StorageTableModel.OVERRIDE_STORAGE_COLUMN);
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        checkBox.setRequestFocusEnabled(false);
        column.setCellEditor(new DefaultCellEditor(checkBox));

        // Storage column
        column = columnModel.getColumn(StorageTableModel.STORAGE_COLUMN);
        StorageControl storageController = new StorageControl(resources);
        storageController.setEditableShown(true);
        column.setCellRenderer(storageController);
        column.setCellEditor(new MetadataTableEditor(storageController.getEditor()));
    }
    
    /**
     * Add pop up menu to this table.
     * @param invoker
     */
    public void addPopupMenuInvokerListenerToTable(JComponent invoker, 
            JPopupMenu popup) {
        addMouseListener(new TablePopupGestureMouseListener(invoker, popup));
        addKeyListener(new TablePopupGestureKeyListener(invoker, popup));
    }
    
    /**
     * Listener for table header actions.
     */
    protected void addTableHeaderMouseListener() {
       // Column selection is disabled, so selection stays row-based, which the doSet and doSelect
       // callbacks rely on.
       setColumnSelectionAllowed(false);
       getTableHeader().addMouseListener(new TableHeaderMouseListener());
    }
    
    /**
     * Mouse adapter to handle header clicks
     */
    protected static class TableHeaderMouseListener extends MouseAdapter {
        
        @Override
        public void mouseClicked(MouseEvent e) {
           // Only care about left clicks
           if (!SwingUtilities.isLeftMouseButton(e)) { 
               return; 
            }
           
           ManagedStorageTable table = (ManagedStorageTable) 
               ((JTableHeader) e.getSource()).getTable();
           StorageTableModel model = (StorageTableModel) table.getModel();
           int columnIndex = table.getColumnModel().getColumnIndexAtX(e.getX());
           columnIndex = table.convertColumnIndexToModel(columnIndex);
           
           // Stops editing before sorting, so the pending edit is stored in its row before rows
           // move.
           if (table.isEditing()) {
               table.getCellEditor().stopCellEditing();
            }
           
           // getColumnIndexAtX gives -1 past the last column, and converting -1 keeps it -1, so
           // such clicks do nothing.
           if (columnIndex != -1) {
               // A click on the current sort column toggles it. Any other column starts a fresh
               // sort.
               if (columnIndex == model.getSortColumn()) {
                    model.toggleSort();
               } else {
                    model.sortTableColumn(columnIndex, 
                        SortedTable.ASCENDING);
                }
               model.fireTableDataChanged();
               table.getTableHeader().repaint();
           }
        }
     }
    
    /**
     * Table handle action listener.
     */
    protected static class TablePopupGestureMouseListener extends MouseAdapter {
        private final JComponent target;
        private final JPopupMenu popupMenu;

        public TablePopupGestureMouseListener(JComponent target,
                JPopupMenu popup) {
            this.target = target;
            this.popupMenu = popup;
        }

        private ManagedStorageTable getTable(MouseEvent e) {
            return (ManagedStorageTable) e.getSource();
        }

        private void checkPopupGesture(MouseEvent e) {
            // Platforms report the popup trigger on either press or release, so both handlers
            // check.
            if (SwingUtilities.isRightMouseButton(e) && e.isPopupTrigger()) {
                Point invokerCoords = SwingUtilities.convertPoint(getTable(e),
                        e.getPoint(), target);
                popupMenu.show(target, invokerCoords.x, invokerCoords.y);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            ManagedStorageTable table = getTable(e);
            int row = table.rowAtPoint(e.getPoint());
            // Right-clicking an unselected row selects only that row. Right-clicking inside an
            // existing selection keeps the multi-row selection for the menu to act on.
            if (row >= 0 && SwingUtilities.isRightMouseButton(e)
                    && !table.isRowSelected(row)) {
                table.setRowSelectionInterval(row, row);
            }
            checkPopupGesture(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            checkPopupGesture(e);
        }
    }

    /**
     * 
     * Handles shift+F10 to invoke popup menu.
     *
     */
    protected static class TablePopupGestureKeyListener extends KeyAdapter {
        private final JComponent target;
        private final JPopupMenu popupMenu;

        public TablePopupGestureKeyListener(JComponent target, JPopupMenu popup) {
            this.target = target;
            this.popupMenu = popup;
        }

        private ManagedStorageTable getTable(KeyEvent e) {
            return (ManagedStorageTable) e.getSource();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // Keyboard route to the popup, anchored at column 0 of the first selected row. Nothing
            // is shown without a selection.
            if (e.getKeyCode() == KeyEvent.VK_F10 && e.isShiftDown()) {
                ManagedStorageTable table = getTable(e);
                int row = table.getSelectedRow();
                if (row >= 0) {
                    Rectangle cell = table.getCellRect(row, 0, false);
                    Rectangle r = SwingUtilities.convertRectangle(table, cell, target);
                    popupMenu.show(target, r.x, r.y);
                    e.consume();
                }
            }
        }
    }
}
