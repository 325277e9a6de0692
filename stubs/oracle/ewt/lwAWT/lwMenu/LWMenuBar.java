/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwMenu.LWMenuBar: a menu bar, handed to
 * javax.swing.JMenuBar.
 */
package oracle.ewt.lwAWT.lwMenu;

import javax.swing.JMenuBar;

public class LWMenuBar extends JMenuBar
{
  public LWMenuBar()
  {
  }
}
