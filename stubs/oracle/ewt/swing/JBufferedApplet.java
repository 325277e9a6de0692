/*
 * Stand-in for the toolkit class oracle.ewt.swing.JBufferedApplet: a double-buffered applet,
 * handed to javax.swing.JApplet (Swing buffers its painting). Components, layouts and removeAll
 * go to the content pane; the mouse grab provider becomes the glass pane. While a menu of its
 * menu bar is open, the keys typed in the applet go to that menu.
 */
package oracle.ewt.swing;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

@SuppressWarnings("removal")
public class JBufferedApplet extends JApplet
{
  // True while the keys of the last key pressed go to an open menu of a menu bar.
  private boolean mKeysToMenu;

  /**
   * Swing gives the root pane the focus while a menu is open, and the menu takes the keys there.
   * The form's focused item keeps the focus instead, as with the toolkit's lightweight menus (its
   * focusLost would end its menu state), so the keys typed in the applet while a menu bar's menu
   * is open, with the rest of a key pressed then, are handed to the root pane.
   */
  private final KeyEventDispatcher mMenuKeys = new KeyEventDispatcher()
  {
    public boolean dispatchKeyEvent(KeyEvent e)
    {
      JRootPane root = getRootPane();
      Component source = e.getComponent();
      if ((source == root) || !SwingUtilities.isDescendingFrom(source, JBufferedApplet.this))
        return false;
      MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
      boolean menuOpen = (path.length > 0) && (path[0] instanceof JMenuBar);
      if (e.getID() == KeyEvent.KEY_PRESSED)
        mKeysToMenu = menuOpen;
      if (!mKeysToMenu && !menuOpen)
        return false;
      // Swing's Return picks the selected item only while the root pane has the focus.
      MenuElement selected = menuOpen ? path[path.length - 1] : null;
      if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_ENTER) &&
          (selected instanceof JMenuItem) && !(selected instanceof JMenu))
      {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        ((JMenuItem)selected).doClick(0);
        return true;
      }
      e.setSource(root);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(root, e);
      return true;
    }
  };

  public JBufferedApplet()
  {
    getRootPane().setFocusable(false);
  }

  public void addNotify()
  {
    super.addNotify();
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(mMenuKeys);
  }

  public void removeNotify()
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(mMenuKeys);
    super.removeNotify();
  }

  /** Installs the component that grabs the mouse (busy cursor, blocked input) over the
   *  applet. */
  public void setMouseGrabProvider(Component provider)
  {
    setGlassPane(provider);
  }

  public void removeAll()
  {
    getContentPane().removeAll();
  }
}
