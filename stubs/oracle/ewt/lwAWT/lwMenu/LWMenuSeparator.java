/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwMenu.LWMenuSeparator: a line between menu
 * items, handed to javax.swing.JPopupMenu.Separator.
 */
package oracle.ewt.lwAWT.lwMenu;

import javax.swing.JPopupMenu;

public class LWMenuSeparator extends JPopupMenu.Separator
{
  public LWMenuSeparator()
  {
  }
}
