package oracle.forms.engine;

import java.awt.Color;

/**
*  A colour table that overrides entries of the dispatcher's own. The class
*  named by the colorTable applet parameter implements it.
*/
public interface ColorTable {

	/** Return the colour of the entry, or null to keep the dispatcher's own. */
	Color getColorEntry(int index);
}
