/*
 * Stand-in for the toolkit interface oracle.ewt.dataSource.TwoDDataSource: a table of cells that
 * a view reads by column and row and watches through TwoDDataSourceListeners.
 */
package oracle.ewt.dataSource;

public interface TwoDDataSource
{
  public void addDataSourceListener(TwoDDataSourceListener listener);

  public Object getData(int column, int row);
}
