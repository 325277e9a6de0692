/*
 * Stand-in for the toolkit interface oracle.ewt.dTree.DTreeItem: a node that a DTree shows.
 */
package oracle.ewt.dTree;

import java.awt.Image;

public interface DTreeItem
{
  public String getLabel();

  public Image getIcon();

  public boolean isExpandable();

  public boolean isExpanded();

  public void setExpanded(boolean expanded);
}
