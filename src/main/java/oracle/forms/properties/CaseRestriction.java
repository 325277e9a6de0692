/*
 * Holds fixed instances of the case restriction property for numbers 1 to 3, and fromID maps a
 * number back to its instance.
 */
package oracle.forms.properties;

/**
*  The case folding of a text item's value; the number is the protocol's
*  (property 199).
*/
public class CaseRestriction extends Property {

	public static final CaseRestriction UPPERCASE = new CaseRestriction(1);
	public static final CaseRestriction LOWERCASE = new CaseRestriction(2);
	public static final CaseRestriction MIXED = new CaseRestriction(3);

	private CaseRestriction(int id) {
		super(id);
	}
	/** Return the case restriction of the protocol number, or null. */
	public static CaseRestriction fromID(int id) {
		// There is no instance for 0; it and any number outside 1..3 give null.
		switch (id) {
			case 1 :
				return UPPERCASE;
			case 2 :
				return LOWERCASE;
			case 3 :
				return MIXED;
		}
		return null;
	}
}
