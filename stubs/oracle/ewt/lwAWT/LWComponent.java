/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.LWComponent: the base of the lightweight
 * components. Painting, input, focus and layout are handed to javax.swing.JComponent. The
 * toolkit's own model is kept on top of it: a fill painter and a border painter (whose insets
 * are the component's insets), the "inner" area inside them, a scrollable canvas inside the
 * inner area (origin, size, scroll insets), repaint freezing, the reading direction and the
 * event hooks: every AWT event passes processEventImpl, which hands it to the usual
 * process*Event methods, so subclasses that override either see the real events.
 */
package oracle.ewt.lwAWT;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.event.AnyEventListener;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.LocaleUtils;

public class LWComponent extends JComponent
{
  /** The font of components that were given none. */
  public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

  /** Reading directions: follow the parent or the locale, left to right, right to left. */
  public static final int READING_DIRECTION_DEFAULT = 0;
  public static final int READING_DIRECTION_LEFT_TO_RIGHT = 1;
  public static final int READING_DIRECTION_RIGHT_TO_LEFT = 2;

  private BorderPainter mBorderPainter;
  private Painter mFill;
  private PaintContext mPaintContext;
  private LookAndFeel mLookAndFeel;

  private int mFreezeCount;
  private boolean mRepaintPending;

  private int mReadingDirection = READING_DIRECTION_DEFAULT;
  private Object mToolTipValue;
  private Vector mAnyEventListeners;

  private final Point mCanvasOrigin = new Point();
  private final Dimension mCanvasSize = new Dimension();
  private boolean mCanvasValid;
  private ImmInsets mScrollInsets = new ImmInsets(0, 0, 0, 0);

  public LWComponent()
  {
    mLookAndFeel = getLookAndFeel();
    updateUI(mLookAndFeel);
  }


  /** Every AWT event passes here; the listeners added with addAnyEventListener are told of its
   *  start and end. */
  protected void processEvent(AWTEvent e)
  {
    Vector listeners = mAnyEventListeners;
    if (listeners == null)
    {
      processEventImpl(e);
      return;
    }
    for (int i = 0; i < listeners.size(); i++)
      ((AnyEventListener)listeners.elementAt(i)).processEventStart(e);
    try
    {
      processEventImpl(e);
    }
    finally
    {
      for (int i = 0; i < listeners.size(); i++)
        ((AnyEventListener)listeners.elementAt(i)).processEventEnd(e);
    }
  }

  /** Hands the event to the process*Event method of its kind. */
  protected void processEventImpl(AWTEvent e)
  {
    super.processEvent(e);
  }

  public void addAnyEventListener(AnyEventListener listener)
  {
    if (mAnyEventListeners == null)
      mAnyEventListeners = new Vector();
    if (!mAnyEventListeners.contains(listener))
      mAnyEventListeners.addElement(listener);
  }

  public void removeAnyEventListener(AnyEventListener listener)
  {
    if (mAnyEventListeners != null)
      mAnyEventListeners.removeElement(listener);
  }

  /** Sends the event through this component's event handling again. */
  public void redispatchEvent(AWTEvent e)
  {
    dispatchEvent(e);
  }


  public void requestFocus()
  {
    LWWindow.focusRequested(this);
    super.requestFocus();
  }

  /** True when this component has the keyboard focus. */
  public boolean hasGlobalFocus()
  {
    return isFocusOwner();
  }

  /** True when this component is its window's focus owner, even if the window is inactive. */
  public boolean hasWindowFocus()
  {
    if (isFocusOwner())
      return true;
    Window w = SwingUtilities.getWindowAncestor(this);
    return (w != null) && !w.isFocused() && (w.getMostRecentFocusOwner() == this);
  }


  /** The font set here or on a parent, else DEFAULT_FONT. */
  public Font getFont()
  {
    Font font = super.getFont();
    return (font != null) ? font : DEFAULT_FONT;
  }

  public LookAndFeel getLookAndFeel()
  {
    return UIManager.getLookAndFeel();
  }

