/*
 * Stand-in for the toolkit class oracle.ewt.scrolling.scrollBox.ScrollBox: shows one content
 * component through a javax.swing.JViewport (a direct child, so content.getParent().getParent() is
 * the ScrollBox) with a horizontal and a vertical javax.swing.JScrollBar. Display policies: 0 as
 * needed, 1 always, 2 never. The content keeps its preferred size (the size it was given when it
 * has no layout manager and no preferred size of its own), or follows the viewport where it is a
 * javax.swing.Scrollable that tracks it. A content that scrolls itself (an EwtComponent answering isHScrollable/isVScrollable) fills the
 * viewport and gets the scroll bars attached as its Adjustables instead.
 */
package oracle.ewt.scrolling.scrollBox;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.scrolling.ScrollableException;

public class ScrollBox extends LWContainer
{
  private Component mContent;
  private JViewport mViewport = new JViewport();
  private JScrollBar mHBar = new JScrollBar(Adjustable.HORIZONTAL);
  private JScrollBar mVBar = new JScrollBar(Adjustable.VERTICAL);
  private int mHPolicy;
  private int mVPolicy;
  private boolean mSyncing;
  private ComponentAdapter mResizeWatcher = new ComponentAdapter()
  {
    public void componentResized(ComponentEvent e)
    {
      if (!mSyncing)
        revalidate();
    }
  };

