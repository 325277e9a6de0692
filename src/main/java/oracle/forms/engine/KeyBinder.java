/*
 * Keeps one process-wide table keyed by function number. doKeyBinding fills it from server
 * messages, and setDispatcher(null) empties it.
 */
package oracle.forms.engine;

import java.util.Hashtable;

/**
*  Holds the key bindings that the server sends (property 516). Each pair
*  of the binding message binds the key stroke of its value (a Point: key
*  code, modifiers) to the function numbered by its property; a null value
*  removes the function's binding.
*/
class KeyBinder {

	private static KeyBinder sKeyBinder = null;
	private Hashtable mBindings = new Hashtable();

	private KeyBinder() {
	}
	static synchronized KeyBinder getKeyBinder() {
		if (sKeyBinder == null)
			sKeyBinder = new KeyBinder();
		return sKeyBinder;
	}
	/** Attach the dispatcher the bindings belong to; null, when it ends, drops them. */
	static synchronized void setDispatcher(Runform dispatcher) {
		// Passing a non-null dispatcher changes nothing; only null has an effect, and only once
		// the binder exists.
		if (dispatcher == null && sKeyBinder != null)
			sKeyBinder.mBindings.clear();
	}
	/** Apply the bindings of the message. */
	static synchronized void doKeyBinding(Message msg) {
		Hashtable bindings = getKeyBinder().mBindings;
		for (int i = 0; i < msg.size(); i++) {
			// A later pair for the same function overwrites an earlier one, so a function named
			// twice in one message keeps its last key.
			Integer function = new Integer(msg.getPropertyAt(i));
			Object key = msg.getValueAt(i);
			if (key == null)
				bindings.remove(function);
			else
				bindings.put(function, key);
		}
	}
}
