/*
 * Stand-in for the toolkit class oracle.ewt.event.ListenerManager: a list of listeners that
 * can be walked while listeners are added or removed (getListeners walks a copy).
 */
package oracle.ewt.event;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

public class ListenerManager
{
  private final Vector mListeners = new Vector();

  public ListenerManager()
  {
  }

  public synchronized void addListener(EventListener listener)
  {
    if (!mListeners.contains(listener))
      mListeners.addElement(listener);
  }

  public synchronized void removeListener(EventListener listener)
  {
    mListeners.removeElement(listener);
  }

  /** The listeners at the time of the call, or null when there are none. */
  public synchronized Enumeration getListeners()
  {
    if (mListeners.isEmpty())
      return null;
    return ((Vector)mListeners.clone()).elements();
  }
}
