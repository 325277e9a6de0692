/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwMenu.LWMenu: a menu title in a menu bar or
 * a popup, handed to javax.swing.JMenu. Its items are those of the LWPopupMenu set with
 * setSubMenu; several menus may share one popup, which opens under whichever was chosen.
 */
package oracle.ewt.lwAWT.lwMenu;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class LWMenu extends JMenu
{
  private LWPopupMenu mSubMenu;

  public LWMenu(String label, LWPopupMenu subMenu)
  {
    super(label);
    mSubMenu = subMenu;
  }

  /** The index of the label's character that is the access key, or -1 for none. */
  public void setMnemonicIndex(int index)
  {
    LWMenuItem.setMnemonicIndex(this, index);
  }

  public void setSubMenu(LWPopupMenu subMenu)
  {
    mSubMenu = subMenu;
  }

  public JPopupMenu getPopupMenu()
  {
    if (mSubMenu == null)
      return super.getPopupMenu();
    if ((mSubMenu.getInvoker() != this) && !mSubMenu.isVisible())
      mSubMenu.setInvoker(this);
    return mSubMenu;
  }

  public boolean isPopupMenuVisible()
  {
    if (mSubMenu == null)
      return super.isPopupMenuVisible();
    return mSubMenu.isVisible() && (mSubMenu.getInvoker() == this);
  }

  public MenuElement[] getSubElements()
  {
    if (mSubMenu == null)
      return super.getSubElements();
    return new MenuElement[] { getPopupMenu() };
  }
}
