/*
 * Stand-in for the toolkit class oracle.ewt.tabPanel.TabPanelEvent: names the page that is being
 * or has been selected in a TabPanel; a listener may cancel a selection that is still changing.
 */
package oracle.ewt.tabPanel;

import java.util.EventObject;

import oracle.ewt.event.Cancelable;

public class TabPanelEvent extends EventObject implements Cancelable
{
  private TabPanelPage mPage;
  private boolean mCanceled;

  public TabPanelEvent(TabPanel source, TabPanelPage page)
  {
    super(source);
    mPage = page;
  }

  public TabPanelPage getPage()
  {
    return mPage;
  }

  public void cancel()
  {
    mCanceled = true;
  }

  public boolean isCanceled()
  {
    return mCanceled;
  }
}
