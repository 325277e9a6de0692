/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.SelectionEvent: a text component's new
 * selection.
 */
package oracle.ewt.lwAWT.lwText;

import java.util.EventObject;

public class SelectionEvent extends EventObject
{
  private int _start;
  private int _end;

  public SelectionEvent(Object source, int start, int end)
  {
    super(source);
    _start = start;
    _end = end;
  }

  public boolean isSelectionEmpty()
  {
    return _start == _end;
  }
}
