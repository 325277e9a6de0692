/*
 * Stand-in for the toolkit interface oracle.ewt.tabPanel.TabPanelListener: told before the
 * selected page of a TabPanel changes (the change can be cancelled) and after it changed.
 */
package oracle.ewt.tabPanel;

import java.util.EventListener;

public interface TabPanelListener extends EventListener
{
  public void tabPanelSelectionChanging(TabPanelEvent event);

  public void tabPanelSelectionChanged(TabPanelEvent event);
}
