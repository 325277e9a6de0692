/*
 * Stand-in for the toolkit class oracle.ewt.dTree.DTreeDeferredChild: a tree item made by a
 * DTreeDeferringParent from one entry of its data source. Its label is that entry's text.
 */
package oracle.ewt.dTree;

import java.awt.Image;

public class DTreeDeferredChild implements DTreeItem
{
  DTreeDeferredParent mParent;
  boolean mExpanded;

  public DTreeDeferringParent getDeferringParent()
  {
    return mParent;
  }

  /** The position of this item among its parent's children, -1 when it has no parent. */
  public int getIndex()
  {
    return (mParent == null) ? -1 : mParent.mChildren.indexOf(this);
  }

  public String getLabel()
  {
    if (mParent == null)
      return null;
    Object data = mParent.getChildData(getIndex());
    return (data == null) ? null : data.toString();
  }

  public Image getIcon()
  {
    return null;
  }

  public boolean isExpandable()
  {
    return false;
  }

  public boolean isExpanded()
  {
    return mExpanded;
  }

  public void setExpanded(boolean expanded)
  {
    mExpanded = expanded && isExpandable();
  }

  /** The tree view that shows this item, found through the root; null when not shown. */
  DTree getTree()
  {
    DTreeDeferredChild item = this;
    while (item.mParent != null)
      item = item.mParent;
    return (item instanceof DTreeDeferredParent) ? ((DTreeDeferredParent) item).mTree : null;
  }

  public String toString()
  {
    return getLabel();
  }
}
