/*
 * Lays out the visible ExtendedFrame windows of a DesktopContainer in one of three ways: cascaded,
 * stacked in horizontal bands, or side by side in vertical strips. Each arrangement calls
 * getFormWindows once and walks that list, so the order from desktop.getWindows() decides which
 * window gets which place. Windows are moved with setLocation or setBounds, and nothing is kept
 * between calls.
 */
package oracle.forms.ui.mdi;

import java.awt.Dimension;
import java.util.Vector;

import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.ui.ExtendedFrame;

/**
 * Arranges the form windows on a desktop, as the Window menu asks.
 */
public class MDIUtils
{
  /**
   * The visible form windows of the desktop, front to back. Dialogs are left out.
   */
  static Vector getFormWindows(DesktopContainer desktop)
  {
    Vector windows = new Vector();
    // Dialogs and hidden windows are dropped by the test below, so every arrangement only touches
    // visible frames.
    LWWindow[] all = desktop.getWindows();
    for (int i = 0; i < all.length; i++)
    {
      if ((all[i] instanceof ExtendedFrame) && all[i].isVisible())
        windows.addElement(all[i]);
    }
    return windows;
  }

  /**
   * Each window keeps its size and is placed deltaX, deltaY further than the one before it; the
   * front window ends last, on top. A window that would leave the desktop starts a new run at
   * the top left.
   */
  public static void cascadeWindows(DesktopContainer desktop, int deltaX, int deltaY)
  {
    Vector windows = getFormWindows(desktop);
    Dimension area = desktop.getSize();
    int x = 0;
    int y = 0;
    // The walk goes from the last element to the first, and each placed window is raised in turn,
    // so the stacking order follows the cascade.
    for (int i = windows.size() - 1; i >= 0; i--)
    {
      LWWindow window = (LWWindow)windows.elementAt(i);
      Dimension size = window.getSize();
      // The x > 0 test means the first window of a run is never reset, even when it is larger than
      // the desktop. Example: a desktop 500 wide, windows 300 wide and deltaX 150 give x = 0, then
      // 150, then 300; 300 + 300 > 500, so the third window starts again at 0,0.
      if ((x > 0) && ((x + size.width > area.width) || (y + size.height > area.height)))
      {
        x = 0;
        y = 0;
      }
      window.setLocation(x, y);
      // Raising each window as it is placed makes every later window lie above the earlier ones.
      window.moveToFront();
      x += deltaX;
      y += deltaY;
    }
  }

  /**
   * The windows share the desktop's height, one above the other, each as wide as the desktop.
   */
  public static void tileWindowsHorizontally(DesktopContainer desktop)
  {
    Vector windows = getFormWindows(desktop);
    Dimension area = desktop.getSize();
    int count = windows.size();
    // With no windows the loop never runs, so count is never used as a divisor when it is zero.
    for (int i = 0; i < count; i++)
    {
      // Each edge is computed from its own index rather than by adding a fixed band height, so the
      // rounding is spread over the bands and they fill the height exactly. Example: height 100
      // with 3 windows gives tops 0, 33, 66 and bottoms 33, 66, 100, so the heights are 33, 33,
      // 34.
      int top = area.height * i / count;
      int bottom = area.height * (i + 1) / count;
      LWWindow window = (LWWindow)windows.elementAt(i);
      window.setBounds(0, top, area.width, bottom - top);
      // This lets the window lay out its contents for its new size.
      window.validate();
    }
  }

  /**
   * The windows share the desktop's width, side by side, each as high as the desktop.
   */
  public static void tileWindowsVertically(DesktopContainer desktop)
  {
    Vector windows = getFormWindows(desktop);
    Dimension area = desktop.getSize();
    int count = windows.size();
    for (int i = 0; i < count; i++)
    {
      // This uses the same rounding split as the horizontal tiling, applied along the width; a
      // width of 100 with 3 windows gives widths 33, 33, 34.
      int left = area.width * i / count;
      int right = area.width * (i + 1) / count;
      LWWindow window = (LWWindow)windows.elementAt(i);
      window.setBounds(left, 0, right - left, area.height);
      window.validate();
    }
  }
}
