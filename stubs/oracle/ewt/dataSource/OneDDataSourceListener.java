/*
 * Stand-in for the toolkit interface oracle.ewt.dataSource.OneDDataSourceListener: told when
 * items of a OneDDataSource are added, removed or changed.
 */
package oracle.ewt.dataSource;

import java.util.EventListener;

public interface OneDDataSourceListener extends EventListener
{
  public void itemsAdded(OneDDataSourceEvent event);

  public void itemsRemoved(OneDDataSourceEvent event);

  public void invalidateItems(OneDDataSourceEvent event);
}
