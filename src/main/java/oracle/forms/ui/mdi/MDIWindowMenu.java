/*
 * Keeps the Window menu's list of form windows current by rebuilding it each time the popup is
 * about to show, placing the items right after this invisible placeholder. mItems and mWindows are
 * parallel lists: the position of the chosen item in mItems picks the window in mWindows. Both
 * lists are replaced together on every opening, so an item always maps to the window it was built
 * for.
 */
package oracle.forms.ui.mdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.lwAWT.lwWindow.LWWindow;

/**
 * The list of open form windows in the Window menu. It stands, unseen, where the list goes in
 * the menu; each time the menu opens, one item per window is put after it, and choosing an item
 * brings that window to the front and activates it.
 */
public class MDIWindowMenu extends LWMenuItem implements PopupMenuListener, ActionListener
{
  private DesktopContainer mDesktop;
  private LWPopupMenu mMenu;
  // The items now in the menu, and the window of each, in the same order.
  private Vector mItems = new Vector();
  private Vector mWindows = new Vector();

  public MDIWindowMenu(DesktopContainer desktop, LWPopupMenu menu)
  {
    mDesktop = desktop;
    mMenu = menu;
    // The placeholder is hidden and only marks where the list begins in the menu.
    setVisible(false);
    // Registering here is what triggers the rebuild on every opening.
    menu.addPopupMenuListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    // A source not in the current list gives -1, and nothing happens.
    int index = mItems.indexOf(e.getSource());
    if (index < 0)
      return;
    LWWindow window = (LWWindow)mWindows.elementAt(index);
    window.moveToFront();
    window.setActive(true);
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    // The previous opening's items are removed first; without this, each opening would add another
    // copy of the list.
    for (int i = 0; i < mItems.size(); i++)
      mMenu.remove((LWMenuItem)mItems.elementAt(i));
    mItems.removeAllElements();
    mWindows = MDIUtils.getFormWindows(mDesktop);

    // The + 1 puts the first item just after the placeholder, and item i goes at position + i,
    // which keeps the window order. Example: with the placeholder at index 4, the items go to 5,
    // 6, 7.
    int position = mMenu.getComponentIndex(this) + 1;
    for (int i = 0; i < mWindows.size(); i++)
    {
      String title = ((LWWindow)mWindows.elementAt(i)).getTitle();
      // Labels are numbered from 1; a window with a null title gets a label such as "2 " with
      // nothing after the number.
      LWMenuItem item = new LWMenuItem((i + 1) + " " + ((title == null) ? "" : title));
      item.addActionListener(this);
      mMenu.insert(item, position + i);
      mItems.addElement(item);
    }
    // Packing lets the popup resize to the new number of items.
    mMenu.pack();
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
  }

  public void popupMenuCanceled(PopupMenuEvent e)
  {
  }
}
