package launch;

import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.ExtensionObject;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.xmldata.ui.storagetable.ManagedStorageTable;
import com.obvezo.xmldata.ui.storagetable.StorageTableModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host program that loads the storage table: it does the host's part and no
 * more. Each argument "field:storage" is a row (override off), given as the field's default and
 * as the value of the extension object's property. Closing the window updates the data model and
 * prints the property, one row a line: field, override, storage.
 */
public class StorageTableLauncher {
    public static final String BUNDLE = "com.obvezo.xmldata.ui.storagetable.Resources";

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show(args);
            }
        });
    }

    /**
     * @return One structure per "field:storage" argument, override off.
     */
    public static List<Structure> toRows(String... args) {
        DefaultStructureDefinition def = new DefaultStructureDefinition("fieldStorage");
        def.addAttribute(new StringProperty("field"));
        def.addAttribute(new BooleanProperty("override"));
        def.addAttribute(new StringProperty("storage"));
        List<Structure> rows = new ArrayList<Structure>();
        for (String arg : args) {
            String[] row = arg.split(":", 2);
            rows.add(new DefaultStructure(def, new Object[] {row[0], Boolean.FALSE, row[1]}));
        }
        return rows;
    }

    /**
     * Loads the control as the host does, with the rows as defaults and as the property's value.
     */
    public static ManagedStorageTable load(ExtensionObject extensionObject, List<Structure> rows) {
        ManagedStorageTable table = new ManagedStorageTable();
        table.initControl("storageTable", new Properties(), new ExtensionObjectSwingUI(
                new SwingResourceProvider(ResourceBundle.getBundle(BUNDLE)), extensionObject));
        ((StorageTableModel) table.getModel()).setDefaultValue(rows);
        extensionObject.setProperty(ManagedStorageTable.UI_STORAGE_PROPERTY, rows);
        table.setControlValue(rows);
        return table;
    }

    private static void show(String[] args) {
        final ExtensionObject extensionObject = new ExtensionObject();
        final ManagedStorageTable table = load(extensionObject, toRows(args));
        JFrame frame = new JFrame("Storage table");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                table.dataModelUpdated(null);
                @SuppressWarnings("unchecked")
                List<Structure> rows = (List<Structure>) extensionObject
                        .getProperty(ManagedStorageTable.UI_STORAGE_PROPERTY);
                for (Structure row : rows) {
                    System.out.println(row.getAttributeValue("field") + " "
                            + row.getAttributeValue("override") + " "
                            + row.getAttributeValue("storage"));
                }
            }
        });
        frame.getContentPane().add(table.getUIComponent());
        frame.pack();
        frame.setVisible(true);
    }
}
