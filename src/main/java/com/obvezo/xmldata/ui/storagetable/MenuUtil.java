package com.obvezo.xmldata.ui.storagetable;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * This class constructs the menus for the storage table.
 *
 */
public final class MenuUtil {
    
    /**
     * Marker in item arrays that adds a separator instead of an item.
     */
    public static final String SEPARATOR = "-";
    /**
     * Keys ending with this suffix name submenus rather than actions.
     */
    public static final String MENU_SUFFIX = "_MENU";
    
    /**
     * Construct a popup menu given a name to localize, a table of exemplar
     * actions, and a list of item keys. These keys are matched up with the
     * popupTable to assemble the menu. The popup menu is returned and also added
     * to the menu table.
     * 
     * @param popupMenuName
     *            - Popup menu text key.
     * @param popupTable
     *            - Actions Hash table.
     * @param menuItems
     *            - Menu item list.
     * @param menuItemTable
     *            - Menu item Hash table.
     * @param resource
     *            - Resource provider.
     * @return Menu created
     */
    public static JPopupMenu createPopupMenu(String popupMenuName, Map popupTable,
            String[] menuItems, Map menuItemTable, 
            SwingResourceProvider resource) {
        JPopupMenu menu;
        // With a null name the popup is unlabeled and is not registered in menuItemTable.
        String label = (popupMenuName == null) ? 
                null : resource.getLabel(popupMenuName);
        if (label != null) {
            menu = new JPopupMenu(label);
        } else {
            menu = new JPopupMenu();
        }
        
        addToMenu(menu, popupTable, menuItems, menuItemTable, resource);
        if (popupMenuName != null) {
            menuItemTable.put(popupMenuName, menu);
        }
        return menu;
    }
    
    /**
     * Construct a dropdown menu given a name to localize, a table of exemplar
     * actions, and a list of item keys. These keys are matched up with the
     * popupTable to assemble the menu. The menu is returned and also added
     * to the menu table.
     * 
     * @param menuName
     *            - Menu text key.
     * @param actionTable
     *            - Action hash table.
     * @param menuItems
     *            - Menu item list.
     * @param menuItemTable
     *            - Menu item hash table.
     * @param setAccessibleName
     *            - Set accessible name for accessible object of the menu item.
     * @param resource
     *            - Resource provider.
     * @return - JMenu object
     */
    public static JMenu createDropdownMenu(String menuName, Map actionTable,
            String[] menuItems, Map menuItemTable, boolean setAccessibleName,
            SwingResourceProvider resource) {
        JMenu menu = new JMenu();
        menu.setText(resource.getLabel(menuName));
        Integer accessKey = resource.getAccessKey(menuName);
        if (accessKey != null) {
            menu.setMnemonic(accessKey.intValue());
        }
        addToMenu(menu, actionTable, menuItems, menuItemTable, setAccessibleName, resource);
        if (menuName != null) {
            menuItemTable.put(menuName, menu);
        }
        return menu;
    }
    
    /**
     * Construct a dropdown menu given a name to localize, a table of exemplar
     * actions, and a list of item keys. These keys are matched up with the
     * popupTable to assemble the menu. The menu is returned and also added to
     * the menu table.
     * 
     * @param menuKey
     *            - menu text key.
     * @param actionTable
     *            - Action hash table.
     * @param menuItems
     *            - menu items list.
     * @param menuItemTable
     *            - menu item hash table.
     * @param resource
     *            - resource provider.
     * @return JMenu - Menu that created.
     */
    public static JMenu createDropdownParameterMenu(String menuKey, Map actionTable,
            String[] menuItems, Map menuItemTable, SwingResourceProvider resource) {
        
        JMenu menu;
        String label = resource.getLabel(menuKey);
        if (label != null) {
            menu = new JMenu(label);
        } else {
            menu = new JMenu();
        }
        Integer accessKey = resource.getAccessKey(menuKey);
        if (accessKey != null) {
            menu.setMnemonic(accessKey.intValue());
        }
        addToMenu(menu, actionTable, menuItems, menuItemTable, false, resource);
        if (menuKey != null) {
            menuItemTable.put(menuKey, menu);
        }
        return menu;
    }
    
    /**
     * Appends the menu items given by the String array.  Items are added to
     * the menu and the menu item table.
     * 
     * @param menu
     *            - JPopupMenu.
     * @param actionTable
     *            - Action hash table. 
     * @param menuItems
     *            - Menu item text list.
     * @param menuItemTable
     *            - Menu item hash table.
     * @param resource
     *            - Resource provider.
     */
    public static void addToMenu(JPopupMenu menu, Map actionTable,
           String[] menuItems, Map menuItemTable, SwingResourceProvider resource) {

       // Collapses runs of separators into one, e.g. {"a","-","-","b"} gives a, separator, b. A
       // leading separator is still added.
       boolean lastWasSeparator = false;
       for (int i = 0; i < menuItems.length; i++) {
          if (menuItems[i].equals(SEPARATOR)) {
             if (!lastWasSeparator) {
                menu.addSeparator();
             }
             lastWasSeparator = true;
          } else {
             JMenuItem item = createMenuItem(menuItems[i], actionTable, menuItemTable, resource);
             menu.add(item);
             lastWasSeparator = false;
          }
       }
    }

