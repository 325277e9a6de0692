package oracle.forms.ui;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.event.ListenerManager;
import oracle.forms.handler.TreeItem;

/**
 * Represents the data in a tree item and its given number of children.
 * 
 */
public class TreeDataSource implements OneDDataSource
{  
  private TreeItem mTree;
	private Integer mID;
	private ListenerManager mListeners;
	/**
	 * The four vectors are parallel: slot i of each holds child i's ID, label, icon and state, and
	 * every change applies to all four. A null ID means the child has not been fetched yet;
	 * DUMMY_NODE means it was requested but not delivered.
	 */
	private Vector mIDs;
	private Vector mLabels;
	private Vector mIcons;
	private Vector mState;
	private int mNumChildren = 0;
	
	// "Dummy" node value to indicate that the item was cleared from the tree
	// the next time it is needed the tree should be asked to create it once 
	// again
	public static final int DUMMY_NODE = -1;
	
	public TreeDataSource(TreeItem tree, Integer nodeID)
	{
		this(tree, nodeID, null);
	}

	public TreeDataSource(TreeItem tree, Integer nodeID, Integer numChildren)
	{
		mTree = tree;
		mID = nodeID;
		
		if (numChildren != null)
			mNumChildren = numChildren.intValue();
		
		mIDs = new Vector();
		mLabels = new Vector();
		mIcons = new Vector();
		mState = new Vector();
		
		// The slots start null, so getData fetches each child on first access.
		if (mNumChildren > 0)
		{
			mIDs.setSize(mNumChildren);
			mLabels.setSize(mNumChildren);
			mIcons.setSize(mNumChildren);
			mState.setSize(mNumChildren);
		}
	}
	
	public void addChild(int index, Integer id, String label, Image icon, Integer state, int activity_status)
	{
		// Statuses 2 and 3 fill an existing slot instead of inserting a new one
		if (activity_status == 2 || activity_status == 3)
		{
      // For statuses 2 and 3, index must be within the current length, or elementAt throws.
      Integer oldID = (Integer) mIDs.elementAt(index);
      boolean reused = ((oldID != null) && oldID.intValue() == DUMMY_NODE);
      
      // In case of recreation of nodes that were first removed
      // the listeners are resynchronized by removing and re-adding the item
      if (reused)
      {
        // 2002 signals removal and 2001 addition, as processEvent dispatches them.
        processEvent(new OneDDataSourceEvent(this, 2002, index, 1));
      }

			mIDs.setElementAt(id, index);
			mLabels.setElementAt(label, index);
			mIcons.setElementAt(icon, index);
			mState.setElementAt(state, index);

      if (reused)
      {
        processEvent(new OneDDataSourceEvent(this, 2001, index, 1));
      }
		}
		else
		{
			mNumChildren++;

			mIDs.insertElementAt(id, index);
			mLabels.insertElementAt(label, index);
			mIcons.insertElementAt(icon, index);
			mState.insertElementAt(state, index);

			processEvent(new OneDDataSourceEvent(this, 2001, index, 1));
		}
	}

	public void addDataSourceListener(OneDDataSourceListener listener)
	{
		if (mListeners == null) mListeners = new ListenerManager();
		mListeners.addListener(listener);
	}

	public Object getData(int itemIndex)
	{
		Object[] node = new Object[4];

		// Only the upper bound is checked here; a negative index throws from Vector.
		if (itemIndex < mIDs.size())
		{  
      node[0] = mIDs.elementAt(itemIndex);
			if (node[0] == null)
			{
				// getNode may fill the slot before it returns, so the ID is read again.
				mTree.getNode(mID, new Integer(itemIndex));
				node[0] = mIDs.elementAt(itemIndex);
        
        if(node[0] == null)
        {
          // Put dummy node to prevent the call to the server at
          // every access as it has already been requested from the server
          mIDs.setElementAt(new Integer(DUMMY_NODE), itemIndex);
        }
			}

			node[1] = mLabels.elementAt(itemIndex);
			node[2] = mIcons.elementAt(itemIndex);
			node[3] = mState.elementAt(itemIndex);
		}
		else
		{
			throw new IllegalArgumentException(getClass().getName() +
											   ".getData(): illegal index");
		}

		return node;
	}

	public Integer getID(int itemIndex)
	{
		return (Integer) mIDs.elementAt(itemIndex);
	}
	
	public int getIndex(Integer id)
	{
		return mIDs.indexOf(id);
	}

	public int getItemCount()
	{
		return mNumChildren;
	}

	/**
	 * Returns the TreeItem containing this TreeDataSource.
	 * Helper for TreeFactory.
	 */
	public TreeItem getTree()
	{
		return mTree;
	}

