/*
 * Stand-in for the toolkit interface oracle.ewt.dataSource.TwoDDataSourceListener: told when rows
 * or columns of a TwoDDataSource are added or removed, or cells change.
 */
package oracle.ewt.dataSource;

import java.util.EventListener;

public interface TwoDDataSourceListener extends EventListener
{
  public void rowsAdded(TwoDDataSourceEvent event);

  public void rowsRemoved(TwoDDataSourceEvent event);

  public void columnsAdded(TwoDDataSourceEvent event);

  public void invalidateCells(TwoDDataSourceEvent event);

  public void invalidateRows(TwoDDataSourceEvent event);
}
