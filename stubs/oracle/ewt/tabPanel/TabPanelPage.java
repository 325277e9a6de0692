/*
 * Stand-in for the toolkit class oracle.ewt.tabPanel.TabPanelPage: one page of a TabPanel, a
 * child of the panel that holds the page's content and is shown while the page is selected. Its
 * label, mnemonic, visibility and enabled state are those of its tab.
 */
package oracle.ewt.tabPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.ewt.lwAWT.LWContainer;

public class TabPanelPage extends LWContainer
{
  private TabPanel mPanel;
  private Component mContent;
  String mLabel;
  int mMnemonic = -1;
  boolean mTabVisible = true;
  /** Stands for this page inside the panel's JTabbedPane; its bounds give the content area. */
  JComponent mPlaceholder = new JPanel(null);

  TabPanelPage(TabPanel panel, String label, Component content)
  {
    mPanel = panel;
    mLabel = label;
    mContent = content;
    mPlaceholder.setOpaque(false);
    setLayout(new BorderLayout());
    if (content != null)
      add(content, BorderLayout.CENTER);
    super.setVisible(false);
  }

  public Component getContent()
  {
    return mContent;
  }

  public int getIndex()
  {
    return mPanel.getIndexOf(this);
  }

  public void setLabel(String label)
  {
    mLabel = label;
    mPanel.updateTabs();
  }

  public void setMnemonicIndex(int index)
  {
    super.setMnemonicIndex(index);
    mMnemonic = index;
    mPanel.updateTabs();
  }

  public void setSelected(boolean selected)
  {
    if (selected)
      mPanel.select(this);
  }

  /** Shows or hides the page's tab. */
  public void setVisible(boolean visible)
  {
    mTabVisible = visible;
    mPanel.updateTabs();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    mPanel.updateTabs();
  }

  void showCard(boolean show)
  {
    super.setVisible(show);
  }
}
