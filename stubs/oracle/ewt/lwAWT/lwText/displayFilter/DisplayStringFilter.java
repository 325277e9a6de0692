/*
 * Stand-in for the toolkit interface oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter:
 * turns a text component's value into the string that is shown (masked, reordered, ...) and maps
 * indices and selections between the two.
 */
package oracle.ewt.lwAWT.lwText.displayFilter;

public interface DisplayStringFilter
{
  public String convertString(String value);

  public int valueIndexToDisplayIndex(String value, int index);

  public int displayIndexToValueIndex(String value, int displayIndex);

  /**
   * The display ranges that show the value's characters start..end.
   */
  public Range[] getDisplaySelectionRanges(String value, int start, int end);
}
