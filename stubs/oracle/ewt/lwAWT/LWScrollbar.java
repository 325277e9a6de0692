/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.LWScrollbar: a lightweight scroll bar handed to
 * a javax.swing.JScrollBar child. Like java.awt.Scrollbar it reports only what the user does, as
 * AdjustmentEvents whose source is the LWScrollbar and whose type says how the value moved (unit or
 * block increment/decrement, or TRACK); setting values from code reports nothing. Mouse presses and
 * releases on the bar reach this component's mouse listeners.
 */
package oracle.ewt.lwAWT;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class LWScrollbar extends LWComponent
{
  private Bar mBar = new Bar();
  private boolean mSetting;
  private int mValue;
  private int mPendingType = AdjustmentEvent.TRACK;

  public LWScrollbar()
  {
    setLayout(new BorderLayout());
    add(mBar, BorderLayout.CENTER);
    mBar.addAdjustmentListener(new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        int type = mPendingType;
        mPendingType = AdjustmentEvent.TRACK;
        // the bar also reports the end of a drag or press, with the value unchanged
        if (!mSetting && e.getValue() != mValue)
          fireAdjustment(type, e.getValue());
        mValue = e.getValue();
      }
    });
    forwardMouse(mBar);
  }

  /** The JScrollBar's arrow buttons are its children, so their presses are forwarded too. */
  private void forwardMouse(Component c)
  {
    c.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        forward(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        mPendingType = AdjustmentEvent.TRACK;
        forward(e);
      }
    });
    if (c instanceof Container)
    {
      Component[] cs = ((Container) c).getComponents();
      for (int i = 0; i < cs.length; i++)
        forwardMouse(cs[i]);
    }
  }

  private void forward(MouseEvent e)
  {
    MouseEvent m = SwingUtilities.convertMouseEvent(e.getComponent(), e, this);
    java.awt.event.MouseListener[] mls = getMouseListeners();
    for (int i = 0; i < mls.length; i++)
    {
      if (e.getID() == MouseEvent.MOUSE_PRESSED)
        mls[i].mousePressed(m);
      else
        mls[i].mouseReleased(m);
    }
  }

  /** An event sent to the LWScrollbar itself, e.g. a release redispatched by a dialog, goes on to the bar. */
  protected void processEventImpl(AWTEvent e)
  {
    super.processEventImpl(e);
    if (e instanceof MouseEvent && e.getSource() == this)
      mBar.dispatchEvent(SwingUtilities.convertMouseEvent(this, (MouseEvent) e, mBar));
  }

  private void fireAdjustment(int type, int value)
  {
    AdjustmentEvent event = new AdjustmentEvent(mBar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value);
    event.setSource(this);
    Object[] ls = listenerList.getListenerList();
    for (int i = 0; i < ls.length; i += 2)
      if (ls[i] == AdjustmentListener.class)
        ((AdjustmentListener) ls[i + 1]).adjustmentValueChanged(event);
  }

  public void addAdjustmentListener(AdjustmentListener l)
  {
    listenerList.add(AdjustmentListener.class, l);
  }

  public int getValue()
  {
    return mBar.getValue();
  }

  /** Value, visible amount, minimum and maximum at once, as java.awt.Scrollbar.setValues. */
  public void setValues(int value, int visible, int minimum, int maximum)
  {
    mSetting = true;
    try
    {
      mBar.setValues(value, visible, minimum, maximum);
    }
    finally
    {
      mSetting = false;
    }
  }

  public int getUnitIncrement()
  {
    return mBar.getUnitIncrement();
  }

  public void setUnitIncrement(int increment)
  {
    mBar.setUnitIncrement(increment);
  }

  public int getBlockIncrement()
  {
    return mBar.getBlockIncrement();
  }

  public void setBlockIncrement(int increment)
  {
    mBar.setBlockIncrement(increment);
  }

  /** 0 horizontal, 1 vertical (java.awt.Adjustable). */
  public int getOrientation()
  {
    return mBar.getOrientation();
  }

  public void setOrientation(int orientation)
  {
    mBar.setOrientation(orientation);
    revalidate();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    mBar.setEnabled(enabled);
  }

  public Dimension getPreferredSize()
  {
    return isPreferredSizeSet() ? super.getPreferredSize() : mBar.getPreferredSize();
  }

  /**
   * The bar's look asks for the unit or block increment just before it moves the value by
   * one; that tells which kind of move the next value change is.
   */
  private class Bar extends JScrollBar
  {
    public int getUnitIncrement(int direction)
    {
      mPendingType = (direction > 0) ? AdjustmentEvent.UNIT_INCREMENT : AdjustmentEvent.UNIT_DECREMENT;
      return super.getUnitIncrement(direction);
    }

    public int getBlockIncrement(int direction)
    {
      mPendingType = (direction > 0) ? AdjustmentEvent.BLOCK_INCREMENT : AdjustmentEvent.BLOCK_DECREMENT;
      return super.getBlockIncrement(direction);
    }
  }
}
