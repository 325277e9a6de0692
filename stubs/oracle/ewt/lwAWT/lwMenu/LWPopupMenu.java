/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwMenu.LWPopupMenu: the items of a menu, handed
 * to javax.swing.JPopupMenu; any component may be added to it.
 */
package oracle.ewt.lwAWT.lwMenu;

import javax.swing.JPopupMenu;

public class LWPopupMenu extends JPopupMenu
{
  public LWPopupMenu()
  {
  }
}
