/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.displayFilter.Range: a run of display
 * string indices, start inclusive and end exclusive.
 */
package oracle.ewt.lwAWT.lwText.displayFilter;

public class Range
{
  public int start;
  public int end;

  public Range(int start, int end)
  {
    this.start = start;
    this.end = end;
  }
}
