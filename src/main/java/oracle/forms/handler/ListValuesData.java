/*
 * Serves as both data sources of the list dialog: the column titles form a one-dimensional source
 * and the rows a two-dimensional one, and each change is reported to the listeners of that kind.
 * Null entries in the row vector mark rows not yet received. The run loop scans forward from
 * mNextRequest and asks the dispatcher for each contiguous run of null rows. It then sleeps until
 * setRowCount or stopFetching wakes it; setData and setRowData fill rows without waking it.
 */
package oracle.forms.handler;

import java.awt.Point;
import java.util.Vector;

import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.dataSource.TwoDDataSource;
import oracle.ewt.dataSource.TwoDDataSourceEvent;
import oracle.ewt.dataSource.TwoDDataSourceListener;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

/**
 * Holds the columns and rows of a ListValuesDialog. The column titles are the header source and
 * the cells the table source of its ListView. The server sets the row count (446) and sends rows
 * (451, 122). While the dialog is shown this thread asks the server for the rows still missing,
 * as 451 with the 1-based start row in x and the number of rows in y.
 */
public class ListValuesData extends Thread implements OneDDataSource, TwoDDataSource
{
  private ListValuesDialog mDialog;
  private Vector mColumns = new Vector();
  // one Object[] of cells per row, null until the row arrives
  private Vector mRows = new Vector();
  private Vector mHeaderListeners = new Vector();
  private Vector mTableListeners = new Vector();
  // rows from here on have not been asked for since the count last changed
  private int mNextRequest = 0;
  private boolean mStopped = false;

  public ListValuesData(ListValuesDialog dialog)
  {
    super("ListValuesData");
    // As a daemon, the thread does not keep the JVM alive if stopFetching is never called.
    setDaemon(true);
    mDialog = dialog;
  }

  public synchronized void addColumn(String title)
  {
    int column = mColumns.size();
    mColumns.addElement(title);
    for (int i = 0; i < mTableListeners.size(); i++)
      ((TwoDDataSourceListener)mTableListeners.elementAt(i)).columnsAdded(
        new TwoDDataSourceEvent(this, column, 1, 0, mRows.size()));
    for (int i = 0; i < mHeaderListeners.size(); i++)
      ((OneDDataSourceListener)mHeaderListeners.elementAt(i)).itemsAdded(
        new OneDDataSourceEvent(this, OneDDataSourceEvent.ITEMS_ADDED, column, 1));
  }

  public void addDataSourceListener(OneDDataSourceListener listener)
  {
    mHeaderListeners.addElement(listener);
  }

  public void addDataSourceListener(TwoDDataSourceListener listener)
  {
    mTableListeners.addElement(listener);
  }

  /**
   * The title of the column.
   */
  public synchronized Object getData(int column)
  {
    return mColumns.elementAt(column);
  }

  /**
   * The cell, or null while its row has not arrived.
   */
  public synchronized Object getData(int column, int row)
  {
    if (row >= mRows.size())
      return null;
    Object[] cells = (Object[])mRows.elementAt(row);
    // A short row array reads as null in its extra columns, for example a row sent before a column
    // was added.
    return (cells != null && column < cells.length) ? cells[column] : null;
  }

  /**
   * The number of columns.
   */
  public synchronized int getItemCount()
  {
    return mColumns.size();
  }

  public synchronized int getRowCount()
  {
    return mRows.size();
  }

