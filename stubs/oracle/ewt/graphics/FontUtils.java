/*
 * Stand-in for the toolkit class oracle.ewt.graphics.FontUtils: font measuring helpers.
 */
package oracle.ewt.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class FontUtils
{
  // The characters whose mean width is a font's average character width.
  private static final String _SAMPLE =
    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  private FontUtils()
  {
  }

  /** The average width of a character of the font, at least 1. */
  public static int getAverageWidth(FontMetrics fm)
  {
    int width = (fm.stringWidth(_SAMPLE) + _SAMPLE.length() / 2) / _SAMPLE.length();
    return Math.max(1, width);
  }

  @SuppressWarnings("deprecation")
  public static int getAverageWidth(Font font)
  {
    return getAverageWidth(Toolkit.getDefaultToolkit().getFontMetrics(font));
  }
}