	public void modifyChild(int index, int flags, String label, Image icon, Integer state)
	{
		OneDDataSourceEvent event;
      
		// Invalidation is the default event; it is replaced by an addition when leafiness changes.
		event = new OneDDataSourceEvent(this, 2003, index, 1);

		// flag 1: label modified
		if ((flags & 1) != 0)
		{
			mLabels.setElementAt(label, index);
		}
		
		// flag 2: icon modified
		if ((flags & 2) != 0)
		{	
			mIcons.setElementAt(icon, index);
		}
		
		// flag 4: state modified (0 = leaf, 1 = expanded)
		if ((flags & 4) != 0)
		{          
			Integer old_state = (Integer)mState.elementAt(index);
			Integer id = getID(index);
			DTreeItem item = getTree().getCreatedItem(id);
			
			mState.setElementAt(state, index);

			if (item != null)
			{
				if ( (old_state.intValue() == 0 && state.intValue() != 0) ||
					 (state.intValue() == 0 && old_state.intValue() != 0))
				{
					// Leafyness of node is changing: this means, that
					// deletion / addition of the dummy node is needed.
					// This must happen _before_ setExpanded is called.
					
					// Delete the dummy node first
					processEvent(new OneDDataSourceEvent(
											this, 2002, index, 1));
					
					// Insert the node again 
					event = new OneDDataSourceEvent(
										this, 2001, index, 1);
				}
				else
				{
					// No change in leafiness, simply expand or contract
					mTree.setProgrammaticEvent(true);
					item.setExpanded(state.intValue() == 1);
					mTree.setProgrammaticEvent(false);
				}
			}
		}

      // The event is sent after the vectors are updated, so listeners read the new values.
      processEvent(event);
	}

	protected void processEvent(OneDDataSourceEvent event)
	{
		if (mListeners != null)
		{
			Enumeration listeners = mListeners.getListeners();
			if (listeners != null)
			{
				int id = event.getID();

				while (listeners.hasMoreElements())
				{
					OneDDataSourceListener listener = (OneDDataSourceListener) listeners.nextElement();

					switch (id)
					{
						case 2001:
                            listener.itemsAdded(event);
                            break;
						case 2002:
                            listener.itemsRemoved(event);
                            break;
						case 2003:
                            listener.invalidateItems(event);
                            break;
					}
				}
			}
		}
	}

	public void removeChild(int index)
	{
		OneDDataSourceEvent event;
      
		// The event is built with the old index, and listeners are told only after all four
		// vectors shrink.
		event = new OneDDataSourceEvent(this, 2002, index, 1);

		mNumChildren--;
		mIDs.removeElementAt(index);
		mLabels.removeElementAt(index);
		mIcons.removeElementAt(index);
		mState.removeElementAt(index);

		processEvent(event);
	}

	public void removeChildren()
	{
		OneDDataSourceEvent event;
      
		// The count is captured before it is zeroed: 5 children give one removal event covering 0
		// to 4.
		event = new OneDDataSourceEvent(this, 2002, 0, mNumChildren);

		mNumChildren = 0;
		mIDs.removeAllElements();
		mLabels.removeAllElements();
		mIcons.removeAllElements();
		mState.removeAllElements();

		processEvent(event);
	}

	public void removeDataSourceListener(OneDDataSourceListener listener)
	{
		if (mListeners != null) mListeners.removeListener(listener);
	}

	public void resetChildren(int index, int size)
	{
		// Each insert at the same index pushes the earlier ones up, so the null slots fill index
		// to index+size-1. For example, index 2 and size 3 fill slots 2, 3 and 4.
		mNumChildren += size;
		
		for (int i = 0; i < size; i++)
		{
			mIDs.insertElementAt(null, index);
			mLabels.insertElementAt(null, index);
			mIcons.insertElementAt(null, index);
			mState.insertElementAt(null, index);
		}
      
		processEvent(new OneDDataSourceEvent(
			this, 2001, index, size));
	}

	public void setData(int itemIndex, Object node)
	{
	}

	public void setItemCount(Integer size, boolean notify)
	{
		mNumChildren = size.intValue();
      
		// With a size of zero or less, the vectors keep their current length.
		if (mNumChildren > 0)
		{
			mIDs.setSize(mNumChildren);
			mLabels.setSize(mNumChildren);
			mIcons.setSize(mNumChildren);
			mState.setSize(mNumChildren);
		}
      
		if (notify)
			processEvent(new OneDDataSourceEvent(
				this, 2001, 0, mNumChildren));
	}
}
