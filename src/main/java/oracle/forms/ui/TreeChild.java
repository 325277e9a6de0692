package oracle.forms.ui;

import java.awt.Image;
import java.io.PrintStream;

import oracle.ewt.dTree.DTreeDeferredChild;
import oracle.forms.test.Test;

/**
 * Represents a leaf item in a tree. 
 */
public class TreeChild extends DTreeDeferredChild implements Test
{
	public Image getIcon() 
	{
		return (Image)getNodeData()[2];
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
		// The entry is an array laid out as in TreeDataSource.getData: 0 ID, 1 label, 2 icon, 3
		// state.
		return (Object[])getDeferringParent().getChildData(getIndex());
	}

	public void listProperties(PrintStream ps, String indent) 
	{
      // Intentionally empty: icon and label information is not listed
	}
}