  public UIDefaults getUIDefaults()
  {
    return getLookAndFeel().getDefaults(getPaintContext());
  }

  /** Called at creation, and when the component is shown under another look and feel. */
  protected void updateUI(LookAndFeel lookAndFeel)
  {
  }

  public void addNotify()
  {
    super.addNotify();
    LookAndFeel lf = getLookAndFeel();
    if (lf != mLookAndFeel)
    {
      mLookAndFeel = lf;
      updateUI(lf);
    }
  }

  /** The painting state (colours, direction) that painters use for this component. */
  public PaintContext getPaintContext()
  {
    if (mPaintContext == null)
      mPaintContext = new ComponentPaintContext(this);
    return mPaintContext;
  }


  public void setBorderPainter(BorderPainter painter)
  {
    if (painter != mBorderPainter)
    {
      mBorderPainter = painter;
      revalidate();
      repaint();
    }
  }

  public BorderPainter getBorderPainter()
  {
    return mBorderPainter;
  }

  /** The painter that fills the whole component under its content. */
  public void setFill(Painter fill)
  {
    mFill = fill;
    repaint();
  }

  public Insets getInsets()
  {
    if (mBorderPainter == null)
      return super.getInsets();
    ImmInsets i = mBorderPainter.getInsets(getPaintContext());
    return new Insets(i.top, i.left, i.bottom, i.right);
  }

  public Point getInnerOrigin()
  {
    Insets i = getInsets();
    return new Point(i.left, i.top);
  }

  public Dimension getInnerSize()
  {
    Insets i = getInsets();
    return new Dimension(Math.max(0, getWidth() - i.left - i.right),
                         Math.max(0, getHeight() - i.top - i.bottom));
  }

  public int getInnerWidth()
  {
    return getInnerSize().width;
  }

  public int getInnerHeight()
  {
    return getInnerSize().height;
  }

  public Rectangle getInnerBounds()
  {
    Point p = getInnerOrigin();
    Dimension d = getInnerSize();
    return new Rectangle(p.x, p.y, d.width, d.height);
  }

  public Dimension convertInnerToOuterSize(int width, int height)
  {
    Insets i = getInsets();
    return new Dimension(width + i.left + i.right, height + i.top + i.bottom);
  }


  /** Where canvas point (0, 0) lies relative to the inner origin; not positive when scrolled. */
  public Point getCanvasOrigin()
  {
    return new Point(mCanvasOrigin);
  }

  public int getCanvasOriginX()
  {
    return mCanvasOrigin.x;
  }

  public int getCanvasOriginY()
  {
    return mCanvasOrigin.y;
  }

  public void setCanvasOrigin(int x, int y)
  {
    if ((x != mCanvasOrigin.x) || (y != mCanvasOrigin.y))
    {
      mCanvasOrigin.setLocation(x, y);
      repaintInterior();
    }
  }

  protected void setCanvasSize(int width, int height)
  {
    if ((width != mCanvasSize.width) || (height != mCanvasSize.height))
    {
      mCanvasSize.setSize(width, height);
      repaintInterior();
    }
  }

  public int getCanvasWidth()
  {
    validateCanvas();
    return mCanvasSize.width;
  }

  public int getCanvasHeight()
  {
    validateCanvas();
    return mCanvasSize.height;
  }

  /** Asks for the canvas size to be worked out again (layoutCanvas) and repaints. */
  public void invalidateCanvas()
  {
    mCanvasValid = false;
    repaintInterior();
  }

  /** Works out the canvas size; by default the inner size. */
  protected Dimension layoutCanvas()
  {
    return getInnerSize();
  }

  private void validateCanvas()
  {
    if (!mCanvasValid)
    {
      mCanvasValid = true;
      Dimension d = layoutCanvas();
      setCanvasSize(d.width, d.height);
    }
  }

  public void invalidate()
  {
    mCanvasValid = false;
    super.invalidate();
  }

