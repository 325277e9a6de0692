/*
 * Holds a canvas's items at absolute positions, with no layout manager, and records the canvas
 * type, the usage and the last scrolling canvas that the scrolling logic reads back.
 */
package oracle.forms.ui;

import java.awt.Component;
import java.awt.Point;

import oracle.ewt.lwAWT.LWContainer;
import oracle.forms.handler.FormCanvas;

/**
 * The panel of a canvas: it holds the canvas's items at the places the server gives them, and is
 * filled with the canvas's background. Its painter is the canvas handler. The canvas type (0
 * content, 1 and 2 stacked) and usage (2 and 3 toolbars) decide how items on it are scrolled
 * into view.
 */
public class DrawnPanel extends LWContainer
{
  private FormCanvas mPainter;
  /**
   * Starts at 0, a content canvas, until the handler sets the type.
   */
  private int mCanvasType = 0;
  /**
   * Starts at 0, which is not one of the toolbar usages.
   */
  private int mUsage = 0;
  // The canvas that last scrolled this content view.
  private Component mRecentScrollee = null;

  public DrawnPanel(FormCanvas painter)
  {
    mPainter = painter;
    // With no layout, each item stays at the bounds its handler gives it.
    setLayout(null);
    // Opaque, so the panel paints its whole area in the canvas background.
    setOpaque(true);
  }

  public int getCanvasType()
  {
    return mCanvasType;
  }

  public FormCanvas getPainter()
  {
    return mPainter;
  }

  public Component getRecentScrollee()
  {
    return mRecentScrollee;
  }

  public int getUsage()
  {
    return mUsage;
  }

  public void setCanvasType(int type)
  {
    mCanvasType = type;
  }

  public void setOrigin(Point origin)
  {
  }

  public void setRecentScrollee(Component scrollee)
  {
    mRecentScrollee = scrollee;
  }

  public void setUsage(int usage)
  {
    mUsage = usage;
  }
}
