/*
 * Acts as a transparent glass pane whose visibility and cursor follow two inputs: the busy flag
 * from the dispatcher and a cursor override from the server. updateCursor combines them, and the
 * busy wait cursor takes precedence over any override. The pane is shown only while one of them is
 * active. While busy, it listens to the mouse so the events stop at the pane.
 */
package oracle.forms.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import oracle.ewt.lwAWT.LWComponent;

/**
 * Lies over the whole applet (or its separate frame) as its glass pane. While the dispatcher is
 * busy it shows the wait cursor and grabs the mouse, so clicks do not reach the form. A cursor
 * style the server asks for (property 236) is shown over the applet until it is reset.
 */
public class FormMouseGrabProvider extends LWComponent
{
  private boolean mBusy = false;
  private Cursor mOverrideCursor = null;
  // Listening is enough to take the events: the pane becomes their target.
  private MouseAdapter mGrab = new MouseAdapter() {};

  public FormMouseGrabProvider()
  {
    setOpaque(false);
    setVisible(false);
  }

  public boolean isBusy()
  {
    return mBusy;
  }

  /** The AWT calls run outside this monitor: the event thread repaints the pane under the tree lock. */
  public void setBusy(boolean busy)
  {
    synchronized (this)
    {
      // A repeated call with the same state returns here, so the grab listener is never added
      // twice.
      if (busy == mBusy)
        return;
      mBusy = busy;
    }
    if (busy)
    {
      addMouseListener(mGrab);
      addMouseMotionListener(mGrab);
    }
    else
    {
      removeMouseListener(mGrab);
      removeMouseMotionListener(mGrab);
    }
    // Runs after the listener change so the pane's cursor and visibility match the new state.
    updateCursor();
  }

  /**
   * Cursor styles: 0 default (no override), 1 busy, 2 crosshair, 3 help, 4 insertion.
   */
  public void setOverrideCursor(byte type)
  {
    switch (type)
    {
      case 1:
        mOverrideCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        break;
      case 2:
        mOverrideCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        break;
      case 3:
        mOverrideCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        break;
      case 4:
        mOverrideCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
        break;
      // Code 0 and any unknown code clear the override.
      default:
        mOverrideCursor = null;
        break;
    }
    updateCursor();
  }

  private void updateCursor()
  {
    // While busy the wait cursor shows; the override cursor comes back once busy ends, unless it
    // was cleared in the meantime.
    if (mBusy)
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    else
      setCursor(mOverrideCursor);
    // When neither is active, the pane hides and the mouse reaches the form again.
    setVisible(mBusy || (mOverrideCursor != null));
  }
}
