/*
 * Builds menus from key arrays with MenuUtil against the real resource bundle. The tests check
 * separator handling, disabling of an item that has no action, and submenus registered in the
 * shared items map so that later lookups by key return them.
 */
package com.obvezo.xmldata.ui.storagetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import launch.StorageTableLauncher;

import org.junit.Test;

public class MenuUtilTest {
    private final SwingResourceProvider resources =
            new SwingResourceProvider(ResourceBundle.getBundle(StorageTableLauncher.BUNDLE));
    private final Map<String, Object> actions = new HashMap<String, Object>();
    private final Map<String, Object> items = new HashMap<String, Object>();

    @Test
    public void separatorRunsCollapseAndAnItemWithoutActionIsDisabled() {
        // Only "True" gets an action. "False" has none, so its item is expected to be disabled.
        actions.put("True", new PopupMenuAction(ManagedStorageTable.class, "True"));
        JPopupMenu popup = MenuUtil.createPopupMenu(null, actions,
                new String[] {"True", MenuUtil.SEPARATOR, MenuUtil.SEPARATOR, "False"}, items,
                resources);
        // The two adjacent separators collapse into one, leaving True, a separator and False:
        // three components.
        assertEquals(3, popup.getComponentCount());
        assertTrue(popup.getComponent(1) instanceof JSeparator);
        assertTrue(((JMenuItem) popup.getComponent(0)).isEnabled());
        JMenuItem withoutAction = (JMenuItem) popup.getComponent(2);
        assertFalse(withoutAction.isEnabled());
        assertEquals("", withoutAction.getText());
    }

    @Test
    public void aSubmenuKeyGivesTheRegisteredSubmenu() {
        String key = "SetOverrideStorageAs" + MenuUtil.MENU_SUFFIX;
        // Before the submenu exists, the suffixed key yields null. After
        // createDropdownParameterMenu registers it in items, the same key returns that very
        // submenu, labelled from the bundle.
        assertNull(MenuUtil.createMenuItem(key, actions, items, resources));
        JMenu submenu = MenuUtil.createDropdownParameterMenu(key, actions,
                ManagedStorageTable.OVERIDE_COMMANDS, items, resources);
        assertEquals("Set Override Storage", submenu.getText());
        assertSame(submenu, MenuUtil.createMenuItem(key, actions, items, resources));
    }
}