  /**
   * Asks for each run of missing rows once, then waits for the count to change, until stopped.
   */
  public void run()
  {
    while (true)
    {
      int start;
      int end;
      synchronized (this)
      {
        // Rows that have arrived are skipped. The thread waits only when the scan reaches the end,
        // and a stop ends it.
        while (!mStopped && (mNextRequest >= mRows.size() || mRows.elementAt(mNextRequest) != null))
        {
          if (mNextRequest < mRows.size())
            mNextRequest++;
          else
          {
            try
            {
              wait();
            }
            catch (InterruptedException e)
            {
              return;
            }
          }
        }
        if (mStopped)
          return;
        start = mNextRequest;
        end = start;
        // Example: with rows 0 and 1 present and rows 2 to 4 null, start is 2 and end is 5, so the
        // request is Point(3, 3).
        while (end < mRows.size() && mRows.elementAt(end) == null)
          end++;
        // Moving past the run before sending means each run is asked for once; rows that never
        // arrive are asked for again only after the count changes.
        mNextRequest = end;
      }
      // The dialog loses its dispatcher when it is destroyed meanwhile.
      Runform dispatcher = mDialog.getDispatcher();
      // The send is made outside the lock, so the data methods are not blocked while it runs.
      if (dispatcher != null)
        dispatcher.onMessage(new Message(mDialog, 451, new Point(start + 1, end - start)), Runform.SEND_BLOCK);
    }
  }

  /**
   * Puts a cell in place, making its row if it has not arrived.
   */
  public synchronized void setData(int column, int row, Object value)
  {
    if (row >= mRows.size())
      setRowCount(row + 1);
    Object[] cells = (Object[])mRows.elementAt(row);
    if (cells == null || column >= cells.length)
    {
      // Example: a new cell at column 5 with 3 columns gives a row array of 6, and a cell at
      // column 1 with 3 columns gives one of 3.
      Object[] grown = new Object[Math.max(column + 1, mColumns.size())];
      if (cells != null)
        System.arraycopy(cells, 0, grown, 0, cells.length);
      cells = grown;
      mRows.setElementAt(cells, row);
    }
    cells[column] = value;
    for (int i = 0; i < mTableListeners.size(); i++)
      ((TwoDDataSourceListener)mTableListeners.elementAt(i)).invalidateCells(
        new TwoDDataSourceEvent(this, column, 1, row, 1));
  }

  /**
   * Sets the number of rows. Rows kept keep their cells, and new rows are missing until they
   * arrive or are fetched.
   */
  public synchronized void setRowCount(int count)
  {
    int oldCount = mRows.size();
    mRows.setSize(count);
    // The scan restarts at row 0, so rows still missing under the new count are asked for again.
    mNextRequest = 0;
    notifyAll();
    for (int i = 0; i < mTableListeners.size(); i++)
    {
      TwoDDataSourceListener listener = (TwoDDataSourceListener)mTableListeners.elementAt(i);
      // Example: going from 10 to 25 rows reports 15 rows added at row 10, going from 25 to 10
      // reports 15 removed at row 10, and equal counts report nothing.
      if (count > oldCount)
        listener.rowsAdded(new TwoDDataSourceEvent(this, 0, mColumns.size(), oldCount, count - oldCount));
      else if (count < oldCount)
        listener.rowsRemoved(new TwoDDataSourceEvent(this, 0, mColumns.size(), count, oldCount - count));
    }
  }

  public synchronized void setRowData(int row, String[] cells)
  {
    if (row >= mRows.size())
      setRowCount(row + 1);
    // The whole row is replaced by the given array, whose length may differ from the column count.
    mRows.setElementAt(cells, row);
    for (int i = 0; i < mTableListeners.size(); i++)
      ((TwoDDataSourceListener)mTableListeners.elementAt(i)).invalidateRows(
        new TwoDDataSourceEvent(this, 0, mColumns.size(), row, 1));
  }

  /**
   * Ends the fetching. With wait, returns once the thread has ended, unless called on it.
   */
  public void stopFetching(boolean wait)
  {
    synchronized (this)
    {
      mStopped = true;
      notifyAll();
    }
    // A join from the fetch thread itself would wait forever, which is why the current thread is
    // checked first.
    if (wait && Thread.currentThread() != this)
    {
      try
      {
        join();
      }
      catch (InterruptedException e)
      {
      }
    }
  }
}
