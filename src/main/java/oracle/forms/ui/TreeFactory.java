package oracle.forms.ui;

import oracle.ewt.dTree.DTreeDeferredChild;
import oracle.ewt.dTree.DTreeDeferringParent;
import oracle.ewt.dTree.DTreeItem;
import oracle.ewt.dTree.DTreeItemFactory;
import oracle.forms.handler.TreeItem;

/**
 * Creates TreeParent and TreeChild instances as needed.
 * 
 */
public class TreeFactory implements DTreeItemFactory
{
	private static DTreeItemFactory sFactory = null;

	private TreeFactory()
	{
	}

	/**
	 * Builds the item for child index of parent. An unknown ID, the dummy ID of a child asked for
	 * but not delivered, or state 0 gives a TreeChild;
	 * otherwise it is a TreeParent whose data source is stored per node ID in the TreeItem, so a
	 * re-created item reuses its loaded children.
	 */
	public DTreeItem createItem(DTreeDeferringParent parent, int index)
	{	
		DTreeDeferredChild child;
		Object[] nodeInfo;
		Integer nodeID;
		TreeDataSource childDataSource=null;
		TreeDataSource dataSource =
			(TreeDataSource) parent.getDataSource();
		TreeItem treeItem=dataSource.getTree();
		
		nodeInfo = (Object[]) dataSource.getData(index);
		nodeID = (Integer) nodeInfo[0];
		
		if (nodeID == null || nodeID.intValue() == TreeDataSource.DUMMY_NODE)
			child = new TreeChild();
		else
		{
			// state 0 marks a leaf node
			if (((Integer)nodeInfo[3]).intValue() == 0)
				child = new TreeChild();
			else
			{
				childDataSource = treeItem.getDataSource(nodeID); 
				if (childDataSource == null)
				{
					childDataSource =
					new TreeDataSource(treeItem, nodeID);
					treeItem.setDataSource(nodeID, childDataSource);					
				}
 				child = new TreeParent(childDataSource);
			}
			if (child != null)
				treeItem.setCreatedItem(nodeID, child);
		}
		
		if (child == null)
		{
			throw new OutOfMemoryError(getClass().getName() + ".createItem");
		}
		return child;
	}

	public static DTreeItemFactory getInstance()
	{
		// One shared factory, created on first use.
		if (sFactory == null)
			sFactory = new TreeFactory();
		return sFactory;
	}
}
