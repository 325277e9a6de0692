/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.AutoScroller: while a drag-selection is
 * held past the edge of a text component, scrolls it by a number of characters every tick and
 * grows the selection to the pointer. Handed to a javax.swing.Timer.
 */
package oracle.ewt.lwAWT.lwText;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class AutoScroller implements ActionListener
{
  private static final AutoScroller _sInstance = new AutoScroller();

  private final Timer _timer = new Timer(100, this);
  private LWTextComponent _target;
  private int _amount;

  public static AutoScroller getAutoScroller()
  {
    return _sInstance;
  }

  public void schedule(LWTextComponent target, int amount)
  {
    _target = target;
    _amount = amount;
    if (!_timer.isRunning())
      _timer.start();
  }

  public void cancel()
  {
    _timer.stop();
    _target = null;
  }

  public void cancel(Component target)
  {
    if (_target == target)
      cancel();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (_target != null)
      _target.autoScroll(_amount);
  }
}
