/*
 * Turns the protocol's reading-direction number into one of three shared constants, so callers can
 * compare them with ==.
 */
package oracle.forms.properties;

/**
*  The reading direction of a view; the number is the protocol's
*  (property 165): 1 left to right, 2 right to left.
*/
public class LanguageDirection extends Property {

	/**
	 * Number 0, the direction used when none is set.
	 */
	public static final LanguageDirection DEFAULT = new LanguageDirection(0);
	public static final LanguageDirection LEFT_TO_RIGHT = new LanguageDirection(1);
	public static final LanguageDirection RIGHT_TO_LEFT = new LanguageDirection(2);

	private LanguageDirection(int id) {
		super(id);
	}
	/** Return the direction of the protocol number, or null. */
	public static LanguageDirection fromID(int id) {
		switch (id) {
			case 0 :
				return DEFAULT;
			case 1 :
				return LEFT_TO_RIGHT;
			case 2 :
				return RIGHT_TO_LEFT;
		}
		// Any other number, such as 3, has no constant and gives null.
		return null;
	}
}
