/*
 * Holds the protocol number that ID, LanguageDirection and the other typed values share through
 * toID.
 */
package oracle.forms.properties;

/**
*  Base of the typed property values and names: each carries the number
*  that stands for it in the protocol.
*/
public abstract class Property {

	private int mId;

	protected Property(int id) {
		mId = id;
	}
	/** Return the protocol number of this value. */
	public int toID() {
		return mId;
	}
}
