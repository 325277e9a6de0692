/*
 * Stand-in for the toolkit class oracle.ewt.dataSource.OneDDataSourceEvent: a run of items of a
 * OneDDataSource was added (ITEMS_ADDED).
 */
package oracle.ewt.dataSource;

import java.util.EventObject;

public class OneDDataSourceEvent extends EventObject
{
  public static final int ITEMS_ADDED = 2001;

  private int mID;
  private int mStart;
  private int mCount;

  public OneDDataSourceEvent(Object source, int id, int start, int count)
  {
    super(source);
    mID = id;
    mStart = start;
    mCount = count;
  }

  public int getID()
  {
    return mID;
  }

  public int getStartIndex()
  {
    return mStart;
  }

  public int getCount()
  {
    return mCount;
  }
}