  public ImmInsets getScrollInsets()
  {
    return mScrollInsets;
  }

  /** Rows of the inner area above and below the scrolled part (a fixed header, say). */
  public void setVScrollInsets(int top, int bottom)
  {
    if ((top != mScrollInsets.top) || (bottom != mScrollInsets.bottom))
      mScrollInsets = new ImmInsets(top, mScrollInsets.left, bottom, mScrollInsets.right);
  }

  public Point convertCanvasToOuter(int x, int y)
  {
    Point p = getInnerOrigin();
    return new Point(x + p.x + mCanvasOrigin.x, y + p.y + mCanvasOrigin.y);
  }


  protected void paintComponent(Graphics g)
  {
    if (mFill != null)
      mFill.paint(getPaintContext(), g, 0, 0, getWidth(), getHeight());
    else if (isOpaque() || isBackgroundSet())
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    Rectangle r = getInnerBounds();
    Graphics ig = g.create();
    try
    {
      ig.clipRect(r.x, r.y, r.width, r.height);
      ig.setColor(getForeground());
      ig.setFont(getFont());
      paintInterior(ig);
    }
    finally
    {
      ig.dispose();
    }
  }

  /** Paints inside the border; by default the canvas, translated to its origin. */
  public void paintInterior(Graphics g)
  {
    validateCanvas();
    Point p = getInnerOrigin();
    g.translate(p.x + mCanvasOrigin.x, p.y + mCanvasOrigin.y);
    paintCanvasInterior(g);
  }

  /** Paints the canvas, in canvas coordinates. */
  protected void paintCanvasInterior(Graphics g)
  {
  }

  protected void paintBorder(Graphics g)
  {
    if (mBorderPainter != null)
      mBorderPainter.paint(getPaintContext(), g, 0, 0, getWidth(), getHeight());
    else
      super.paintBorder(g);
  }

  /** Paints the component now, on the calling thread. */
  public void paintImmediate()
  {
    // Off the event thread this stub only schedules an ordinary repaint and returns before
    // anything is drawn, unlike the toolkit's paintImmediate, which paints at once on the calling
    // thread. Code that reads what is on screen right after this call cannot count on it having
    // been painted here.
    if (SwingUtilities.isEventDispatchThread())
      paintImmediately(0, 0, getWidth(), getHeight());
    else
      repaint();
  }

  public void repaintInterior()
  {
    Rectangle r = getInnerBounds();
    repaint(r.x, r.y, r.width, r.height);
  }

  public void repaintInterior(int x, int y, int width, int height)
  {
    Point p = getInnerOrigin();
    repaint(p.x + x, p.y + y, width, height);
  }

  /** Repaints a rectangle given in canvas coordinates. */
  public void repaintCanvas(int x, int y, int width, int height)
  {
    Point p = convertCanvasToOuter(x, y);
    repaint(p.x, p.y, width, height);
  }

  /** Holds back repaints until the matching unfreezeRepaints; calls nest. */
  public synchronized void freezeRepaints()
  {
    mFreezeCount++;
  }

  public void unfreezeRepaints()
  {
    boolean paint;
    synchronized (this)
    {
      if (mFreezeCount > 0)
        mFreezeCount--;
      paint = (mFreezeCount == 0) && mRepaintPending;
      if (paint)
        mRepaintPending = false;
    }
    if (paint)
      repaint();
  }

  public void repaint(long tm, int x, int y, int width, int height)
  {
    synchronized (this)
    {
      if (mFreezeCount > 0)
      {
        mRepaintPending = true;
        return;
      }
    }
    super.repaint(tm, x, y, width, height);
  }


  /** The direction in force: this component's own, else its parent's, else its locale's. */
  public int getActualReadingDirection()
  {
    if (mReadingDirection != READING_DIRECTION_DEFAULT)
      return mReadingDirection;
    Container parent = getParent();
    if (parent instanceof LWComponent)
      return ((LWComponent)parent).getActualReadingDirection();
    Locale locale = LocaleUtils.getDefaultableLocale(this);
    return ComponentOrientation.getOrientation(locale).isLeftToRight() ?
             READING_DIRECTION_LEFT_TO_RIGHT : READING_DIRECTION_RIGHT_TO_LEFT;
  }

