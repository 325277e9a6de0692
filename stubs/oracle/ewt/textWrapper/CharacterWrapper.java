/*
 * Stand-in for the toolkit class oracle.ewt.textWrapper.CharacterWrapper: breaks lines at newlines
 * and after the last character that fits the width.
 */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;

public class CharacterWrapper extends TextWrapper
{
  private static final CharacterWrapper _sInstance = new CharacterWrapper();

  public static TextWrapper getTextWrapper()
  {
    return _sInstance;
  }

  protected int breakLine(String text, int start, int end, FontMetrics fm, int width)
  {
    return fitChars(text, start, end, fm, width);
  }
}
