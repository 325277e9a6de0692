/*
 * Holds fixed instances of the text alignment property, one per protocol number, and fromID maps a
 * number back to its shared instance.
 */
package oracle.forms.properties;

/**
*  The alignment of a text item's value; the number is the protocol's
*  (property 115).
*/
public class Alignment extends Property {

	public static final Alignment START = new Alignment(0);
	public static final Alignment LEFT = new Alignment(1);
	public static final Alignment RIGHT = new Alignment(2);
	public static final Alignment CENTER = new Alignment(3);
	public static final Alignment END = new Alignment(4);
	/**
	 * Indexed by protocol number, so each constant's position must equal its id.
	 */
	private static final Alignment[] sValues = { START, LEFT, RIGHT, CENTER, END };

	private Alignment(int id) {
		super(id);
	}
	/** Return the alignment of the protocol number, or null. */
	public static Alignment fromID(int id) {
		// Example: 3 gives CENTER; 5 or -1 gives null.
		return id >= 0 && id < sValues.length ? sValues[id] : null;
	}
}
