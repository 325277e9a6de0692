/*
 * Stand-in for the toolkit class oracle.ewt.tabPanel.TabPanel: a set of TabPanelPages with tabs.
 * The tabs are drawn and operated by a javax.swing.JTabbedPane child (mouse, arrow keys and Alt
 * mnemonics), each visible page being one tab; the pages themselves are children of the
 * TabPanel laid over the tabbed pane's content area, only the selected one shown. A selection,
 * by the user or by code, is announced to TabPanelListeners first as changing (cancelable), then
 * as changed. With the focus on the panel, Left and Right select the neighbouring page.
 */
package oracle.ewt.tabPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import oracle.ewt.lwAWT.LWContainer;

public class TabPanel extends LWContainer
{
  private Vector mPages = new Vector();
  private TabPanelPage mSelected;
  private Tabs mTabs = new Tabs();
  private boolean mUpdating;

  public TabPanel()
  {
    setLayout(null);
    setFocusable(true);
    mTabs.setFocusable(false);
    add(mTabs);
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "previous");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "next");
    getActionMap().put("previous", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        step(-1);
      }
    });
    getActionMap().put("next", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        step(1);
      }
    });
  }

  public boolean isOptimizedDrawingEnabled()
  {
    return false;
  }

  public TabPanelPage addPage(String label, Component content)
  {
    TabPanelPage page = new TabPanelPage(this, label, content);
    mPages.addElement(page);
    add(page, 0);
    updateTabs();
    if (mSelected == null)
      select(page);
    return page;
  }

  public TabPanelPage getPage(int index)
  {
    return (TabPanelPage) mPages.elementAt(index);
  }

  public int getPageCount()
  {
    return mPages.size();
  }

  public int getIndexOf(TabPanelPage page)
  {
    return (page == null) ? -1 : mPages.indexOf(page);
  }

  public TabPanelPage getSelectedPage()
  {
    return mSelected;
  }

  /** 0 puts the tabs on top, 1 at the bottom. */
  public void setOrientation(int orientation)
  {
    mTabs.setTabPlacement((orientation == 1) ? JTabbedPane.BOTTOM : JTabbedPane.TOP);
    revalidate();
    repaint();
  }

  public void addTabPanelListener(TabPanelListener l)
  {
    listenerList.add(TabPanelListener.class, l);
  }

  public void removeTabPanelListener(TabPanelListener l)
  {
    listenerList.remove(TabPanelListener.class, l);
  }

  /** Pops up a menu of the visible pages under the tabs; choosing one selects it. */
  public void showDropDownMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    for (int i = 0; i < mPages.size(); i++)
    {
      final TabPanelPage page = getPage(i);
      if (!page.mTabVisible)
        continue;
      JMenuItem item = new JMenuItem(page.mLabel);
      item.setEnabled(page.isEnabled());
      if (page.mLabel != null && page.mMnemonic >= 0 && page.mMnemonic < page.mLabel.length())
        item.setDisplayedMnemonicIndex(page.mMnemonic);
      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          select(page);
        }
      });
      menu.add(item);
    }
    if (menu.getComponentCount() > 0)
      menu.show(this, 0, contentArea().y);
  }

  public void setBackground(Color c)
  {
    super.setBackground(c);
    mTabs.setBackground(c);
  }

  public void setForeground(Color c)
  {
    super.setForeground(c);
    mTabs.setForeground(c);
  }

  public void setFont(Font f)
  {
    super.setFont(f);
    mTabs.setFont(f);
  }

  /** Makes page the selected one unless a listener cancels; true when it is selected. */
  boolean select(TabPanelPage page)
  {
    if (page == mSelected)
      return true;
    TabPanelEvent changing = new TabPanelEvent(this, page);
    fire(changing, true);
    if (changing.isCanceled())
    {
      syncSelection();
      return false;
    }
    TabPanelPage old = mSelected;
    mSelected = page;
    if (old != null)
      old.showCard(false);
    page.showCard(true);
    syncSelection();
    revalidate();
    repaint();
    fire(new TabPanelEvent(this, page), false);
    return true;
  }

  private void fire(TabPanelEvent event, boolean changing)
  {
    Object[] ls = listenerList.getListenerList();
    for (int i = 0; i < ls.length; i += 2)
    {
      if (ls[i] != TabPanelListener.class)
        continue;
      if (changing)
        ((TabPanelListener) ls[i + 1]).tabPanelSelectionChanging(event);
      else
        ((TabPanelListener) ls[i + 1]).tabPanelSelectionChanged(event);
    }
  }

  /** Rebuilds the tabs from the pages' labels, mnemonics, visibility and enabled state. */
  void updateTabs()
  {
    mUpdating = true;
    try
    {
      mTabs.removeAll();
      for (int i = 0; i < mPages.size(); i++)
      {
        TabPanelPage page = getPage(i);
        if (!page.mTabVisible)
          continue;
        int tab = mTabs.getTabCount();
        mTabs.addTab(page.mLabel, page.mPlaceholder);
        mTabs.setEnabledAt(tab, page.isEnabled());
        if (page.mLabel != null && page.mMnemonic >= 0 && page.mMnemonic < page.mLabel.length())
        {
          int code = KeyEvent.getExtendedKeyCodeForChar(page.mLabel.charAt(page.mMnemonic));
          if (code != KeyEvent.VK_UNDEFINED)
            mTabs.setMnemonicAt(tab, code);
          mTabs.setDisplayedMnemonicIndexAt(tab, page.mMnemonic);
        }
      }
    }
    finally
    {
      mUpdating = false;
    }
    syncSelection();
    revalidate();
    repaint();
  }

  private void syncSelection()
  {
    mUpdating = true;
    try
    {
      mTabs.setSelectedIndex((mSelected == null) ? -1 : mTabs.indexOfComponent(mSelected.mPlaceholder));
    }
    finally
    {
      mUpdating = false;
    }
  }

  /** Selects the next (step 1) or previous (step -1) visible, enabled page. */
  private void step(int step)
  {
    int n = mPages.size();
    int i = getIndexOf(mSelected);
    for (int k = 1; k < n; k++)
    {
      TabPanelPage page = getPage(((i + step * k) % n + n) % n);
      if (page.mTabVisible && page.isEnabled())
      {
        select(page);
        return;
      }
    }
  }

  /** The part of the panel under the tabs, where the selected page is shown. */
  private Rectangle contentArea()
  {
    mTabs.setBounds(0, 0, getWidth(), getHeight());
    mTabs.doLayout();
    if (mTabs.getTabCount() == 0)
      return new Rectangle(0, 0, getWidth(), getHeight());
    return mTabs.getComponentAt(0).getBounds();
  }

  public void doLayout()
  {
    Rectangle r = contentArea();
    for (int i = 0; i < mPages.size(); i++)
    {
      TabPanelPage page = getPage(i);
      page.setBounds(r);
      if (page.isVisible())
        page.validate();
    }
  }

  /** The tabbed pane hands every selection, by mouse, key or mnemonic, to select(). */
  private class Tabs extends JTabbedPane
  {
    public void setSelectedIndex(int index)
    {
      if (mUpdating || index < 0)
      {
        super.setSelectedIndex(index);
        return;
      }
      Component c = getComponentAt(index);
      for (int i = 0; i < mPages.size(); i++)
        if (getPage(i).mPlaceholder == c)
          select(getPage(i));
    }
  }
}
