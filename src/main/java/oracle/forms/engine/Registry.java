/*
 * Parses registry files line by line into a table of sections, each a table from key to value
 * strings, and answers lookups by section and key.
 */
package oracle.forms.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
*  The client's registry: entries by section and key, read from registry
*  files. A file holds lines "[section]" and "key=value"; blank lines and
*  lines starting with '#' are skipped. A file loaded later overrides the
*  entries of an earlier one.
*/
public class Registry {

	private Hashtable mSections = new Hashtable();

	/** The application's own registry file, if any, is loaded by name with loadRegistry. */
	public Registry(String appName) {
	}
	/** Load the registry file at the URL. */
	public void loadRegistry(URL source) throws IOException {
		InputStream in = source.openStream();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			Hashtable section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					// Section names are trimmed. A repeated header reopens the existing section,
					// so its keys merge with the earlier ones and override them.
					section = getSection(line.substring(1, line.length() - 1).trim());
				} else {
					int eq = line.indexOf('=');
					// A key=value line before any section header is dropped, as is a line whose
					// '=' is missing or comes first; the value may itself contain '='.
					if (eq > 0 && section != null)
						section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			// Closing the stream in finally also covers a read error, which still propagates to
			// the caller.
			in.close();
		}
	}
	/** Return the entry of the key in the section, or null. */
	public synchronized String getEntry(String section, String key) {
		Hashtable entries = (Hashtable) mSections.get(section);
		return entries == null ? null : (String) entries.get(key);
	}
	private synchronized Hashtable getSection(String name) {
		Hashtable section = (Hashtable) mSections.get(name);
		if (section == null) {
			section = new Hashtable();
			mSections.put(name, section);
		}
		return section;
	}
}
