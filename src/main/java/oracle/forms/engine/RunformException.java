/*
 * A checked exception that holds nothing beyond its message text.
 */
package oracle.forms.engine;

/**
*  An error of the dispatcher whose message is shown to the user.
*/
public class RunformException extends Exception {

	public RunformException(String message) {
		super(message);
	}
}