  public ScrollBox(Component content, int hPolicy, int vPolicy)
  {
    setLayout(null);
    mHPolicy = hPolicy;
    mVPolicy = vPolicy;
    mViewport.setLayout(null);
    mViewport.setOpaque(false);
    mHBar.setUnitIncrement(10);
    mVBar.setUnitIncrement(10);
    add(mViewport);
    add(mHBar);
    add(mVBar);
    AdjustmentListener bars = new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        barMoved((JScrollBar) e.getAdjustable());
      }
    };
    mHBar.addAdjustmentListener(bars);
    mVBar.addAdjustmentListener(bars);
    mViewport.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (!isSelfScrolling())
          syncBars();
      }
    });
    mContent = content;
    mViewport.setView(content);
    content.addComponentListener(mResizeWatcher);
    try
    {
      if (isSelfScrolling() && ((EwtComponent) content).isHScrollable())
        ((EwtComponent) content).attachHAdjustable(mHBar);
      if (isSelfScrolling() && ((EwtComponent) content).isVScrollable())
        ((EwtComponent) content).attachVAdjustable(mVBar);
    }
    catch (ScrollableException e)
    {
    }
  }

  public Component getContent()
  {
    return mContent;
  }

  private boolean isSelfScrolling()
  {
    return (mContent instanceof EwtComponent) &&
      (((EwtComponent) mContent).isHScrollable() || ((EwtComponent) mContent).isVScrollable());
  }

  public void setHDisplayPolicy(int policy)
  {
    mHPolicy = policy;
    revalidate();
  }

  public void setVDisplayPolicy(int policy)
  {
    mVPolicy = policy;
    revalidate();
  }

  /** The point of the content shown at the viewport's top left corner. */
  public Point getScrollPosition()
  {
    if (isSelfScrolling())
      return new Point(mHBar.getValue(), mVBar.getValue());
    return mViewport.getViewPosition();
  }

  public void setScrollPosition(int x, int y)
  {
    if (isSelfScrolling())
    {
      try
      {
        ((EwtComponent) mContent).handleHScroll(x, EwtComponent.SCROLL_JUMP);
        ((EwtComponent) mContent).handleVScroll(y, EwtComponent.SCROLL_JUMP);
      }
      catch (ScrollableException e)
      {
      }
      return;
    }
    Dimension view = mContent.getSize();
    Dimension extent = mViewport.getExtentSize();
    x = Math.max(0, Math.min(x, view.width - extent.width));
    y = Math.max(0, Math.min(y, view.height - extent.height));
    mViewport.setViewPosition(new Point(x, y));
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    Dimension d = new Dimension(naturalSize());
    Insets in = getInsets();
    d.width += in.left + in.right + (mVPolicy == 1 ? mVBar.getPreferredSize().width : 0);
    d.height += in.top + in.bottom + (mHPolicy == 1 ? mHBar.getPreferredSize().height : 0);
    return d;
  }

  public Dimension getMinimumSize()
  {
    return isMinimumSizeSet() ? super.getMinimumSize() : new Dimension(mVBar.getPreferredSize().width,
                                                                       mHBar.getPreferredSize().height);
  }

  /**
   * The content's own size wish: its preferred size, or the size it was given when it neither
   * lays out children nor computes a preferred size of its own.
   */
  private Dimension naturalSize()
  {
    if ((mContent instanceof Container) && ((Container) mContent).getLayout() == null &&
        !mContent.isPreferredSizeSet() && !hasOwnPreferredSize(mContent))
      return mContent.getSize();
    return mContent.getPreferredSize();
  }

  private static boolean hasOwnPreferredSize(Component c)
  {
    try
    {
      String owner = c.getClass().getMethod("getPreferredSize").getDeclaringClass().getName();
      return !owner.startsWith("java.") && !owner.startsWith("javax.");
    }
    catch (NoSuchMethodException e)
    {
      return true;
    }
  }

  private Dimension viewSize(int width, int height)
  {
    if (isSelfScrolling())
      return new Dimension(width, height);
    Dimension d = naturalSize();
    if (mContent instanceof Scrollable)
    {
      Scrollable s = (Scrollable) mContent;
      if (s.getScrollableTracksViewportWidth())
        d.width = width;
      if (s.getScrollableTracksViewportHeight())
        d.height = height;
    }
    return d;
  }

  /** Whether a bar under policy 0 is needed to show a span of the content. */
  private boolean needed(JScrollBar bar, int span, int room)
  {
    if (isSelfScrolling())
      return bar.getMaximum() - bar.getMinimum() > bar.getVisibleAmount();
    return span > room;
  }

  public void doLayout()
  {
    Insets in = getInsets();
    int w = getWidth() - in.left - in.right;
    int h = getHeight() - in.top - in.bottom;
    int vbw = mVBar.getPreferredSize().width;
    int hbh = mHBar.getPreferredSize().height;
    boolean showV = mVPolicy == 1;
    boolean showH = mHPolicy == 1;
    int vw = w - (showV ? vbw : 0);
    int vh = h - (showH ? hbh : 0);
    {
      Dimension view = viewSize(vw, vh);
      if (!showV && mVPolicy == 0 && needed(mVBar, view.height, vh))
      {
        showV = true;
        vw -= vbw;
        view = viewSize(vw, vh);
      }
      if (!showH && mHPolicy == 0 && needed(mHBar, view.width, vw))
      {
        showH = true;
        vh -= hbh;
        view = viewSize(vw, vh);
        if (!showV && mVPolicy == 0 && needed(mVBar, view.height, vh))
        {
          showV = true;
          vw -= vbw;
          view = viewSize(vw, vh);
        }
      }
      mSyncing = true;
      try
      {
        mViewport.setBounds(in.left, in.top, Math.max(0, vw), Math.max(0, vh));
        mViewport.setViewSize(view);
      }
      finally
      {
        mSyncing = false;
      }
      mContent.validate();
    }
    mVBar.setVisible(showV);
    mHBar.setVisible(showH);
    mVBar.setBounds(in.left + Math.max(0, vw), in.top, vbw, Math.max(0, vh));
    mHBar.setBounds(in.left, in.top + Math.max(0, vh), Math.max(0, vw), hbh);
    if (!isSelfScrolling())
    {
      // keep the position inside the content after a resize
      Point p = mViewport.getViewPosition();
      setScrollPosition(p.x, p.y);
      syncBars();
    }
  }

  /** Copies the viewport's position and extent into the bars. */
  private void syncBars()
  {
    if (mSyncing)
      return;
    mSyncing = true;
    try
    {
      Rectangle r = mViewport.getViewRect();
      Dimension view = mViewport.getViewSize();
      mHBar.setValues(r.x, r.width, 0, Math.max(view.width, r.x + r.width));
      mVBar.setValues(r.y, r.height, 0, Math.max(view.height, r.y + r.height));
      mHBar.setBlockIncrement(Math.max(1, r.width - 10));
      mVBar.setBlockIncrement(Math.max(1, r.height - 10));
    }
    finally
    {
      mSyncing = false;
    }
  }

  private void barMoved(final JScrollBar bar)
  {
    if (mSyncing)
      return;
    if (isSelfScrolling())
    {
      // The content sets its bars one property at a time; what differs from its origin once it is
      // done is a move by the user.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          scrollContent(bar);
        }
      });
      return;
    }
    mSyncing = true;
    try
    {
      Point p = mViewport.getViewPosition();
      if (bar == mHBar)
        p.x = bar.getValue();
      else
        p.y = bar.getValue();
      mViewport.setViewPosition(p);
    }
    finally
    {
      mSyncing = false;
    }
  }

  private void scrollContent(JScrollBar bar)
  {
    if (!isSelfScrolling())
      return;
    if ((bar == mHBar ? mHPolicy : mVPolicy) == 0 && bar.isVisible() != needed(bar, 0, 0))
      revalidate();
    EwtComponent c = (EwtComponent) mContent;
    Point origin = c.getCanvasOrigin();
    try
    {
      if (bar == mHBar && bar.getValue() != -origin.x)
        c.handleHScroll(bar.getValue(), EwtComponent.SCROLL_JUMP);
      else if (bar == mVBar && bar.getValue() != -origin.y)
        c.handleVScroll(bar.getValue(), EwtComponent.SCROLL_JUMP);
    }
    catch (ScrollableException e)
    {
    }
  }
}
