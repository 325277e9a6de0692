/*
 * Stand-in for the toolkit class oracle.ewt.util.StringUtils: label helpers. An access key is
 * marked in a label by a '&' before its character; "&&" stands for a plain '&'.
 */
package oracle.ewt.util;

import java.text.Bidi;

import oracle.ewt.painter.PaintContext;

public class StringUtils
{
  private StringUtils()
  {
  }

  /** The index, in the label without its markers, of the marked character, or -1. */
  public static int getMnemonicIndex(String label)
  {
    if (label == null)
      return -1;
    int stripped = 0;
    int n = label.length();
    for (int i = 0; i < n; i++)
    {
      char c = label.charAt(i);
      if ((c == '&') && (i + 1 < n))
      {
        if (label.charAt(i + 1) != '&')
          return stripped;
        i++;
      }
      stripped++;
    }
    return -1;
  }

  /** The label without its access-key marker; "&&" becomes '&'. */
  public static String stripMnemonic(String label)
  {
    if ((label == null) || (label.indexOf('&') < 0))
      return label;
    StringBuffer sb = new StringBuffer(label.length());
    int n = label.length();
    for (int i = 0; i < n; i++)
    {
      char c = label.charAt(i);
      if ((c == '&') && (i + 1 < n))
        c = label.charAt(++i);
      sb.append(c);
    }
    return sb.toString();
  }

  /** True when the text holds characters written right to left. */
  public static boolean containsRightToLeft(String text)
  {
    if (text == null)
      return false;
    char[] chars = text.toCharArray();
    return Bidi.requiresBidi(chars, 0, chars.length);
  }

  /**
   * The string to draw for the text. The JDK's text drawing lays out mixed-direction text
   * itself, so the text is drawn as it is stored.
   */
  public static String getDisplayString(String text, PaintContext context)
  {
    return text;
  }
}
