/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwMenu.LWMenuItem: a menu item, handed to
 * javax.swing.JMenuItem (label, action command, action listeners, enabled state).
 */
package oracle.ewt.lwAWT.lwMenu;

import javax.swing.JMenuItem;

public class LWMenuItem extends JMenuItem
{
  public LWMenuItem()
  {
  }

  public LWMenuItem(String label)
  {
    super(label);
  }
}
