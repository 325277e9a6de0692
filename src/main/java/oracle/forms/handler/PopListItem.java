/*
 * Ties a list view to the server. onCreate takes the view as the component, registers this handler
 * on it for focus, key, mouse and item events, and applies the create message. onUpdate shows
 * server values with mSetting raised, so their item events are not taken for the user's.
 * itemStateChanged marks the item dirty for a user pick, and onDestroy removes the four listeners
 * before the base teardown.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;

/**
 * PopListItem is the base of the list items. Its view holds the entries the server sends
 * (property 940, a string list) and the selected index (property 131, -1 for none). An entry
 * picked by the user marks the item dirty, and the subclass sends the selected index back as
 * property 131.
 */
public abstract class PopListItem extends ComponentItem {

  // set while a value from the server is shown, so the item event it causes is not sent back
  private boolean mSetting = false;

  public PopListItem() {
    setHandler(this);
  }

  public void itemStateChanged(ItemEvent event) {
    // The handler is null after onDestroy, so late events are ignored.
    if (getHandler() == null) {
      return;
    }
    // Only the SELECTED half of a change counts, so the DESELECTED event of the old entry does not
    // mark the item again.
    if (!mSetting && event.getStateChange() == ItemEvent.SELECTED) {
      setDirty(true);
    }
  }

  public synchronized void onCreate(Runform dispatcher, Message message) {
    super.onCreate(dispatcher, message);
    // The view must be a Component; it becomes the component the shared properties act on.
    setComponent((Component) getView());
    getView().addListener(FocusListener.class, this);
    getView().addListener(KeyListener.class, this);
    getView().addListener(MouseListener.class, this);
    getView().addListener(ItemListener.class, this);
    // The listeners are in place first, so the entries and index from the create message fire item
    // events that mSetting hides.
    onUpdate(message);
  }

  public synchronized void onDestroy() {
    if (getView() != null) {
      getView().removeListener(FocusListener.class, this);
      getView().removeListener(KeyListener.class, this);
      getView().removeListener(MouseListener.class, this);
      getView().removeListener(ItemListener.class, this);
    }
    super.onDestroy();
  }

  public synchronized Object onGet(int property) {
    switch (property) {
      case 131: // AID.VALUE_PROPERTY
        return getView().getProperty(ID.SELECTEDINDEX);
      default:
        return super.onGet(property);
    }
  }

  public synchronized boolean onUpdate(int property, Object value) {
    switch (property) {
      case 131: // AID.VALUE_PROPERTY: the selected index
        mSetting = true;
        // The value must be an Integer.
        selectValue((Integer) value);
        mSetting = false;
        break;
      case 940: // ID.LIST_ELEMENTS
        mSetting = true;
        getView().setProperty(ID.LIST_ELEMENTS, value);
        mSetting = false;
        break;
      default:
        return super.onUpdate(property, value);
    }
    return true;
  }

  /**
   * Shows the entry at the index, -1 meaning none.
   */
  protected abstract void selectValue(Integer index);

  /**
   * A dirty mark tells the server of the selected index.
   */
  public abstract void setDirty(boolean value);
}
