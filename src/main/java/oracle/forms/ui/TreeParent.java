package oracle.forms.ui;

import java.awt.Image;
import java.io.PrintStream;

import oracle.ewt.dTree.DTreeDeferredParent;
import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dTree.DTreeItemFactory;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.forms.handler.TreeItem;
import oracle.forms.test.Test;

/**
 * Represents a branch item in a tree. 
 */
public class TreeParent extends DTreeDeferredParent implements Test
{
  private TreeItem mTree;

	public TreeParent(OneDDataSource dataSource)
	{
		super(dataSource);
	    mTree=((TreeDataSource)dataSource).getTree();
	}

	public Image getIcon() 
	{
		return (Image)getNodeData()[2];
	}

	public DTreeItemFactory getItemFactory()
	{
		return TreeFactory.getInstance();
	}

	public String getLabel() 
	{
		return (String)getNodeData()[1];
	}

	/**
	 * Pull out the node data from the parent.
	 * Helper for getIcon and getLabel.
	 */
	private Object[] getNodeData()
	{
		// Uses the same layout as TreeDataSource.getData: 1 label, 2 icon, 3 state.
		return (Object[])getDeferringParent().getChildData(getIndex());
	}

	public boolean isExpandable()
	{
		// The item is always expandable, even before its children are known, because they are
		// fetched through the data source.
		return true;
	}
	
	public void itemAdded(DTreeItem item, int index)
	{
		super.itemAdded(item, index);
		
		// state 1 marks an expanded node
		if (((Integer) getNodeData()[3]).intValue() == 1)
		{
			mTree.setProgrammaticEvent(true);
			setExpanded(true);
			mTree.setProgrammaticEvent(false);
		}
	}

	public void listProperties(PrintStream ps, String indent) 
	{
      // Intentionally empty: icon and label information is not listed
	}
}
