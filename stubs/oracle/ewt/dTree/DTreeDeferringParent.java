/*
 * Stand-in for the toolkit interface oracle.ewt.dTree.DTreeDeferringParent: a tree node whose
 * children are made from a data source only when they are needed.
 */
package oracle.ewt.dTree;

import oracle.ewt.dataSource.OneDDataSource;

public interface DTreeDeferringParent
{
  public OneDDataSource getDataSource();

  public Object getChildData(int index);
}
