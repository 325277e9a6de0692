/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwWindow.DesktopContainer: the desktop that
 * holds LWWindows, a lightweight container without a layout (the windows keep their bounds).
 * It stacks them (front first), keeps one of them active, raises and activates a window that
 * is clicked, and while a modal window shows, puts a shield behind it that takes the clicks
 * meant for the windows under it, and activates none of them.
 */
package oracle.ewt.lwAWT.lwWindow;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;

import oracle.ewt.LookAndFeel;
import oracle.ewt.lwAWT.LWContainer;

public class DesktopContainer extends LWContainer
{
  private LWWindow mActiveWindow;
  private final JComponent mModalShield = new JComponent() { };
  private final AWTEventListener mClickWatcher = new AWTEventListener()
  {
    public void eventDispatched(AWTEvent e)
    {
      if (e.getID() != MouseEvent.MOUSE_PRESSED)
        return;
      Component c = (Component)e.getSource();
      while ((c != null) && (c.getParent() != DesktopContainer.this))
        c = c.getParent();
      if ((c instanceof LWWindow) && (c != mActiveWindow))
      {
        LWWindow w = (LWWindow)c;
        w.moveToFront();
        w.setActive(true);
      }
    }
  };

  // Remembers each window's focused component, unless a hand-off of the focus is to move it, and
  // activates a window that the focus enters.
  private final PropertyChangeListener mFocusWatcher = new PropertyChangeListener()
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      Component c = (Component)e.getNewValue();
      Component w = c;
      while ((w != null) && (w.getParent() != DesktopContainer.this))
        w = w.getParent();
      if (w instanceof LWWindow)
      {
        if (!((LWWindow)w).mTakingFocus)
          ((LWWindow)w).mLastFocus = c;
        if (w != mActiveWindow)
          ((LWWindow)w).setActive(true);
      }
    }
  };

  public DesktopContainer()
  {
    super(null);
    setOpaque(true);
    mModalShield.addMouseListener(new MouseAdapter() { });
    mModalShield.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() { });
  }

  /** The windows overlap, so Swing must paint them back to front. */
  public boolean isOptimizedDrawingEnabled()
  {
    return false;
  }

  public Color getBackground()
  {
    if (isBackgroundSet())
      return super.getBackground();
    return getUIDefaults().getColor(LookAndFeel.DARK_INTENSITY);
  }

  /** Adds the window in front of the others; 'show' shows it at once. */
  public void addWindow(LWWindow window, boolean show)
  {
    if (window.getParent() != this)
      add(window, 0);
    if (show)
      window.setVisible(true);
  }

  public void removeWindow(LWWindow window)
  {
    if (window == null)
      return;
    boolean wasActive = (window == mActiveWindow);
    if (window.getParent() == this)
    {
      window.setVisible(false);
      remove(window);
    }
    if (wasActive)
      setActiveWindow(nextActiveWindow(window));
    _updateShield();
    repaint();
  }

  /** The windows on the desktop, front to back. */
  public LWWindow[] getWindows()
  {
    Vector v = new Vector();
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof LWWindow)
        v.addElement(c[i]);
    LWWindow[] windows = new LWWindow[v.size()];
    v.copyInto(windows);
    return windows;
  }

  void moveToFront(LWWindow window)
  {
    if ((window.getParent() == this) && (getComponentZOrder(window) != 0))
    {
      setComponentZOrder(window, 0);
      _updateShield();
      window.repaint();
    }
  }

  void setActiveWindow(LWWindow window)
  {
    // A window behind a modal one is not activated: the modal one takes the focus back.
    LWWindow modal = _frontModal();
    if ((window != null) && (modal != null) &&
        (getComponentZOrder(window) > getComponentZOrder(modal)))
    {
      window = modal;
      window._takeFocus();
    }
    if ((window == mActiveWindow) && (window != null))
    {
      window._setActive(true);
      return;
    }
    LWWindow old = mActiveWindow;
    mActiveWindow = window;
    if (old != null)
      old._setActive(false);
    if (window != null)
      window._setActive(true);
  }

  void windowShown(LWWindow window)
  {
    moveToFront(window);
    _updateShield();
  }

  void windowHidden(LWWindow window)
  {
    if (window == mActiveWindow)
      setActiveWindow(nextActiveWindow(window));
    _updateShield();
    repaint(window.getX(), window.getY(), window.getWidth(), window.getHeight());
  }

  // The window that becomes active when the given one goes: its owner, while that shows here,
  // else the frontmost other visible window; a modal window in front of the owner instead of it.
  LWWindow nextActiveWindow(LWWindow leaving)
  {
    LWWindow owner = leaving.getOwner();
    if ((owner != null) && (!owner.isVisible() || (owner.getParent() != this)))
      owner = null;
    LWWindow[] windows = getWindows();
    for (int i = 0; i < windows.length; i++)
      if ((windows[i] != leaving) && windows[i].isVisible() &&
          ((owner == null) || (windows[i] == owner) || windows[i].isModal()))
        return windows[i];
    return null;
  }

  // The frontmost visible modal window, or null.
  private LWWindow _frontModal()
  {
    LWWindow[] windows = getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i].isVisible() && windows[i].isModal())
        return windows[i];
    return null;
  }

  // Puts the shield just behind the frontmost visible modal window, or takes it away.
  private void _updateShield()
  {
    LWWindow modal = _frontModal();
    if (modal == null)
    {
      if (mModalShield.getParent() == this)
        remove(mModalShield);
      return;
    }
    mModalShield.setBounds(0, 0, Math.max(getWidth(), 1 << 14), Math.max(getHeight(), 1 << 14));
    if (mModalShield.getParent() == this)
      remove(mModalShield);
    add(mModalShield, getComponentZOrder(modal) + 1);
  }

  public void addNotify()
  {
    super.addNotify();
    Toolkit.getDefaultToolkit().addAWTEventListener(mClickWatcher, AWTEvent.MOUSE_EVENT_MASK);
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
      .addPropertyChangeListener("permanentFocusOwner", mFocusWatcher);
  }

  public void removeNotify()
  {
    Toolkit.getDefaultToolkit().removeAWTEventListener(mClickWatcher);
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
      .removePropertyChangeListener("permanentFocusOwner", mFocusWatcher);
    super.removeNotify();
  }
}
