/*
 * Stand-in for the toolkit class oracle.ewt.dTree.DTreeDeferredParent: a tree item whose children
 * are made by its item factory from its data source when it is first expanded, and kept in step
 * with the data source's events afterwards.
 */
package oracle.ewt.dTree;

import java.util.Vector;

import javax.swing.SwingUtilities;

import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;

public class DTreeDeferredParent extends DTreeDeferredChild
  implements DTreeDeferringParent, OneDDataSourceListener
{
  private OneDDataSource mDataSource;
  private DTreeItemFactory mFactory;
  Vector mChildren = new Vector();
  private boolean mLoaded;
  private boolean mLoading;
  DTree mTree; // set on the root item only

  public DTreeDeferredParent(OneDDataSource dataSource)
  {
    this(dataSource, null);
  }

  public DTreeDeferredParent(OneDDataSource dataSource, DTreeItemFactory factory)
  {
    mDataSource = dataSource;
    mFactory = factory;
    mDataSource.addDataSourceListener(this);
  }

  public OneDDataSource getDataSource()
  {
    return mDataSource;
  }

  public Object getChildData(int index)
  {
    return mDataSource.getData(index);
  }

  public DTreeItemFactory getItemFactory()
  {
    return mFactory;
  }

  public boolean isExpandable()
  {
    return mDataSource.getItemCount() > 0;
  }

  /** Number of child items, making them first if they have not been made yet. */
  public int getItemCount()
  {
    loadItems();
    return mChildren.size();
  }

  public DTreeItem getItem(int index)
  {
    loadItems();
    return (DTreeItem) mChildren.elementAt(index);
  }

  private synchronized void loadItems()
  {
    if (mLoaded)
      return;
    mLoaded = true;
    mLoading = true;
    try
    {
      for (int i = 0, n = mDataSource.getItemCount(); i < n; i++)
        createItem(i);
    }
    catch (RuntimeException e)
    {
      // the data source is being changed on another thread; the reload that follows that
      // change makes the rest
    }
    finally
    {
      mLoading = false;
    }
  }

  private void createItem(int index)
  {
    DTreeItem item = getItemFactory().createItem(this, index);
    if (item instanceof DTreeDeferredChild)
      ((DTreeDeferredChild) item).mParent = this;
    itemAdded(item, index);
  }

  /**
   * Puts a newly made child item at index; the tree view is told unless it is itself asking for
   * this item's children.
   */
  public void itemAdded(DTreeItem item, int index)
  {
    mChildren.insertElementAt(item, index);
    DTree tree = getTree();
    if (tree != null && !mLoading)
      tree.itemsInserted(this, index, 1);
  }

  public void setExpanded(boolean expanded)
  {
    mExpanded = expanded;
    DTree tree = getTree();
    // While the children are being made the view is already expanding this item.
    if (tree != null && !mLoading)
      tree.setItemExpanded(this, expanded);
  }

  /**
   * Away from the event thread the children are not changed one by one: the view drops them and
   * makes them again later, on its own thread.
   */
  private boolean reloadLater()
  {
    if (SwingUtilities.isEventDispatchThread())
      return false;
    DTree tree = getTree();
    if (tree != null)
      tree.reload(this);
    else
      reset();
    return true;
  }

  synchronized void reset()
  {
    for (int i = 0; i < mChildren.size(); i++)
    {
      if (mChildren.elementAt(i) instanceof DTreeDeferredChild)
        ((DTreeDeferredChild) mChildren.elementAt(i)).mParent = null;
      // a dropped parent stays its data source's listener: unloaded, it ignores the events
      if (mChildren.elementAt(i) instanceof DTreeDeferredParent)
        ((DTreeDeferredParent) mChildren.elementAt(i)).reset();
    }
    mChildren.removeAllElements();
    mLoaded = false;
  }

  public synchronized void itemsAdded(OneDDataSourceEvent event)
  {
    if (!mLoaded || reloadLater())
      return;
    for (int i = 0; i < event.getCount(); i++)
      createItem(event.getStartIndex() + i);
  }

  public synchronized void itemsRemoved(OneDDataSourceEvent event)
  {
    if (!mLoaded || reloadLater())
      return;
    int start = event.getStartIndex();
    int count = Math.min(event.getCount(), mChildren.size() - start);
    if (count <= 0)
      return;
    Object[] removed = new Object[count];
    for (int i = 0; i < count; i++)
    {
      removed[i] = mChildren.elementAt(start);
      mChildren.removeElementAt(start);
      if (removed[i] instanceof DTreeDeferredChild)
        ((DTreeDeferredChild) removed[i]).mParent = null;
    }
    DTree tree = getTree();
    if (tree != null)
      tree.itemsRemoved(this, start, removed);
  }

  public void invalidateItems(OneDDataSourceEvent event)
  {
    DTree tree = getTree();
    if (mLoaded && tree != null && !reloadLater())
      tree.itemsChanged(this, event.getStartIndex(),
                        Math.min(event.getCount(), mChildren.size() - event.getStartIndex()));
  }
}
