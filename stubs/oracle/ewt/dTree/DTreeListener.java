/*
 * Stand-in for the toolkit interface oracle.ewt.dTree.DTreeListener: told when a DTree item is
 * expanded, collapsed or selected.
 */
package oracle.ewt.dTree;

import java.util.EventListener;

public interface DTreeListener extends EventListener
{
  public void itemExpanded(DTreeEvent event);

  public void itemCollapsed(DTreeEvent event);

  public void itemSelected(DTreeEvent event);
}
