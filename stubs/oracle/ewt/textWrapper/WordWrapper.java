/*
 * Stand-in for the toolkit class oracle.ewt.textWrapper.WordWrapper: breaks lines at newlines and
 * after the last whole word that fits the width; a word wider than the width is broken by
 * character. The spaces after a word stay on its line.
 */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;

public class WordWrapper extends TextWrapper
{
  private static final WordWrapper _sInstance = new WordWrapper();

  public static TextWrapper getTextWrapper()
  {
    return _sInstance;
  }

  protected int breakLine(String text, int start, int end, FontMetrics fm, int width)
  {
    int fit = fitChars(text, start, end, fm, width);
    if (fit == end)
      return end;
    // Spaces never start a line: they are kept on the line they follow.
    while (fit < end && text.charAt(fit) == ' ')
      fit++;
    if (fit == end)
      return end;
    int brk = fit;
    while (brk > start && text.charAt(brk - 1) != ' ')
      brk--;
    return (brk > start) ? brk : fit;
  }
}
