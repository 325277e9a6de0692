/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.BIDIFilter: a display filter that shows a
 * value holding right-to-left text in visual order, handed to java.text.Bidi. A right-to-left reading
 * direction makes right-to-left the base direction.
 */
package oracle.ewt.lwAWT.lwText;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Locale;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.Range;

public class BIDIFilter implements DisplayStringFilter
{
  private int _flags;

  public BIDIFilter(int readingDirection, Locale locale)
  {
    _flags = (readingDirection == LWComponent.READING_DIRECTION_RIGHT_TO_LEFT)
             ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT;
  }

  // The display index of each value index.
  private int[] _visualMap(String value)
  {
    int length = value.length();
    int[] map = new int[length];
    if (length == 0)
      return map;
    Bidi bidi = new Bidi(value, _flags);
    int runs = bidi.getRunCount();
    Integer[] order = new Integer[runs];
    byte[] levels = new byte[runs];
    for (int i = 0; i < runs; i++)
    {
      order[i] = i;
      levels[i] = (byte)bidi.getRunLevel(i);
    }
    Bidi.reorderVisually(levels, 0, order, 0, runs);
    int pos = 0;
    for (int k = 0; k < runs; k++)
    {
      int run = order[k];
      int start = bidi.getRunStart(run);
      int limit = bidi.getRunLimit(run);
      boolean rtl = (bidi.getRunLevel(run) & 1) != 0;
      for (int i = 0; i < limit - start; i++)
        map[rtl ? limit - 1 - i : start + i] = pos++;
    }
    return map;
  }

  public String convertString(String value)
  {
    int[] map = _visualMap(value);
    char[] out = new char[map.length];
    for (int i = 0; i < map.length; i++)
      out[map[i]] = value.charAt(i);
    return new String(out);
  }

  // A caret before value index i shows at the display edge on the reading side of the character.
  public int valueIndexToDisplayIndex(String value, int index)
  {
    int length = value.length();
    if (index <= 0 || length == 0)
      return (index <= 0 && length > 0 && _isRTL(value, 0)) ? _visualMap(value)[0] + 1 : 0;
    if (index >= length)
      index = length;
    int[] map = _visualMap(value);
    int prev = index - 1;
    return _isRTL(value, prev) ? map[prev] : map[prev] + 1;
  }

  public int displayIndexToValueIndex(String value, int displayIndex)
  {
    int length = value.length();
    if (displayIndex < 0)
      return (_flags == Bidi.DIRECTION_RIGHT_TO_LEFT) ? length : 0;
    if (displayIndex >= length)
      return (_flags == Bidi.DIRECTION_RIGHT_TO_LEFT) ? 0 : length;
    int[] map = _visualMap(value);
    for (int i = 0; i < length; i++)
    {
      if (map[i] == displayIndex)
        return _isRTL(value, i) ? i + 1 : i;
    }
    return 0;
  }

  public Range[] getDisplaySelectionRanges(String value, int start, int end)
  {
    int[] map = _visualMap(value);
    boolean[] on = new boolean[map.length + 1];
    for (int i = Math.max(0, start); i < Math.min(end, map.length); i++)
      on[map[i]] = true;
    ArrayList<Range> ranges = new ArrayList<Range>();
    int runStart = -1;
    for (int d = 0; d <= map.length; d++)
    {
      if (on[d] && runStart < 0)
        runStart = d;
      else if (!on[d] && runStart >= 0)
      {
        ranges.add(new Range(runStart, d));
        runStart = -1;
      }
    }
    if (ranges.isEmpty())
      ranges.add(new Range(0, 0));
    return ranges.toArray(new Range[0]);
  }

  private boolean _isRTL(String value, int index)
  {
    return (new Bidi(value, _flags).getLevelAt(index) & 1) != 0;
  }
}
