package oracle.forms.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.timer.Periodic;
import oracle.forms.engine.Runform;

/**
 * Animated busy bar: a BARWIDTH-pixel bar sweeps across the width and reverses direction after
 * each sweep, with the busy text centred over it. A Periodic timer thread calls run on each tick.
 */
public class StatsIndicator
extends LWContainer
implements Runnable, MouseListener
{
	private Periodic mTimer; // The timer
	private int mInterval;  // in milliseconds (ticks between animations)
	private String mBusyText;  // Text to display
	private boolean mRunning = false; // True if tick still needed
	private int mCount; // Number of ticks in the current sweep
	private boolean mRight = true; // The direction of the animation
	private int mStrWidth; // The width of the busy_text
	private int mStrHeight; // The height of the busy_text
	private Color mForeground = Color.black; // Foreground
	private Color mBackground = Color.lightGray; // Background
	private boolean mCancelInRun = false; // If true then the timer should be cancelled ASAP
	private boolean mKillInRun = false; // If true then the timer should be killed ASAP

	private static final int DIVISIONS = 50; // Number of bar positions per width
	private static final int BARWIDTH = 3; // Width of bar in pixels

  private Runform mDispatcher;

  private boolean mLatencyCheckRunning = false;
  private LatencyTimer mLatencyCheck;
  private Object mLatencyLock = new Object();

  private static final int sLatencyDelay = 2000;

	/**
	 * ms is the tick interval. Text metrics are not measured here, so the text is centred using
	 * zero width and height until setBusyText runs while graphics are available.
	 */
	public StatsIndicator(Runform dispatcher, int ms, String busy_text)
	{
		super();

		mInterval = ms;
		mBusyText = busy_text;
		mCancelInRun = false;
		mKillInRun = false;

    mDispatcher = dispatcher;

    addMouseListener(this);
	}


	/** Get background color */
	public Color getBackground()
	{
		return mBackground;
	}


	/** Get busy text */
	public String getBusyText()
	{
		return mBusyText;
	}


	/** Get foreground color */
	public Color getForeground()
	{
		return mForeground;
	}


	/** Get millisecond interval between animations */
	public int getInterval()
	{
		return mInterval;
	}
	
	/** 
	 * Stop animating - permanently, the actual cancel 
	 * may have to happen in the run method
	 */
	public synchronized void kill()
	{
		// A tick may already be running while this kill happens; mKillInRun makes run kill the
		// timer as well.
		if (mTimer != null && !mTimer.isKilled())
			mTimer.kill();

    removeMouseListener(this);
    // A latency check still ticking is stopped before its dispatcher goes.
    synchronized (mLatencyLock)
    {
      if (mLatencyCheckRunning)
        mLatencyCheck.mLatencyTimer.kill();
      mDispatcher = null;
    }

		mKillInRun = true;
		mRunning = false;
	}

  public void mouseClicked(MouseEvent e)
  {
    // The latency check runs only when the applet parameter latencyCheck is "true", ignoring case,
    // and only on a double or later click.
    String latency = mDispatcher.getApplet().getParameter("latencyCheck");
    if(latency == null || (!latency.equalsIgnoreCase("true")))
      return;

    if(e.getClickCount() >= 2)
    {
      synchronized(mLatencyLock)
      {
        // The lock and flag allow one check at a time; LatencyTimer clears the flag under the same
        // lock when it finishes.
        if(!mLatencyCheckRunning)
        {
          mLatencyCheckRunning = true;
          
          // Start latency check
          mDispatcher.startLatencyTest();

          // Start timer (stops itself after a fixed number of ticks, or at kill)
          mLatencyCheck = new LatencyTimer();
          
          setBusyText("Latency...");
          repaint();
        }
      }
    }
  }
  
  public void mouseEntered(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e){}


	// LWcontainer methods

	/** Draw a bar a few pixels wide to make certain motion is visible */
	public void paintInterior(Graphics g)
	{
		int blank_space = 0;  // If only part of the screen should be used
		int x1=blank_space;   // Upper left for bar on left (when !mRight)
		int y1=blank_space;   // Upper left
		Dimension size = getSize();
		// The arithmetic is integer before the float conversion: width 200 and mCount 10 give
		// 2000/50 = 40.
		float x2 = size.width*mCount/DIVISIONS;        // Upper left for bar on right (when mRight)
		int individual_bar_height = size.height - 2*blank_space;  // Bar height

		int bar_height = size.height;
		g.setColor(mForeground);
		if (mRunning)
		{
			// When moving left, the bar is mirrored from the right edge: width 200 and x2 40 give
			// x 160.
			int x = (mRight)?((int)x2):(size.width-(int)x2);
			g.fillRect(x, 0, BARWIDTH, bar_height);
		}
		else
		{
			// When stopped, the whole area is filled with the background, which erases the last
			// bar.
			g.setColor(mBackground); // same as parent
			g.fillRect(x1, y1, size.width, size.height);
		}

		// Render text
		g.setColor(mForeground);
		int xpos = (size.width-mStrWidth)/2;
		// This baseline centres the ascent vertically: height 20 and ascent 10 give 5 + 10 = 15.
		int ypos = y1+(individual_bar_height-mStrHeight)/2+mStrHeight;
		g.drawString(mBusyText, xpos, ypos);
	}
	

	/** Called for each tick */
	public void run()
	{
		// Only animate while visible, otherwise stop
		if (isVisible())
		{
			mCount++;
			// mCount reaches DIVISIONS-2 = 48, then resets to 0 and the direction flips, so the
			// bar uses positions 0 to 47 of 50.
			if (mCount==DIVISIONS-2)
			{
				mRight = !mRight;

				mCount = 0;
			}
			paintImmediate();
		}
		else
			stop();
		// A cancel or kill requested from another thread is carried out here on the timer thread,
		// after this tick's painting.
		if (mCancelInRun && mTimer != null)
			mTimer.cancel();
		
		if (mKillInRun && mTimer != null && !mTimer.isKilled())
		{
			mTimer.kill();
			mTimer = null;
		}
	}
	

	/** Set color to use when not busy (defaults to light gray) */
	public void setBackground(Color c)
	{
		mBackground = c;
		super.setBackground(c);
	}


	/** Set the text to display next to the indicator while busy */
	public void setBusyText(String t)
	{
		mBusyText = t;
		// With no graphics, for example before the component is displayed, the previous
		// measurements stay in place.
		Graphics g = getGraphics();
		FontMetrics fm = null;
		if (g!=null)
		{
			fm = g.getFontMetrics();
			g.dispose();
		}
		if (fm != null)
		{
			mStrWidth = fm.stringWidth(mBusyText);
			mStrHeight = fm.getAscent();
		}
	}


	/** Set color to use when busy */
	public void setForeground(Color c)
	{
		mForeground = c;
	}


	/** Set milliseconds between animations */
	public void setInterval(int ms)
	{
		mInterval = ms;
	}


	/** Start animating */
	public synchronized void start()
	{
		if (mTimer == null)
		{	
			mTimer = new Periodic(this);
			mTimer.setName("Busy indicator");
			mTimer.setDaemon(true);
			mTimer.setPriority(Thread.MIN_PRIORITY);
		}

		// Calling start while already running does nothing. Otherwise each start begins a fresh
		// sweep from the left, moving right.
		if (!mRunning)
		{
			mTimer.schedule(mInterval);
			mRight = true;  // Set a constant start
			mCount = 0;
			mRunning = true;
			mCancelInRun = false;
			mKillInRun = false;
		}
	}


	/** Stop animating */
	public synchronized void stop()
	{
		if (mRunning && mTimer != null)
		{
			mTimer.cancel();
			mRunning = false;
			// This also asks run to cancel, in case a tick is executing while this cancel happens.
			mCancelInRun = true;
		}

		// The repaint always happens, so paintInterior clears the bar once mRunning is false.
		repaint();
	}

  // --------------------------- inner classes ------------------------
    class LatencyTimer implements Runnable
    {
        private int mLatencyCount = 0;
        private Periodic mLatencyTimer;
        
        public LatencyTimer()
        {
          this(sLatencyDelay);
        }
        
        public LatencyTimer(int delay)
        {
          mLatencyTimer = new Periodic(this, delay);
        }
        
        public void run()
        {
            // Ticks 0 to 5 show a counter and call latencyTick. The seventh tick kills this timer,
            // ends the test and shows the two results as "first:second".
            if(mLatencyCount == 6)
            {
              synchronized(mLatencyLock)
              {
                mLatencyTimer.kill();
                mLatencyTimer = null;

                mDispatcher.endLatencyTest();
                
                mLatencyCheckRunning = false;
                
                long[] results = mDispatcher.getLatencyResults();
                
                if(results != null)
                {
                  long sisTime = results[0];
                  long clientTime  = results[1];
                  
                  setBusyText(String.valueOf(sisTime) + ":" + clientTime);
                  repaint();
                }
              }
            }
            else
            {
              setBusyText("Latency... " + mLatencyCount);
              repaint();
              mDispatcher.latencyTick();
            }
            mLatencyCount++;
        }
    }
}
