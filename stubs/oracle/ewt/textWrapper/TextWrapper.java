/*
 * Stand-in for the toolkit class oracle.ewt.textWrapper.TextWrapper: the common type of the
 * text wrappers that LWTextArea and LongLabel take. It splits a text into lines that fit a width.
 */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;

public abstract class TextWrapper
{
  /**
   * Returns the start index of every line of the text wrapped to the width; the first is 0.
   * A line runs up to the next start, less a trailing newline.
   */
  public int[] wrap(String text, FontMetrics fm, int width)
  {
    int[] starts = new int[8];
    int count = 0;
    int start = 0;
    int length = text.length();
    while (true)
    {
      if (count == starts.length)
        starts = java.util.Arrays.copyOf(starts, count * 2);
      starts[count++] = start;
      int nl = text.indexOf('\n', start);
      int end = (nl < 0) ? length : nl;
      int brk = (end > start) ? breakLine(text, start, end, fm, width) : end;
      if (brk < end)
        start = brk;
      else if (nl >= 0)
        start = nl + 1;
      else
        break;
    }
    return java.util.Arrays.copyOf(starts, count);
  }

  /**
   * Returns where the line starting at start, within the paragraph that ends at end, is broken:
   * end when the rest fits, else an index past start.
   */
  protected abstract int breakLine(String text, int start, int end,
                                   FontMetrics fm, int width);

  /**
   * Returns the index after the last character from start that fits the width, at least start+1.
   */
  static int fitChars(String text, int start, int end, FontMetrics fm, int width)
  {
    int w = 0;
    for (int i = start; i < end; i++)
    {
      w += fm.charWidth(text.charAt(i));
      if (w > width)
        return Math.max(i, start + 1);
    }
    return end;
  }
}
