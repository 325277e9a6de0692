/*
 * Lays out the applet's frame with nested BorderLayouts. The outer container holds the desktop in
 * the centre, the vertical toolbar on the west and the status bar on the south. Its top box holds
 * the menu row, with the menu bar in the centre and the logo on the east, and the horizontal
 * toolbar below that row. Each setter replaces one of these parts through replace. suspendPainting
 * and resumePainting keep a nesting count that a shared Suspender repaint manager reads, so it can
 * drop repaints while painting is suspended. The last resumePainting repaints everything once.
 */
package oracle.forms.ui.mdi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;

/**
 * The applet's whole surface: the menu bar (with the logo at its end) and the horizontal
 * toolbar on top, the vertical toolbar on the left, the status bar at the foot and the desktop
 * with the form windows in the middle.
 */
public class MDIContainer extends LWContainer
{
  private LWContainer mTop;
  private LWContainer mMenuRow;
  private Component mMenuBar;
  private Component mHorizontalToolBar;
  private Component mVerticalToolBar;
  private Component mStatusBar;
  // Nesting count of suspendPainting calls not yet resumed.
  private int mSuspended = 0;

  public MDIContainer(DesktopContainer desktop, Image logo)
  {
    // The current RepaintManager serves all Swing components, so one Suspender covers every
    // container. The check keeps a second container from installing another one.
    if (!(RepaintManager.currentManager(this) instanceof Suspender))
      RepaintManager.setCurrentManager(new Suspender());
    setLayout(new BorderLayout());
    mTop = new LWContainer(new BorderLayout());
    mMenuRow = new LWContainer(new BorderLayout());
    if (logo != null)
      mMenuRow.add(new Logo(logo), BorderLayout.EAST);
    mTop.add(mMenuRow, BorderLayout.NORTH);
    add(mTop, BorderLayout.NORTH);
    add(desktop, BorderLayout.CENTER);
  }

  /**
   * Puts comp in place of old, in the given container and place. Returns comp.
   */
  private Component replace(LWContainer container, Component old, Component comp, String place)
  {
    // A null old component only adds the new one, and a null new component only removes the old
    // one.
    if (old != null)
      container.remove(old);
    if (comp != null)
      container.add(comp, place);
    // Marks the parent as needing layout, then lays this container out again and repaints it so
    // the change shows.
    container.invalidate();
    validate();
    repaint();
    return comp;
  }

  /**
   * Shows the menu bar, or none for null.
   */
  public void setDefaultMenuBar(LWMenuBar menuBar)
  {
    mMenuBar = replace(mMenuRow, mMenuBar, menuBar, BorderLayout.CENTER);
    if (menuBar != null)
    {
      // The menu row takes on the menu bar's background, so the area behind the logo matches it.
      mMenuRow.setBackground(menuBar.getBackground());
      mMenuRow.setOpaque(true);
    }
  }

  public void setDefaultHorizontalToolBar(Component toolBar)
  {
    mHorizontalToolBar = replace(mTop, mHorizontalToolBar, toolBar, BorderLayout.SOUTH);
  }

  public void setDefaultVerticalToolBar(Component toolBar)
  {
    mVerticalToolBar = replace(this, mVerticalToolBar, toolBar, BorderLayout.WEST);
  }

  public void setDefaultStatusBar(Component statusBar)
  {
    mStatusBar = replace(this, mStatusBar, statusBar, BorderLayout.SOUTH);
  }

  /**
   * The repaints asked for inside this container wait until each suspendPainting has been
   * resumed; then all is painted once.
   */
  public synchronized void suspendPainting()
  {
    // Calls nest: two suspends need two resumes.
    mSuspended++;
  }

  public void resumePainting()
  {
    synchronized (this)
    {
      // A resume that has no matching suspend is ignored, so the count never goes below 0.
      if (mSuspended == 0)
        return;
      mSuspended--;
      // After two suspends and one resume the count is 1, and painting stays off.
      if (mSuspended > 0)
        return;
    }
    // Runs outside the monitor. Repaints dropped while painting was suspended are not queued, so
    // this single repaint is what shows them.
    repaint();
  }

  /**
   * Drops the repaints asked for inside an MDIContainer whose painting is suspended.
   */
  private static class Suspender extends RepaintManager
  {
    public void addDirtyRegion(JComponent c, int x, int y, int width, int height)
    {
      // Walks up from the component. Any enclosing container whose painting is suspended drops the
      // region.
      for (Component p = c; p != null; p = p.getParent())
      {
        if ((p instanceof MDIContainer) && (((MDIContainer)p).mSuspended > 0))
          return;
      }
      super.addDirtyRegion(c, x, y, width, height);
    }
  }

  /**
   * Shows the logo image at its own size.
   */
  private static class Logo extends LWComponent
  {
    private Image mImage;

    Logo(Image image)
    {
      mImage = image;
      // Starts loading the image, since its size is read for layout.
      ImageUtils.loadImage(image);
    }

    public Dimension getPreferredSize()
    {
      // getWidth and getHeight return -1 while the size is unknown, hence the max with 0. The
      // extra 8 gives a 4-pixel margin on each side.
      return new Dimension(Math.max(mImage.getWidth(this), 0) + 8,
                           Math.max(mImage.getHeight(this), 0));
    }

    protected void paintComponent(Graphics g)
    {
      // Drawn 4 pixels in and centred vertically: a 16-pixel image in a 24-pixel row starts at y
      // 4.
      g.drawImage(mImage, 4, (getHeight() - mImage.getHeight(this)) / 2, this);
    }
  }
}
