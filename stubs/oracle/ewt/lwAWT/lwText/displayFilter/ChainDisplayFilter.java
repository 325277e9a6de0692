/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.displayFilter.ChainDisplayFilter: applies
 * an inner filter to the value, then an outer filter to the inner filter's result.
 */
package oracle.ewt.lwAWT.lwText.displayFilter;

public class ChainDisplayFilter implements DisplayStringFilter
{
  private DisplayStringFilter _inner;
  private DisplayStringFilter _outer;

  public ChainDisplayFilter(DisplayStringFilter inner, DisplayStringFilter outer)
  {
    _inner = inner;
    _outer = outer;
  }

  public DisplayStringFilter getInnerFilter()
  {
    return _inner;
  }

  public DisplayStringFilter getOuterFilter()
  {
    return _outer;
  }

  public String convertString(String value)
  {
    return _outer.convertString(_inner.convertString(value));
  }

  public int valueIndexToDisplayIndex(String value, int index)
  {
    String middle = _inner.convertString(value);
    return _outer.valueIndexToDisplayIndex(middle,
                                           _inner.valueIndexToDisplayIndex(value, index));
  }

  public int displayIndexToValueIndex(String value, int displayIndex)
  {
    String middle = _inner.convertString(value);
    return _inner.displayIndexToValueIndex(value,
                                           _outer.displayIndexToValueIndex(middle, displayIndex));
  }

  public Range[] getDisplaySelectionRanges(String value, int start, int end)
  {
    String middle = _inner.convertString(value);
    Range[] inner = _inner.getDisplaySelectionRanges(value, start, end);
    java.util.ArrayList<Range> result = new java.util.ArrayList<Range>();
    for (Range r : inner)
      result.addAll(java.util.Arrays.asList(
        _outer.getDisplaySelectionRanges(middle, r.start, r.end)));
    return result.toArray(new Range[0]);
  }
}
