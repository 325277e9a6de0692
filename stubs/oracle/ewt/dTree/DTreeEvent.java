/*
 * Stand-in for the toolkit class oracle.ewt.dTree.DTreeEvent: names the DTree item that was
 * expanded, collapsed or selected; the source is the DTree.
 */
package oracle.ewt.dTree;

import java.util.EventObject;

public class DTreeEvent extends EventObject
{
  private DTreeItem mItem;

  public DTreeEvent(Object source, DTreeItem item)
  {
    super(source);
    mItem = item;
  }

  public DTreeItem getItem()
  {
    return mItem;
  }
}
