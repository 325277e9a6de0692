/*
 * Builds an LWMenuBar from server messages and sends the user's choices back. makeMenu turns each
 * MENU value, a nested message, into a menu, recursing for sub-menus. makeItem creates each item
 * and records it by id in mItems, where later MENU_ITEM updates find it through updateItem.
 * actionPerformed reads the id back from the item's action command and sends it with a blocking
 * send. In MDI mode the applet's Window menu is kept last, and the bar serves as the MDI
 * container's default until destroy installs a fresh default.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenuSeparator;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Main;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;

/**
 * Handler of a form's menu bar. Each MENU property adds a menu, built from its nested message;
 * a MENU_ITEM property updates the label or enabled state of an item already made. Choosing an
 * item sends its id to the server. The menu info enables the Copy and Paste items for the
 * focused text item. In MDI mode the bar replaces the desktop's, with the Window menu last.
 */
public class FormMenu extends UICommon implements ActionListener {
    private static int sHandlerClassId = 0;
    private LWMenuBar mMenuBar = null;
    /**
     * The applet's Window menu, set only after an MDI parent attaches; addMenu keeps it as the
     * last menu.
     */
    private LWMenu mWindowMenu = null;
    private MenuInfo mMenuInfo = new MenuInfo();
    /**
     * Maps each item's Integer id to its LWMenuItem. Ids are not checked for duplicates, so a
     * later item with the same id replaces the earlier one in the map.
     */
    private Hashtable mItems = new Hashtable();
    private FormWindow mWindow = null;

    /**
     * Enables the menu's Copy and Paste items, if it has them.
     */
    public static class MenuInfo {
        private LWMenuItem mCopyItem = null;
        private LWMenuItem mPasteItem = null;

        public void doEnableCopy(boolean enable) {
            // Either item stays null when the menu has none, and a later menu that has one
            // replaces the earlier reference.
            if (mCopyItem != null)
                mCopyItem.setEnabled(enable);
        }

        public void doEnablePaste(boolean enable) {
            if (mPasteItem != null)
                mPasteItem.setEnabled(enable);
        }
    }

    public FormMenu() {
        setHandler(this);
    }

    public void actionPerformed(ActionEvent event) {
        if (getDispatcher() == null)
            return;
        // The action command is the decimal id set in makeItem; for example, "42" gives Integer
        // 42.
        Integer id = Integer.valueOf(event.getActionCommand());
        getDispatcher().onMessage(Message.newMessage(this, ID.MENU_ITEM_ID.toID(), id), Runform.SEND_BLOCK);
    }

    private void addMenu(LWMenu menu) {
        // The Window menu is taken out and added back so that a new menu lands before it: File,
        // Window plus Edit gives File, Edit, Window.
        if (mWindowMenu != null)
            mMenuBar.remove(mWindowMenu);
        mMenuBar.add(menu);
        if (mWindowMenu != null)
            mMenuBar.add(mWindowMenu);
        mMenuBar.revalidate();
    }

    /**
     * The window parent holds the menu; in MDI mode the bar shows on the desktop.
     */
    public void doAddParent(int parentId) {
        MessageHandler parent = getDispatcher().getHandler(parentId);
        if (!(parent instanceof FormWindow))
            return;
        mWindow = (FormWindow)parent;
        mWindow.setMenu(this);
        // In SDI mode only the window's reference is set. In MDI mode the Window menu is added
        // once, even if the parent is attached again.
        if (!getDispatcher().isSDIMode()) {
            Main applet = getDispatcher().getApplet();
            if (mWindowMenu == null) {
                mWindowMenu = applet.getWindowMenu();
                mMenuBar.add(mWindowMenu);
            }
            applet.getMDIContainer().setDefaultMenuBar(mMenuBar);
        }
    }

    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    public MenuInfo getMenuInfo() {
        return mMenuInfo;
    }

