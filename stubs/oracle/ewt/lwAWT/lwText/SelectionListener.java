/*
 * Stand-in for the toolkit interface oracle.ewt.lwAWT.lwText.SelectionListener: told when a text
 * component's selection changes.
 */
package oracle.ewt.lwAWT.lwText;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
  public void selectionChanged(SelectionEvent e);
}
