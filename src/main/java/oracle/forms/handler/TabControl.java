/*
 * Wraps a FormsTabPanel as a forms item. onCreate builds the panel, registers this handler as its
 * tab-panel, focus and key listener, and then applies the creation message through onUpdate.
 * onUpdate handles property changes; property 413 carries a nested message that adds or edits one
 * page through onPageUpdate. A selection the user makes is sent back to the dispatcher as property
 * 411, while the mSetting and mCreating flags stop that from happening for selections made by
 * updates or while a page is being added. Each page's content is a ScrollBox, and the visibility
 * of its inner content is switched as pages are selected and left.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import oracle.ewt.event.Cancelable;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.painter.FGBGColorChange;
import oracle.ewt.painter.FilledRectPainter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.tabPanel.TabPanelEvent;
import oracle.ewt.tabPanel.TabPanelListener;
import oracle.ewt.tabPanel.TabPanelPage;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FormsTabPanel;

public class TabControl extends ComponentItem
  implements TabPanelListener
{
  /**
   * True only while onPageUpdate adds a new page; tabPanelSelectionChanging cancels any selection
   * change raised in that window.
   */
  private boolean mCreating = false;
  /**
   * Set while onUpdate applies property 411, so tabPanelSelectionChanged does not send that
   * selection back to the dispatcher.
   */
  private boolean mSetting = false;
  private FormsTabPanel mTabPanel = null;
  private FormCanvas mTabParent = null;
  /**
   * Shared by all instances; onRegister sets it and getHandlerClassId returns it.
   */
  private static int sHandlerClassId = 0;

  public TabControl()
  {
    setHandler(this);
  }

  public void doAddParent(int parentId)
  {
    // The handler is cast to FormCanvas; if the lookup gives null, the panel is not attached.
    // Index 0 places the tab panel first among the canvas panel's children.
    this.mTabParent = ((FormCanvas)getDispatcher().getHandler(parentId));
    if (this.mTabParent != null)
      this.mTabParent.getPanel().add(this.mTabPanel, 0);
  }

  public void doShowComponent(boolean visible)
  {
    // Focus hiding is forced on during the change and the earlier setting is restored afterwards,
    // so a focusGained call made meanwhile returns early.
    boolean focusHidden = UICommon.isFocusHidden();
    UICommon.setFocusHidden(true);
    // Before hiding, focus is taken off any item that sits inside the tab panel.
    if (!visible)
      loseFocusIfNecessary();
    this.mTabPanel.setVisible(visible);
    // Only the selected page's scroll content is switched here; the selection listeners manage it
    // for the other pages.
    if (this.mTabPanel.getSelectedPage() != null)
      ((ScrollBox)this.mTabPanel.getSelectedPage().getContent()).getContent().setVisible(visible);
    UICommon.setFocusHidden(focusHidden);
  }

  public void focusGained(FocusEvent event)
  {
    if (UICommon.isFocusHidden())
      return;
    // The previous owner is told it lost focus before this item becomes observer and focus owner
    // and reports its own gain.
    ComponentItem focusOwner = getDispatcher().getFocusOwner();
    if (focusOwner == this)
      return;
    if (focusOwner != null)
      focusOwner.sendFocusEvent(false, false);
    getDispatcher().setObserver(this);
    getDispatcher().setFocusOwner(this);
    sendFocusEvent(true, true);
  }

  public void focusLost(FocusEvent event)
  {
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }
  
  public void keyPressedImpl(KeyEvent event)
  {
    // Left and right arrow keys are left to the tab panel itself
    if ((event.isActionKey()) && (event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_RIGHT))
        return;
    super.keyPressedImpl(event);
  }

  public void listProperties(PrintStream stream, String prefix)
  {
  }

  /**
   * Walks up the parents of the focus owner's component, stopping at its content view or a null
   * parent. If the tab panel is met on the way, the owner's window is told to lose focus, but only
   * when it is an ExtendedFrame.
   */
  private void loseFocusIfNecessary()
  {
    ComponentItem focusOwner = getDispatcher().getFocusOwner();
    if (focusOwner != null)
    {
      DrawnPanel contentView = focusOwner.getContentView();
      Component parent = focusOwner.getComponent().getParent();
      boolean onTabPanel = parent == this.mTabPanel;
      while (!onTabPanel && (parent != contentView) && (parent != null))
      {
        parent = parent.getParent();
        if (parent == this.mTabPanel)
          onTabPanel = true;
      }
      if (onTabPanel)
      {
        LWWindow parentWindow = focusOwner.getParentWindow();
        if ((parentWindow != null) && ((parentWindow instanceof ExtendedFrame)))
        {
          ExtendedFrame frame = (ExtendedFrame)parentWindow;
          frame.loseFocus();
        }
      }
    }
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    String dontTruncate = null;
    super.onCreate(runform, message);
    this.mTabPanel = new FormsTabPanel();
    // Truncation is switched off only when the dontTruncateTabs parameter equals "true", in any
    // letter case.
    if (((dontTruncate = getParameter("dontTruncateTabs")) != null)
        && (dontTruncate.equalsIgnoreCase("true")))
      this.mTabPanel.putClientProperty("DontTruncateTabs", Boolean.TRUE);
    this.mTabPanel.setFill(new FGBGColorChange(FilledRectPainter.getPainter(), false));
    setComponent(this.mTabPanel);
    this.mTabPanel.addTabPanelListener(this);
    this.mTabPanel.addFocusListener(this);
    this.mTabPanel.addKeyListener(this);
    // The creation message is applied after the listeners are attached, so its properties reach
    // the new panel.
    onUpdate(message);
  }

  public synchronized void onDestroy()
  {
    this.mTabPanel.removeTabPanelListener(this);
    this.mTabPanel.removeFocusListener(this);
    this.mTabPanel.removeKeyListener(this);
    // Listeners come off before the superclass teardown; after this the null mTabPanel makes the
    // other methods unusable.
    super.onDestroy();
    this.mTabPanel = null;
    this.mTabParent = null;
  }

  /**
   * Entry 0 always holds the page id, and an empty message returns false. With property 415 a page
   * is created for the canvas handler that has that id; otherwise the id is used as the index for
   * getPage. The remaining entries set the label, visibility or enabled state.
   */
  private boolean onPageUpdate(Message message)
  {
    int size = message.size();
    int start = 1;
    if (size < start)
    {
      return false;
    }
    int pageId = ((Integer)message.getValueAt(0)).intValue();
    TabPanelPage page;
    if (message.getPropertyAt(0) == 415)
    {
      String label;
      if ((size > start) && (message.getPropertyAt(start) == 116))
      {
        // Advancing start past the label keeps the property loop below from applying it a second
        // time.
        label = (String)message.getValueAt(start++);
      }
      else
      {
        // Used when no label entry follows; for example, page id 7 gives a label ending in ":7".
        label = "Jv_Unspcfd:" + pageId;
      }
      // Any selection change that adding the page triggers is cancelled while this flag is true.
      this.mCreating = true;
      FormCanvas canvas = 
    
     (FormCanvas)getDispatcher().getHandler(pageId);
      canvas.setDirection(getDirection());
      // The mnemonic marker is located and removed from the text shown; an index of -1 means there
      // is no mnemonic to set.
      int mnemonicIndex = StringUtils.getMnemonicIndex(label);
      String strippedLabel = StringUtils.stripMnemonic(label);
      page = this.mTabPanel.addPage(strippedLabel, 
     
       canvas.getComponent());
      if (mnemonicIndex != -1)
        page.setMnemonicIndex(mnemonicIndex);
      // A pattern still pending on the canvas is applied once its component is on the page.
      if (canvas.isPatternPending())
           canvas.updatePattern(canvas.getPanel(), false);
      this.mCreating = false;
    }
    else
    {
      page = this.mTabPanel.getPage(pageId);
    }
    for (int i = start; i < size; i++)
    {
      int property = message.getPropertyAt(i);
      Object value = message.getValueAt(i);
      switch (property)
      {
      case 116:
        int mnemonicIndex = StringUtils.getMnemonicIndex((String)value);
        page.setLabel(StringUtils.stripMnemonic((String)value));
        if (mnemonicIndex != -1)
          page.setMnemonicIndex(mnemonicIndex);
        break;
      case 173:
             page.setVisible(((Boolean)value).booleanValue());
        break;
      case 144:
             page.setEnabled(((Boolean)value).booleanValue());
        break;
      default:
        break;
      }
    }
    return true;
  }

  public synchronized void onRegister(int classId)
  {
    sHandlerClassId = classId;
  }

  public synchronized boolean onUpdate(int property, Object value)
  {
    boolean result = true;
    switch (property)
    {
    case 174:
      getComponent().requestFocus();
      break;
    default:
      // Properties not handled here go to the superclass, and its false result is passed on.
      if (!super.onUpdate(property, value))
        result = false;
      break;
    case 411:
      // The page is selected with mSetting raised. Focus hiding is switched on only if some page
      // is already selected, and it is switched off again at the end.
      this.mSetting = true;
      int pageIndex = ((Integer)value).intValue();
      if (this.mTabPanel.getIndexOf(this.mTabPanel.getSelectedPage()) != -1)
        UICommon.setFocusHidden(true);
      this.mTabPanel.getPage(pageIndex).setSelected(true);
      ((ScrollBox)this.mTabPanel.getSelectedPage().getContent()).getContent().setVisible(true);
      this.mSetting = false;
      UICommon.setFocusHidden(false);
      break;
    case 412:
      // Byte values 0, 3 and 4 give orientation 0; every other value gives 1.
      switch (((Byte)value).byteValue())
      {
      case 0:
      case 3:
      case 4:
        this.mTabPanel.setOrientation(0);
        break;
      default:
        this.mTabPanel.setOrientation(1);
      }
        break;
    case 413:
      // The nested message's result becomes this call's result, so an empty one returns false.
      result = onPageUpdate((Message)value);
    }
    return result;
  }

  /**
   * Gives every page whose content is an LWComponent the new reading direction. For direction 2 a
   * ScrollBox is scrolled to its right edge: content 800 wide in a box 500 wide scrolls to x 300.
   * Any other direction scrolls it to the origin.
   */
  public void setDirection(byte direction)
  {
    super.setDirection(direction);
    int pageCount = this.mTabPanel.getPageCount();
    for (int i = 0; i < pageCount; i++)
    {
      TabPanelPage page = this.mTabPanel.getPage(i);
      if ((page.getContent() instanceof LWComponent))
      {
        LWComponent content = (LWComponent)page.getContent();
        content.setReadingDirection(getLWDirection(direction));
        if ((content instanceof ScrollBox))
        {
          ScrollBox box = (ScrollBox)content;
          if (direction == 2)
          {
            Rectangle bounds = box.getContent().getBounds();
            Dimension boxSize = box.getSize();
            box.setScrollPosition(bounds.width - boxSize.width, bounds.y);
          }
          else
          {
            box.setScrollPosition(0, 0);
          }
        }
      }
    }
  }

  public void tabPanelSelectionChanged(TabPanelEvent event)
  {
    if (!this.mSetting)
    {
      // Only selections not made by onUpdate reach the dispatcher. It is called with the new page
      // index and SEND_BLOCK, and afterwards the new page's content is made visible.
      Message message = new Message(this, 411, new Integer(event.getPage().getIndex()));
      getDispatcher().onMessage(message, Runform.SEND_BLOCK);
      ((ScrollBox)this.mTabPanel.getSelectedPage().getContent()).getContent().setVisible(true);
    }
  }

  public void tabPanelSelectionChanging(TabPanelEvent event)
  {
    // Outside page creation, focus is taken off the outgoing page and its content is hidden before
    // the switch.
    if (this.mCreating)
      ((Cancelable)event).cancel();
    else if (this.mTabPanel.getSelectedPage() != null)
    {
      loseFocusIfNecessary();
      ((ScrollBox)this.mTabPanel.getSelectedPage().getContent()).getContent().setVisible(false);
    }
  }
}
