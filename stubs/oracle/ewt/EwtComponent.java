/*
 * Stand-in for the toolkit class oracle.ewt.EwtComponent: a look-and-feel aware LWComponent
 * whose canvas a scroll box can scroll. The scroll box attaches its scroll bars as
 * Adjustables; the canvas origin and size are pushed into them, and a moved bar comes back
 * through handleHScroll/handleVScroll.
 */
package oracle.ewt;

import java.awt.Adjustable;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.util.ImmInsets;

public class EwtComponent extends LWComponent
{
  /** Scroll actions: the bar was dragged or set to a position. */
  public static final int SCROLL_JUMP = 4;

  private Adjustable mHAdjustable;
  private Adjustable mVAdjustable;

  public EwtComponent()
  {
  }

  public boolean isHScrollable()
  {
    return false;
  }

  public boolean isVScrollable()
  {
    return false;
  }

  public void attachHAdjustable(Adjustable adjustable)
    throws ScrollableException
  {
    if (!isHScrollable())
      throw new ScrollableException(getBaseClassName() + ": no such scroll bar or action");
    mHAdjustable = adjustable;
    updateAdjustables();
  }

  public void attachVAdjustable(Adjustable adjustable)
    throws ScrollableException
  {
    if (!isVScrollable())
      throw new ScrollableException(getBaseClassName() + ": no such scroll bar or action");
    mVAdjustable = adjustable;
    updateAdjustables();
  }

  public Adjustable getHAdjustable()
  {
    return mHAdjustable;
  }

  public Adjustable getVAdjustable()
  {
    return mVAdjustable;
  }

  /** A bar moved: with SCROLL_JUMP the canvas origin becomes -position. */
  public void handleHScroll(int position, int action)
    throws ScrollableException
  {
    if (action != SCROLL_JUMP)
      throw new ScrollableException(getBaseClassName() + ": no such scroll bar or action");
    setCanvasOrigin(-position, getCanvasOriginY());
  }

  public void handleVScroll(int position, int action)
    throws ScrollableException
  {
    if (action != SCROLL_JUMP)
      throw new ScrollableException(getBaseClassName() + ": no such scroll bar or action");
    setCanvasOrigin(getCanvasOriginX(), -position);
  }

  public void setCanvasOrigin(int x, int y)
  {
    super.setCanvasOrigin(x, y);
    updateAdjustables();
  }

  protected void setCanvasSize(int width, int height)
  {
    super.setCanvasSize(width, height);
    updateAdjustables();
  }

  // Range 0 to the canvas size, visible amount the inner size, value the scrolled distance.
  private void updateAdjustables()
  {
    Adjustable h = getHAdjustable();
    Adjustable v = getVAdjustable();
    if ((h == null) && (v == null))
      return;
    ImmInsets si = getScrollInsets();
    if (h != null)
    {
      int visible = Math.max(0, getInnerWidth() - si.left - si.right);
      _set(h, getCanvasWidth() - si.left - si.right, visible, -getCanvasOriginX());
    }
    if (v != null)
    {
      int visible = Math.max(0, getInnerHeight() - si.top - si.bottom);
      _set(v, getCanvasHeight() - si.top - si.bottom, visible, -getCanvasOriginY());
    }
  }

  private static void _set(Adjustable a, int max, int visible, int value)
  {
    max = Math.max(max, visible);
    a.setMinimum(0);
    a.setMaximum(max);
    a.setVisibleAmount(visible);
    a.setValue(Math.max(0, Math.min(value, max - visible)));
    a.setBlockIncrement(Math.max(1, visible));
  }
}
