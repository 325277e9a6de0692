/*
 * Adds no behaviour to the tab panel except switching off its own focus traversal keys.
 */
package oracle.forms.ui;

import oracle.ewt.tabPanel.TabPanel;

/**
 * The tab panel of a tab canvas, whose pages hold the canvases of the tab pages.
 */
public class FormsTabPanel extends TabPanel
{
  public FormsTabPanel()
  {
    // Tab and the other keys reach the item's key listener, which sends them to the server.
    setFocusTraversalKeysEnabled(false);
  }
}
