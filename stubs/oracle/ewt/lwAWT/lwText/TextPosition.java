/*
 * Stand-in for the toolkit interface oracle.ewt.lwAWT.lwText.TextPosition: a caret or selection
 * position in a text component's value.
 */
package oracle.ewt.lwAWT.lwText;

public interface TextPosition
{
  public int getIndex();
}
