/*
 * Holds one font-table entry and builds its AWT font lazily on the first request, converting the
 * size from hundredths of a point to pixels.
 */
package oracle.forms.engine;

import java.awt.Font;

/**
*  An entry of the dispatcher's font table. The size is in hundredths of a
*  point; style and weights are the Runform.FONT_* codes.
*/
class FontEntry {

	String mName;
	int mSize;
	byte mStyle;
	byte mWeight;
	byte mAltWeight;
	int mCharset;
	private Font mFont;

	FontEntry(String name, int size, byte style, byte weight, byte altWeight, int charset) {
		mName = name;
		mSize = size;
		mStyle = style;
		mWeight = weight;
		mAltWeight = altWeight;
		mCharset = charset;
	}
	/** Return the Java font of this entry, sized for the screen resolution. */
	synchronized Font getFont(Runform runform) {
		// The font is cached, so changes to the fields or to the resolution made after the first
		// call do not reach it.
		if (mFont == null) {
			int style = Font.PLAIN;
			if (mStyle == Runform.FONT_STYLE_ITALIC)
				style |= Font.ITALIC;
			if (mWeight >= Runform.FONT_WEIGHT_DEMIBOLD || mAltWeight >= Runform.FONT_WEIGHT_DEMIBOLD)
				style |= Font.BOLD;
			// A resolution of 0 or less falls back to 72, where pixels equal points.
			int res = runform.getScreenRes() > 0 ? runform.getScreenRes() : 72;
			// Example: size 1000 (10 pt) at 96 dpi gives round(1000*96/7200) = 13, and the result
			// is never below 1.
			int size = Math.max(1, Math.round(mSize * res / (100f * 72f)));
			mFont = new Font(runform.getJavaFontName(mName), style, size);
		}
		return mFont;
	}
}
