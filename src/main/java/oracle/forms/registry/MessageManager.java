/*
 * Looks up localized text by key in a named resource bundle and fills up to three placeholders
 * with MessageFormat.
 */
package oracle.forms.registry;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
*  Gives the localized messages of a resource bundle. A message may hold
*  the places {0}, {1} and {2}, which take the arguments in their order.
*/
public class MessageManager {

	private String mBundleName;

	public MessageManager(String bundleName) {
		mBundleName = bundleName;
	}
	/** Return the message of the key for the locale. */
	public String getMessage(String key, Locale locale) {
		return getMessage(key, locale, null, null, null);
	}
	/** Return the message of the key for the locale, with its places filled. */
	public String getMessage(String key, Locale locale, Object arg1, Object arg2, Object arg3) {
		String text;
		try {
			// A null locale means the JVM's default locale.
			ResourceBundle bundle = ResourceBundle.getBundle(mBundleName, locale == null ? Locale.getDefault() : locale);
			text = bundle.getString(key);
		} catch (MissingResourceException exc) {
			// A missing bundle or key gives back the key itself, unformatted, so a caller always
			// gets some text.
			return key;
		}
		// A null argument fills its place with an empty string. MessageFormat treats a single
		// quote as a quoting mark, so the bundle text must double any quote it wants shown.
		Object[] args = { toText(arg1), toText(arg2), toText(arg3) };
		return MessageFormat.format(text, args);
	}
	private static String toText(Object arg) {
		return arg == null ? "" : arg.toString();
	}
}