    /**
     * Builds a menu from 116 label and its MENU (sub-menu) and MENU_ITEM entries.
     */
    private LWMenu makeMenu(Message msg) {
        LWPopupMenu popup = new LWPopupMenu();
        String label = "";
        for (int i = 0; i < msg.size(); i++) {
            int property = msg.getPropertyAt(i);
            Object value = msg.getValueAt(i);
            // Sub-menus recurse through makeMenu and other properties are ignored; without a 116
            // entry the label stays empty.
            if (property == 116)
                label = (String)value;
            else if (property == ID.MENU.toID())
                popup.add(makeMenu((Message)value));
            else if (property == ID.MENU_ITEM.toID())
                popup.add(makeItem((Message)value));
        }
        // The label's mnemonic marker is stripped for display, and its position is kept as the
        // mnemonic index.
        LWMenu menu = new LWMenu(StringUtils.stripMnemonic(label), null);
        menu.setMnemonicIndex(StringUtils.getMnemonicIndex(label));
        menu.setSubMenu(popup);
        return menu;
    }

    /**
     * Builds an item from MENU_ITEM_ID, 116 label, 144 enabled and MENU_ITEM_KIND. Copy and
     * Paste start disabled; the focused text item enables them.
     */
    private Component makeItem(Message msg) {
        Integer id = null;
        byte kind = 0;
        for (int i = 0; i < msg.size(); i++) {
            if (msg.getPropertyAt(i) == ID.MENU_ITEM_ID.toID())
                id = (Integer)msg.getValueAt(i);
            else if (msg.getPropertyAt(i) == ID.MENU_ITEM_KIND.toID())
                kind = ((Byte)msg.getValueAt(i)).byteValue();
        }
        // Kind 1, or an item without an id, becomes a separator that is not recorded and cannot
        // send anything.
        if (kind == 1 || id == null)
            return new LWMenuSeparator();
        LWMenuItem item = new LWMenuItem("");
        item.setActionCommand(id.toString());
        item.addActionListener(this);
        mItems.put(id, item);
        // updateItem finds the item just stored by its id and applies the label and enabled state
        // from this same message.
        updateItem(msg);
        // Copy (kind 2) and Paste (kind 3) are disabled after updateItem runs, which overrides any
        // enabled state the message gave.
        if (kind == 2) {
            mMenuInfo.mCopyItem = item;
            item.setEnabled(false);
        } else if (kind == 3) {
            mMenuInfo.mPasteItem = item;
            item.setEnabled(false);
        }
        return item;
    }

    public synchronized void onCreate(Runform dispatcher, Message message) {
        super.onCreate(dispatcher, message);
        mMenuBar = new LWMenuBar();
        setComponent(mMenuBar);
        onUpdate(message);
    }

    public synchronized void onDestroy() {
        Runform dispatcher = getDispatcher();
        // The window's reference is cleared only if it still points here, so a newer menu set on
        // the window is kept.
        if (mWindow != null && mWindow.getMenu() == this)
            mWindow.setMenu(null);
        // A fresh default bar replaces this one on the MDI container; mWindowMenu is set only in
        // MDI mode, so SDI menus skip this step.
        if (mWindowMenu != null && !dispatcher.isSDIMode())
            dispatcher.getApplet().getMDIContainer().setDefaultMenuBar(
                dispatcher.getApplet().createDefaultMenuBar());
        super.onDestroy();
        mItems.clear();
        mWindow = null;
    }

    public synchronized void onRegister(int classId) {
        sHandlerClassId = classId;
    }

    public synchronized boolean onUpdate(int property, Object value) {
        if (property == ID.MENU.toID())
            addMenu(makeMenu((Message)value));
        else if (property == ID.MENU_ITEM.toID())
            updateItem((Message)value);
        else
            return super.onUpdate(property, value);
        return true;
    }

    /**
     * Applies 116 label and 144 enabled to the item the message names.
     */
    private void updateItem(Message msg) {
        LWMenuItem item = null;
        for (int i = 0; i < msg.size(); i++) {
            if (msg.getPropertyAt(i) == ID.MENU_ITEM_ID.toID())
                item = (LWMenuItem)mItems.get(msg.getValueAt(i));
        }
        if (item == null)
            return;
        for (int i = 0; i < msg.size(); i++) {
            int property = msg.getPropertyAt(i);
            if (property == 116) {
                item.setText(StringUtils.stripMnemonic((String)msg.getValueAt(i)));
                item.setMnemonicIndex(StringUtils.getMnemonicIndex((String)msg.getValueAt(i)));
            } else if (property == 144)
                item.setEnabled(((Boolean)msg.getValueAt(i)).booleanValue());
        }
    }
}
