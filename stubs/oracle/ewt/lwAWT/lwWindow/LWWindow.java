/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwWindow.LWWindow: a window inside a
 * DesktopContainer, drawn as a lightweight container: a Swing border, a title bar (frame icon,
 * title, close button; dragging it moves the window), the content below it. Dragging the
 * border resizes a resizable window. Showing a modal window blocks the caller until the window
 * is hidden; on the event thread it keeps dispatching events meanwhile (a
 * java.awt.SecondaryLoop). The close button fires the vetoable "closed" change, and hides the
 * window unless a listener vetoes it.
 */
package oracle.ewt.lwAWT.lwWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

import oracle.ewt.LookAndFeel;
import oracle.ewt.lwAWT.LWContainer;

public class LWWindow extends LWContainer
{
  private static final int _BORDER = 4;

  private final LWWindow mOwner;
  private final boolean mModal;
  private boolean mResizable;
  private boolean mActive;
  private Component mContent;
  // The component inside that had or asked for the focus last, given it again on activation.
  Component mLastFocus;
  // Set while a hand-off of the focus (_takeFocus) waits for the events in hand.
  boolean mTakingFocus;
  private final TitleBar mTitleBar;

  // The callers blocked in a modal show: secondary loops on the event thread, or a wait.
  private SecondaryLoop mModalLoop;
  private int mModalWaiters;

  public LWWindow()
  {
    this(WindowType.DOCUMENT, null, false);
  }

  public LWWindow(WindowType type, LWWindow owner, boolean modal)
  {
    mOwner = owner;
    mModal = modal;
    mResizable = type.isResizable();
    super.setVisible(false);
    setOpaque(true);
    setFocusCycleRoot(true);
    setLayout(new WindowLayout());
    mTitleBar = new TitleBar();
    add(mTitleBar);
    _updateBorder();
    MouseInputAdapter resizer = new Resizer();
    addMouseListener(resizer);
    addMouseMotionListener(resizer);
  }

  public LWWindow getOwner()
  {
    return mOwner;
  }

  public boolean isModal()
  {
    return mModal;
  }


  /** The component that fills the window below its title bar. */
  public void setContent(Component content)
  {
    if (mContent != null)
      remove(mContent);
    mContent = content;
    if (content != null)
      add(content);
    revalidate();
    repaint();
  }

  public Component getContent()
  {
    return mContent;
  }

  public void setTitle(String title)
  {
    mTitleBar.mLabel.setText(title);
  }

  public String getTitle()
  {
    return mTitleBar.mLabel.getText();
  }

  public void setFrameIcon(Image icon)
  {
    Icon scaled = null;
    if (icon != null)
    {
      // Scaled to the title's height.
      int h = Math.max(12, mTitleBar.mLabel.getFontMetrics(mTitleBar.mLabel.getFont())
                                                 .getHeight());
      scaled = new ImageIcon(icon.getScaledInstance(-1, h, Image.SCALE_SMOOTH));
    }
    mTitleBar.mLabel.setIcon(scaled);
  }

  public void setResizable(boolean resizable)
  {
    mResizable = resizable;
    _updateBorder();
  }

  /** A window moved or sized from outside (tiling, a form's size) lays out its content again. */
  @SuppressWarnings("deprecation")
  public void reshape(int x, int y, int width, int height)
  {
    boolean resized = (width != getWidth()) || (height != getHeight());
    super.reshape(x, y, width, height);
    if (resized)
      revalidate();
  }

  /** Sizes the window to fit its content. */
  public void pack()
  {
    setSize(getPreferredSize());
    validate();
  }

  public Color getBackground()
  {
    if (isBackgroundSet())
      return super.getBackground();
    return getUIDefaults().getColor(LookAndFeel.CONTROL);
  }


  public DesktopContainer getDesktop()
  {
    Container p = getParent();
    return (p instanceof DesktopContainer) ? (DesktopContainer)p : null;
  }

  public void moveToFront()
  {
    DesktopContainer d = getDesktop();
    if (d != null)
      d.moveToFront(this);
  }

  /** The active window has the highlighted title and the focus. */
  public void setActive(boolean active)
  {
    DesktopContainer d = getDesktop();
    if (active && (d != null))
      d.setActiveWindow(this);
    else
      _setActive(active);
  }

  // Called by the desktop, which keeps one window active.
  void _setActive(boolean active)
  {
    if (active == mActive)
      return;
    mActive = active;
    mTitleBar.updateColors();
    _updateBorder();
    if (active)
      _takeFocus();
  }

