/*
 * Stand-in for the toolkit interface oracle.ewt.dTree.DTreeItemFactory: makes the item that shows
 * entry index of a deferring parent's data source.
 */
package oracle.ewt.dTree;

public interface DTreeItemFactory
{
  public DTreeItem createItem(DTreeDeferringParent parent, int index);
}