  public void setReadingDirection(int direction)
  {
    if (direction != mReadingDirection)
    {
      int old = getActualReadingDirection();
      mReadingDirection = direction;
      _readingDirectionChanged(this, old);
    }
  }

  // Tells the component and the children that follow it, and hands the direction to Swing.
  private static void _readingDirectionChanged(LWComponent c, int oldDirection)
  {
    int now = c.getActualReadingDirection();
    if (now == oldDirection)
      return;
    ComponentOrientation o = (now == READING_DIRECTION_RIGHT_TO_LEFT) ?
                               ComponentOrientation.RIGHT_TO_LEFT :
                               ComponentOrientation.LEFT_TO_RIGHT;
    c.setComponentOrientation(o);
    c.updateReadingDirection(oldDirection);
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (!(children[i] instanceof LWComponent))
        children[i].applyComponentOrientation(o);
      else if (((LWComponent)children[i]).mReadingDirection == READING_DIRECTION_DEFAULT)
        _readingDirectionChanged((LWComponent)children[i], oldDirection);
    }
    c.revalidate();
    c.repaint();
  }

  /** Called when the actual reading direction changes. */
  protected void updateReadingDirection(int oldDirection)
  {
  }

  public void setLocale(Locale locale)
  {
    Locale old = LocaleUtils.getDefaultableLocale(this);
    int oldDirection = getActualReadingDirection();
    super.setLocale(locale);
    if (!old.equals(locale))
    {
      updateLocale(old, locale);
      _readingDirectionChanged(this, oldDirection);
    }
  }

  /** Called when the locale changes. */
  protected void updateLocale(Locale oldLocale, Locale newLocale)
  {
  }


  /** The class name without its package. */
  protected String getBaseClassName()
  {
    String name = getClass().getName();
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /** The name given when none was set; none by default. */
  protected String getDefaultName()
  {
    return null;
  }

  public String getName()
  {
    String name = super.getName();
    if (name == null)
    {
      name = getDefaultName();
      if (name != null)
        super.setName(name);
    }
    return name;
  }

  /** The index of the label's character that is the access key; components with a label
   *  (buttons, tab pages) show it. */
  public void setMnemonicIndex(int index)
  {
  }

  /** The tool tip: its text is the value's string form; null removes it. */
  public void setToolTipValue(Object value)
  {
    mToolTipValue = value;
    if (value != null)
      ToolTipManager.sharedInstance().registerComponent(this);
    else
      ToolTipManager.sharedInstance().unregisterComponent(this);
  }

  public String getToolTipText()
  {
    if (mToolTipValue != null)
      return mToolTipValue.toString();
    return super.getToolTipText();
  }

  public AccessibleContext getAccessibleContext()
  {
    if (accessibleContext == null)
      accessibleContext = createAccessibleContext();
    return accessibleContext;
  }

  protected AccessibleContext createAccessibleContext()
  {
    return new AccessibleLWComponent();
  }

  /** The accessible context of lightweight components, handed to Swing's. Subclasses in other
   *  packages make one with <code>component.super()</code>. */
  public class AccessibleLWComponent extends AccessibleJComponent
  {
    public AccessibleLWComponent()
    {
    }
  }

  private static class ComponentPaintContext implements PaintContext
  {
    private final LWComponent mComponent;

    ComponentPaintContext(LWComponent component)
    {
      mComponent = component;
    }

    public java.awt.Color getPaintForeground()
    {
      return mComponent.getForeground();
    }

    public java.awt.Color getPaintBackground()
    {
      return mComponent.getBackground();
    }

    public int getReadingDirection()
    {
      return mComponent.getActualReadingDirection();
    }

    public Component getPaintComponent()
    {
      return mComponent;
    }
  }
}
