/*
 * Maps protocol property numbers to shared ID objects, so that views can test which property they
 * were handed with ==. Every ID, named constant or not, enters a table by number when it is built,
 * and a named one also enters a table by name. toID looks a number up and, for an unknown number,
 * makes an unnamed ID that the table then keeps. registerProperty gives each new name the next
 * free number from CUSTOM_BASE up. The static lookups and registration are synchronized on the
 * class.
 */
package oracle.forms.properties;

import java.util.Hashtable;

/**
*  Names a property of a view. The number of an ID is the property's number
*  in the protocol; names the protocol does not carry get numbers of their own.
*  Custom properties registered by name get numbers from CUSTOM_BASE on.
*/
public class ID extends Property {

	private static final int CUSTOM_BASE = 10000;
	/**
	 * The tables must stay above the constants, because static fields are set in text order and
	 * each constant's constructor writes itself into them.
	 */
	private static Hashtable sByNumber = new Hashtable();
	private static Hashtable sByName = new Hashtable();
	/**
	 * The number the next new name gets; each new name raises it by one, so the first name
	 * registered gets 10000 and the second 10001.
	 */
	private static int sNextCustom = CUSTOM_BASE;

	public static final ID ALIGNMENT = new ID("ALIGNMENT", 115);
	public static final ID MAX_LENGTH = new ID("MAX_LENGTH", 117);
	public static final ID VALUE = new ID("VALUE", 131);
	public static final ID LOCATION = new ID("LOCATION", 135);
	public static final ID SIZE = new ID("SIZE", 137);
	public static final ID LANGUAGE_DIRECTION = new ID("LANGUAGE_DIRECTION", 165);
	public static final ID CURSOR_POSITION = new ID("CURSOR_POSITION", 193);
	public static final ID EDITABLE = new ID("EDITABLE", 194);
	public static final ID SELECTION = new ID("SELECTION", 195);
	public static final ID SECURE = new ID("SECURE", 197);
	public static final ID CASE_FOLD = new ID("CASE_FOLD", 199);
	public static final ID CAN_TAKE_FOCUS = new ID("CAN_TAKE_FOCUS", 202);
	public static final ID VSBARPOLICY = new ID("VSBARPOLICY", 209);
	public static final ID USERTEXT = new ID("USERTEXT", 338);
	// The code shows no number for the ones below: unused numbers are chosen.
	public static final ID CTIME_MESSAGE = new ID("CTIME_MESSAGE", 525);
	public static final ID BOUNDS = new ID("BOUNDS", 901);
	public static final ID UI_PARENT = new ID("UI_PARENT", 902);
	public static final ID FONT = new ID("FONT", 903);
	public static final ID BORDER_BEVEL = new ID("BORDER_BEVEL", 904);
	public static final ID SELECT = new ID("SELECT", 905);
	public static final ID SELECTEDINDEX = new ID("SELECTEDINDEX", 906);
	// List and tree items (PopListItem, TreeItem): the code shows no numbers, so 940-958 are
	// chosen. LIST_ELEMENTS is a String[] of entries. The tree's node operations (941-947) each
	// carry a nested message of the node attributes 948-955; 956-958 go to the server.
	public static final ID LIST_ELEMENTS = new ID("LIST_ELEMENTS", 940);
	public static final ID TREE_GET_NODE = new ID("TREE_GET_NODE", 956);
	public static final ID TREE_SELECT = new ID("TREE_SELECT", 957);
	public static final ID TREE_EXPANDED = new ID("TREE_EXPANDED", 958);
	// Handler base, windows, canvases and menus (UICommon, FormWindow, FormCanvas, FormMenu): the
	// code shows no numbers, so 920-928 are chosen. PARENT carries the parent's handler id; a
	// MENU is a nested message of 116 label and MENU / MENU_ITEM entries; a MENU_ITEM a nested
	// message of MENU_ITEM_ID, 116 label, 144 enabled and MENU_ITEM_KIND (0 item, 1 separator,
	// 2 copy, 3 paste). A chosen item goes to the server as MENU_ITEM_ID. WINDOW_PRINT (true)
	// asks a window's handler to print the window.
	public static final ID PARENT = new ID("PARENT", 920);
	public static final ID CANVAS_TYPE = new ID("CANVAS_TYPE", 921);
	public static final ID CANVAS_USAGE = new ID("CANVAS_USAGE", 922);
	public static final ID WINDOW_ACTIVATE = new ID("WINDOW_ACTIVATE", 923);
	public static final ID MENU = new ID("MENU", 924);
	public static final ID MENU_ITEM = new ID("MENU_ITEM", 925);
	public static final ID MENU_ITEM_ID = new ID("MENU_ITEM_ID", 926);
	public static final ID MENU_ITEM_KIND = new ID("MENU_ITEM_KIND", 927);
	public static final ID WINDOW_PRINT = new ID("WINDOW_PRINT", 928);
	public static final ID WRAP_STYLE = new ID("WRAP_STYLE", 208);
    // NEW IDS ABOVE THIS LINE

	private String mName;

	/**
	 * Registers the new ID as it is built. A later ID with the same number takes its place in the
	 * number table, and an ID with a null name is kept out of the name table.
	 */
	protected ID(String name, int id) {
		super(id);
		mName = name;
		sByNumber.put(new Integer(id), this);
		if (name != null)
			sByName.put(name, this);
	}
	/** Return the ID that carries the given protocol number. */
	public static synchronized ID toID(int id) {
		// Number keys are boxed, so lookups match by value rather than by object.
		ID result = (ID) sByNumber.get(new Integer(id));
		// For an unseen number such as 777, the unnamed ID built here is entered in the table, so
		// later calls return that same object and it prints as "777".
		if (result == null)
			result = new ID(null, id);
		return result;
	}
	/** Test whether a property of this name has been registered. */
	public static synchronized boolean isRegistered(String name) {
		return name != null && sByName.get(name) != null;
	}
	/** Register a property by name, and return its number (the same number each time). */
	public static synchronized int registerProperty(String name) {
		// A name seen before keeps its first number: if "X" is the first custom name, two calls
		// both return 10000 and sNextCustom moves only once.
		ID result = (ID) sByName.get(name);
		if (result == null)
			result = new ID(name, sNextCustom++);
		return result.toID();
	}
	public String toString() {
		// Named IDs print their name; unnamed ones print their number.
		return mName != null ? mName : Integer.toString(toID());
	}
}