    /**
     * Appends the menu items given by the String array. Items are added to the
     * menu and the menu item table.
     * 
     * @param menu
     *            - JMenu.
     * @param actionTable
     *            - Actions hash table.
     * @param menuItems
     *            - Menu items list.
     * @param menuItemTable
     *            - Menu item hash table.
     * @param setAccessibleName
     *            - Set accessible name for accessible object of the menu item.
     * @param resource
     *            - Resource provider.
     */
    public static void addToMenu(JMenu menu, Map actionTable, String[] menuItems, Map menuItemTable,
            boolean setAccessibleName, SwingResourceProvider resource) {

        boolean lastWasSeparator = false;
        // New entries go after any items the menu already holds, at itemCount + i.
        final int itemCount = menu.getItemCount();
        for (int i = 0; i < menuItems.length; i++) {
            int index = itemCount + i;
            JMenuItem item = null;

            if (menuItems[i].equals(SEPARATOR)) {
                if (!lastWasSeparator) {
                    menu.insertSeparator(index);
                }
                lastWasSeparator = true;
            } else {
                item = createMenuItem(menuItems[i], actionTable, menuItemTable, resource);
                menu.insert(item, index);
                lastWasSeparator = false;
            }

            if (item != null && setAccessibleName) {
                // Accessible name combines menu and item text, e.g. "Select String".
                item.getAccessibleContext().setAccessibleName(menu.getText() + " " + item.getText());
            }
        }
    }
    
    /**
     * Match the menu item key to an action instance, and return a new menu item
     * instance. The action is located in the actionTable, while the name of the
     * menu item is looked up in the resource manager that locates the
     * properties for the application. System accelerators are key sequence
     * short cuts built into the applications resource properties.
     * 
     * If the item represents a submenu, then that submenu title menu item is
     * returned, otherwise the menu item parameters are looked up and a new menu
     * item is constructed and returned.
     * 
     * @param key
     *            - menu item text key.
     * @param actionTable
     *            - Action hash table.
     * @param menuItemTable
     *            - Menu item hash table.
     * @param resourceProvider - Resource provider.
     * @return JMenuItem - Menu item that created.
     */
    public static JMenuItem createMenuItem(String key, Map actionTable, Map menuItemTable,
            SwingResourceProvider resourceProvider) {

        JMenuItem item = null;

        // check if key is refering to a menu, in this case
        // we are just going to return the known menu item
        // for that menu.
        if (key.endsWith(MENU_SUFFIX)) {
            // A submenu key returns the registered menu, or null if that submenu has not been
            // created yet.
            if (menuItemTable.containsKey(key)) {
                item = (JMenuItem) menuItemTable.get(key);
            }
            return item;
        }

        Action action = (Action) actionTable.get(key);
        // Without an action the label is empty, and addActionListener disables the item.
        String label = (action == null) ? "" : resourceProvider
                .getLabel(key);
        item = new JMenuItem(label);
        KeyStroke accelerator = resourceProvider
                .getShortcut(key);
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }

        Integer accessKey = resourceProvider
                .getAccessKey(key);
        if (accessKey != null) {
            item.setMnemonic(accessKey.intValue());
        }

        // The key is both the action command and the menuItemTable key. A repeated key replaces
        // the earlier item in the table.
        item.setActionCommand(key);
        addActionListener(item, action);
        menuItemTable.put(key, item);
        return item;
    }

    /**
     * Get the parent JPopupMenu's invoker can be found by following the parent
     * pointers through the component returned as getParent(). Note that JMenu is
     * a subclass of JMenuItem.
     * 
     * @param component - Component.
     * @return JPopupMenu of the component.
     */
    static public JPopupMenu getPopupMenu(Component component) {
        // Climbs through nested submenus to the outermost popup. Returns null when the component
        // is not a menu item or no popup is found.
        while (component instanceof JMenuItem) {
            Component parent = component.getParent();
            if (parent instanceof JPopupMenu) {
                JPopupMenu popup = (JPopupMenu) parent;
                Component invoker = popup.getInvoker();
                if (invoker instanceof JMenu) {
                    component = invoker;
                } else {
                    return popup;
                }
            } else {
                component = parent;
            }
        }
        return null;
    }
    
    /**
     * Set some behavior on the item.
     * 
     * @param item
     *            - AbstractButton.
     * @param action
     *            - Action object.
     */
    public static void addActionListener(AbstractButton item, Action action) {
        if (action != null) {
            item.addActionListener(action);
            // The action's enabled state is copied once here and is not kept in sync afterwards.
            item.setEnabled(action.isEnabled());
        } else {
            item.setEnabled(false);
        }
    }
}
