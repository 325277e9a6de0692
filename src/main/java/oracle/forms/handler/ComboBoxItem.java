/*
 * Turns a pop list item into a combo box whose view (VComboBox by default) also accepts typed
 * text. A key press marks the following text change as the user's until the key is released.
 * textValueChanged then copies the view's USERTEXT into mUserItem and sends the selected index to
 * the engine through setDirty. Selection events switch the Copy menu entry on and off, and the
 * engine can read or replace the typed text through UI.USER_ITEM.
 */
package oracle.forms.handler;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.PrintStream;

import oracle.ewt.lwAWT.lwText.SelectionEvent;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.VComboBox;

/**
 * ComboBoxItem manages the ComboBox item and keeps track of the text
 * entered by the user.
 */
public class ComboBoxItem extends PopListItem implements TextListener, SelectionListener {

  private static int sHandlerClassId = 0;
  private boolean    mDirty = false;
  // set while a key press from the user is being processed
  private boolean    mUserChangedValue = false;
  private String     mUserItem = "";
  /**
   * Whether the view's text selection is empty; starts true, matching no selection.
   */
  private boolean    mSelectionEmpty = true;

  protected Class getDefaultClass() {
    return VComboBox.class;
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  public void keyPressedImpl(KeyEvent event) {
    // Shift+Insert/Delete/End and Ctrl+Insert/C/V/X return without reaching the superclass and
    // without setting the user flag.
    if ((event.isShiftDown() && (event.getKeyCode() == KeyEvent.VK_INSERT ||
         event.getKeyCode() == KeyEvent.VK_DELETE ||
         event.getKeyCode() == KeyEvent.VK_END))) {
      //nullop, never propagate to view
    }
    else if ((event.isControlDown() && (event.getKeyCode() == KeyEvent.VK_INSERT ||
         event.getKeyCode() == KeyEvent.VK_C ||
         event.getKeyCode() == KeyEvent.VK_V ||
         event.getKeyCode() == KeyEvent.VK_X))) {
      //nullop, never propagate to view
    }
    else {
      // Any other key marks changes as the user's until keyReleasedImpl clears the flag.
      mUserChangedValue = true;
      super.keyPressedImpl(event);
    }
  }

  public void keyReleasedImpl(KeyEvent event) {
    mUserChangedValue = false;
    super.keyReleasedImpl(event);
  }

  public void keyTypedImpl(KeyEvent event) {
    // Typed characters with CTRL, META or ALT are consumed but still passed on.
    if ((event.getModifiers()
         & (InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK)) != 0) {
      event.consume();
    }
    super.keyTypedImpl(event);
  }

  public void listProperties(PrintStream ps, String prefix) {
  }

  public synchronized void onCreate(Runform dispatcher, Message message) {
    super.onCreate(dispatcher, message); // call before any other onXXX
    // Listeners are registered by their interface class.
    getView().addListener(TextListener.class, this);
    getView().addListener(SelectionListener.class, this);
  }

  public synchronized void onDestroy() {
    if (getView() != null) {
      getView().removeListener(TextListener.class, this);
      getView().removeListener(SelectionListener.class, this);
    }
    super.onDestroy();
  }

  public synchronized Object onGet(int property) {
    Object result = null;
    switch (property) {
      case 338: //UI.USER_ITEM
        result =  mUserItem;
        break;
      default:
        result = super.onGet( property);
        break;
    }
    return result;
  }

  public synchronized void onRegister(int classId) {
    sHandlerClassId = classId;
  }

  public synchronized boolean onUpdate(int property, Object value) {
    switch (property) {
      case 338: // UI.USER_ITEM
        mUserItem = (String) value;
        // A value from the engine replaces the typed text; setDirty(false) sends nothing.
        setDirty(false);
        break;
      case 117: // UI.MAXIMUM_LENGTH
        getView().setProperty(ID.MAX_LENGTH, (Integer)value);
        break;
      default:
        return super.onUpdate(property, value);
    }
    return true;
  }

  protected void selectValue(Integer index) {
    // -1 means no list entry is chosen, so the stored user text is selected in place of an index.
    if(index.intValue() == -1)
      getView().setProperty(ID.SELECT, mUserItem);
    else
      getView().setProperty(ID.SELECT, index);
    setDirty(false);
  }

  public void selectionChanged(SelectionEvent event) {
    // Acts only on transitions between an empty and a non-empty selection, toggling the cached
    // flag instead of reading it again.
    if (event.isSelectionEmpty() != mSelectionEmpty) {
      mSelectionEmpty = !mSelectionEmpty;
      // The Copy entry follows the selection only while this item has focus and sits in a window;
      // the parent window is cast to ExtendedFrame to reach its menu.
      if (getDispatcher().getFocusOwner() == this && getParentWindow() != null) {
        FormMenu menuBar = ((ExtendedFrame) getParentWindow()).getHandler().getMenu();
        if (menuBar != null && menuBar.getMenuInfo() != null) {
          menuBar.getMenuInfo().doEnableCopy(!mSelectionEmpty);
        }
      }
    }
  }

  public void setDirty(boolean value) {
    // Only true has an effect: it sends the view's selected index as property 131 with SEND_BLOCK
    // and stores the flag.
    if (value) {
      Message msg = new Message(this, 131, getView().getProperty(ID.SELECTEDINDEX));
      getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
      mDirty = value;
    }
  }

  public void textValueChanged(TextEvent event) {
    //Only set the item to user's input if the value has been modified by the user
    if (mUserChangedValue) {
      // The raw typed text comes from the view's USERTEXT property, then setDirty sends the
      // selected index.
      mUserItem = (String) getView().getProperty(ID.USERTEXT);
      setDirty( true);
    }
  }
}
