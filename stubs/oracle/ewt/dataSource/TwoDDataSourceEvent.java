/*
 * Stand-in for the toolkit class oracle.ewt.dataSource.TwoDDataSourceEvent: a block of columns
 * and rows of a TwoDDataSource that was added, removed or changed.
 */
package oracle.ewt.dataSource;

import java.util.EventObject;

public class TwoDDataSourceEvent extends EventObject
{
  private int mColumnStart;
  private int mColumnCount;
  private int mRowStart;
  private int mRowCount;

  public TwoDDataSourceEvent(Object source, int columnStart, int columnCount,
                             int rowStart, int rowCount)
  {
    super(source);
    mColumnStart = columnStart;
    mColumnCount = columnCount;
    mRowStart = rowStart;
    mRowCount = rowCount;
  }

  public int getColumnStartIndex()
  {
    return mColumnStart;
  }

  public int getColumnCount()
  {
    return mColumnCount;
  }

  public int getRowStartIndex()
  {
    return mRowStart;
  }

  public int getRowCount()
  {
    return mRowCount;
  }
}
