/*
 * Stand-in for the toolkit class oracle.ewt.timer.Periodic: a thread that runs a Runnable at a
 * fixed interval. Made with an interval it starts ticking at once; made without, it waits for
 * schedule. cancel stops the ticks until the next schedule; kill ends the thread.
 */
package oracle.ewt.timer;

public class Periodic extends Thread
{
  private final Runnable mRunnable;
  private int mInterval;
  private boolean mScheduled;
  private boolean mKilled;

  public Periodic(Runnable runnable)
  {
    mRunnable = runnable;
  }

  public Periodic(Runnable runnable, int interval)
  {
    this(runnable);
    schedule(interval);
  }

  /** Runs the Runnable every 'interval' milliseconds from now on. */
  public synchronized void schedule(int interval)
  {
    if (mKilled)
      return;
    mInterval = Math.max(1, interval);
    mScheduled = true;
    if (!isAlive())
      start();
    notifyAll();
  }

  public synchronized void cancel()
  {
    mScheduled = false;
    notifyAll();
  }

  public synchronized void kill()
  {
    mKilled = true;
    mScheduled = false;
    notifyAll();
  }

  public synchronized boolean isKilled()
  {
    return mKilled;
  }

  public void run()
  {
    while (true)
    {
      synchronized (this)
      {
        try
        {
          while (!mKilled && !mScheduled)
            wait();
          if (mKilled)
            return;
          long due = System.currentTimeMillis() + mInterval;
          long left;
          while (!mKilled && mScheduled && ((left = due - System.currentTimeMillis()) > 0))
            wait(left);
          if (mKilled)
            return;
          if (!mScheduled)
            continue;
        }
        catch (InterruptedException e)
        {
          return;
        }
      }
      try
      {
        mRunnable.run();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
      }
    }
  }
}
