/*
 * Holds one instance, NONE, with number 0; the constructor is private, so no others can exist.
 */
package oracle.forms.properties;

/**
*  The bevel of a view's border.
*/
public class BorderBevel extends Property {

	public static final BorderBevel NONE = new BorderBevel(0);

	private BorderBevel(int id) {
		super(id);
	}
}
