/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.displayFilter.IdentityDisplayFilter: shows
 * the value as it is, one display character per value character. A subclass that overrides
 * convertString with a same-length string (a mask) keeps its index mapping.
 */
package oracle.ewt.lwAWT.lwText.displayFilter;

public class IdentityDisplayFilter implements DisplayStringFilter
{
  private static final IdentityDisplayFilter _sInstance = new IdentityDisplayFilter();

  protected IdentityDisplayFilter()
  {
  }

  public static DisplayStringFilter getDisplayStringFilter()
  {
    return _sInstance;
  }

  public String convertString(String value)
  {
    return value;
  }

  public int valueIndexToDisplayIndex(String value, int index)
  {
    return _clamp(value, index);
  }

  public int displayIndexToValueIndex(String value, int displayIndex)
  {
    return _clamp(value, displayIndex);
  }

  public Range[] getDisplaySelectionRanges(String value, int start, int end)
  {
    return new Range[] { new Range(_clamp(value, start), _clamp(value, end)) };
  }

  private static int _clamp(String value, int index)
  {
    int length = (value == null) ? 0 : value.length();
    return Math.max(0, Math.min(index, length));
  }
}
