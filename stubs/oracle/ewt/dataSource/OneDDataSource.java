/*
 * Stand-in for the toolkit interface oracle.ewt.dataSource.OneDDataSource: a list of items that a
 * view reads by index and watches through OneDDataSourceListeners.
 */
package oracle.ewt.dataSource;

public interface OneDDataSource
{
  public void addDataSourceListener(OneDDataSourceListener listener);

  public Object getData(int index);

  public int getItemCount();
}