  // Puts the keys into the window: into its component that had or asked for the focus last, else
  // its first. It is done once the events in hand are done, so that a focus that the server's
  // messages ask for meanwhile is the one given. An activation outside the event thread comes from
  // the server's messages, which give the focus themselves.
  void _takeFocus()
  {
    if (!EventQueue.isDispatchThread() || mTakingFocus)
      return;
    mTakingFocus = true;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        mTakingFocus = false;
        Component focus = _focusTarget();
        if (mActive && (focus != null))
          focus.requestFocusInWindow();
      }
    });
  }

  // The component that had or asked for the focus last, else the first.
  private Component _focusTarget()
  {
    Component focus = mLastFocus;
    if ((focus == null) || !SwingUtilities.isDescendingFrom(focus, this))
      focus = getFocusTraversalPolicy().getDefaultComponent(this);
    return focus;
  }

  // A window that goes with the focus in it hands the focus at once to the window that is active
  // next, so that hiding it does not pass the focus to another component first (AWT passes none on
  // while a request is pending).
  private void _handOnFocus()
  {
    DesktopContainer d = getDesktop();
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    LWWindow next = (d != null) ? d.nextActiveWindow(this) : null;
    if ((next != null) && (owner != null) && SwingUtilities.isDescendingFrom(owner, this))
    {
      Component focus = next._focusTarget();
      if (focus != null)
        focus.requestFocusInWindow();
    }
  }

  /** A component that asks for the focus is the one its window gives the focus to on activation. */
  public static void focusRequested(Component c)
  {
    LWWindow window = (LWWindow)SwingUtilities.getAncestorOfClass(LWWindow.class, c);
    if (window != null)
      window.mLastFocus = c;
  }

  public boolean isActive()
  {
    return mActive;
  }


  public void setVisible(boolean visible)
  {
    if (visible == isVisible())
      return;
    if (!visible)
      _handOnFocus();
    super.setVisible(visible);
    // The desktop's stacking and activation of a modal window are done on the event thread; a
    // dialog thread that shows it goes on at once (its caller may be waiting on the event thread
    // for it). Those of another window are done at once, in the order the server's messages ask.
    if (EventQueue.isDispatchThread() || !mModal)
      _shownOrHidden(visible);
    else
    {
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          if (isVisible() == visible)
            _shownOrHidden(visible);
        }
      });
    }
    if (visible)
    {
      if (mModal)
        _waitUntilHidden();
    }
    else
      _releaseWaiters();
  }

  private void _shownOrHidden(boolean visible)
  {
    DesktopContainer d = getDesktop();
    if (d == null)
      return;
    if (visible)
    {
      d.windowShown(this);
      setActive(true);
    }
    else
      d.windowHidden(this);
  }

  /** Hides the window and takes it off its desktop. */
  public void dispose()
  {
    setVisible(false);
    DesktopContainer d = getDesktop();
    if (d != null)
      d.removeWindow(this);
  }

  /** What the close button does: asks the "closed" listeners, then hides the window. */
  public void close()
  {
    try
    {
      fireVetoableChange("closed", Boolean.FALSE, Boolean.TRUE);
    }
    catch (PropertyVetoException e)
    {
      return;
    }
    setVisible(false);
  }

  private void _waitUntilHidden()
  {
    if (EventQueue.isDispatchThread())
    {
      SecondaryLoop loop;
      synchronized (this)
      {
        if (!isVisible())
          return;
        loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        mModalLoop = loop;
      }
      loop.enter();
    }
    else
    {
      synchronized (this)
      {
        mModalWaiters++;
        try
        {
          while (isVisible())
            wait();
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
        finally
        {
          mModalWaiters--;
        }
      }
    }
  }

  private synchronized void _releaseWaiters()
  {
    if (mModalLoop != null)
    {
      final SecondaryLoop loop = mModalLoop;
      mModalLoop = null;
      // Not entered yet: exit from inside the loop once it runs.
      if (!loop.exit())
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            loop.exit();
          }
        });
    }
    if (mModalWaiters > 0)
      notifyAll();
  }

  private void _updateBorder()
  {
    Border b = BorderFactory.createCompoundBorder(
                 BorderFactory.createRaisedBevelBorder(),
                 BorderFactory.createMatteBorder(_BORDER - 2, _BORDER - 2, _BORDER - 2,
                                                 _BORDER - 2, _titleColor(false)));
    setBorder(b);
  }

  // The title bar's colour: the caption colours in the Generic look, shades of the colour
  // scheme in the Oracle look. The title is drawn in black or white, whichever stands out.
  private Color _titleColor(boolean text)
  {
    Color bg;
    if (getLookAndFeel().getDefaultColorScheme() == null)
      bg = mActive ? SystemColor.activeCaption : SystemColor.inactiveCaption;
    else
      bg = getUIDefaults().getColor(mActive ? LookAndFeel.VERY_DARK_INTENSITY
                                            : LookAndFeel.NORMAL_INTENSITY);
    if (!text)
      return bg;
    int luma = (bg.getRed() * 299 + bg.getGreen() * 587 + bg.getBlue() * 114) / 1000;
    return (luma < 128) ? Color.white : Color.black;
  }

  /** The insets hold the border and the title bar, so the inner area is the content's. */
  public Insets getInsets()
  {
    Insets i = super.getInsets();
    if (mTitleBar == null)
      return i;
    return new Insets(i.top + mTitleBar.getPreferredSize().height, i.left, i.bottom, i.right);
  }

  private class TitleBar extends JComponent implements ActionListener
  {
    final JLabel mLabel = new JLabel();
    final JButton mClose = new JButton();
    private Point mPressed;

    TitleBar()
    {
      setOpaque(true);
      setLayout(new java.awt.BorderLayout(4, 0));
      setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
      mLabel.setIconTextGap(4);
      add(mLabel, java.awt.BorderLayout.CENTER);
      Icon closeIcon = UIManager.getIcon("InternalFrame.closeIcon");
      if (closeIcon != null)
        mClose.setIcon(closeIcon);
      else
        mClose.setText("x");
      mClose.setFocusable(false);
      mClose.setMargin(new Insets(0, 0, 0, 0));
      mClose.setBorderPainted(false);
      mClose.setContentAreaFilled(false);
      mClose.addActionListener(this);
      add(mClose, java.awt.BorderLayout.LINE_END);
      MouseInputAdapter mover = new MouseInputAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          setActive(true);
          moveToFront();
          mPressed = SwingUtilities.convertPoint(TitleBar.this, e.getPoint(), LWWindow.this);
        }

        public void mouseDragged(MouseEvent e)
        {
          if ((mPressed == null) || (getParent() == null))
            return;
          Point p = SwingUtilities.convertPoint(TitleBar.this, e.getPoint(),
                                                LWWindow.this.getParent());
          LWWindow.this.setLocation(p.x - mPressed.x, p.y - mPressed.y);
        }

        public void mouseReleased(MouseEvent e)
        {
          mPressed = null;
        }
      };
      addMouseListener(mover);
      addMouseMotionListener(mover);
      mLabel.addMouseListener(mover);
      mLabel.addMouseMotionListener(mover);
      updateColors();
    }

    void updateColors()
    {
      setBackground(_titleColor(false));
      mLabel.setForeground(_titleColor(true));
      repaint();
    }

    protected void paintComponent(java.awt.Graphics g)
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void actionPerformed(ActionEvent e)
    {
      close();
    }
  }

  private class WindowLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component c)
    {
    }

    public void removeLayoutComponent(Component c)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      return _outer((mContent != null) ? mContent.getPreferredSize() : new Dimension(100, 0));
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return _outer((mContent != null) ? mContent.getMinimumSize() : new Dimension(0, 0));
    }

    private Dimension _outer(Dimension d)
    {
      Dimension outer = convertInnerToOuterSize(d.width, d.height);
      outer.width = Math.max(outer.width, mTitleBar.getMinimumSize().width + 2 * _BORDER);
      return outer;
    }

    public void layoutContainer(Container parent)
    {
      Insets b = LWWindow.super.getInsets();
      int th = mTitleBar.getPreferredSize().height;
      mTitleBar.setBounds(b.left, b.top, Math.max(0, getWidth() - b.left - b.right), th);
      if (mContent != null)
      {
        Rectangle r = getInnerBounds();
        mContent.setBounds(r.x, r.y, r.width, r.height);
      }
    }
  }

  private class Resizer extends MouseInputAdapter
  {
    private int mEdges;
    private Point mStart;
    private Rectangle mStartBounds;

    private int _edgesAt(Point p)
    {
      if (!mResizable)
        return 0;
      int e = 0;
      int grab = _BORDER + 2;
      if (p.x < grab)
        e |= 1;
      if (p.x >= getWidth() - grab)
        e |= 2;
      if (p.y < grab)
        e |= 4;
      if (p.y >= getHeight() - grab)
        e |= 8;
      return e;
    }

    public void mouseMoved(MouseEvent e)
    {
      int[] cursors = { Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, 0,
                        Cursor.N_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
                        Cursor.NE_RESIZE_CURSOR, 0, Cursor.S_RESIZE_CURSOR,
                        Cursor.SW_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR };
      setCursor(Cursor.getPredefinedCursor(cursors[_edgesAt(e.getPoint())]));
    }

    public void mousePressed(MouseEvent e)
    {
      setActive(true);
      moveToFront();
      mEdges = _edgesAt(e.getPoint());
      mStart = e.getLocationOnScreen();
      mStartBounds = getBounds();
    }

    public void mouseDragged(MouseEvent e)
    {
      if (mEdges == 0)
        return;
      Point p = e.getLocationOnScreen();
      int dx = p.x - mStart.x;
      int dy = p.y - mStart.y;
      Rectangle r = new Rectangle(mStartBounds);
      Dimension min = getMinimumSize();
      if ((mEdges & 1) != 0)
      {
        int w = Math.max(min.width, r.width - dx);
        r.x += r.width - w;
        r.width = w;
      }
      if ((mEdges & 2) != 0)
        r.width = Math.max(min.width, r.width + dx);
      if ((mEdges & 4) != 0)
      {
        int h = Math.max(min.height, r.height - dy);
        r.y += r.height - h;
        r.height = h;
      }
      if ((mEdges & 8) != 0)
        r.height = Math.max(min.height, r.height + dy);
      setBounds(r);
      validate();
    }

    public void mouseReleased(MouseEvent e)
    {
      mEdges = 0;
    }
  }
}
