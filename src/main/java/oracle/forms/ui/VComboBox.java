/*
 * Shows a combo box item. It handles the list properties itself and passes the rest to a
 * TextProperties built on the combo's own text field. In getProperty, SELECTEDINDEX and USERTEXT
 * are answered before falling through to the shared text properties. Numbered properties are first
 * turned into their shared ID objects.
 */
package oracle.forms.ui;

import java.awt.event.ItemListener;
import java.util.EventListener;

import oracle.ewt.comboBox.ComboBox;
import oracle.forms.properties.ID;

/**
 * The view of a combo box item: its entries (LIST_ELEMENTS), the entry or text it shows (SELECT:
 * an index, or a text with no entry selected), the index selected and the text in its field.
 * The field takes the text properties; item listeners hear of picked entries, the other listeners
 * listen to the field.
 */
public class VComboBox extends ComboBox implements IView
{
  private TextProperties mProperties;

  public VComboBox()
  {
    // Value, alignment and the other text properties act on the combo's field; place, size and
    // border act on the combo itself.
    mProperties = new TextProperties(this, getLWTextField());
    // Tab reaches the item's key listener, which sends it to the server.
    getLWTextField().setFocusTraversalKeysEnabled(false);
  }

  public void addListener(Class type, EventListener listener)
  {
    // Only item listeners stay on the combo box. Every other listener type goes to the field by
    // reflection.
    if (type == ItemListener.class)
      addItemListener((ItemListener)listener);
    else
      mProperties.listen(type, listener, true);
  }

  public Object getProperty(ID id)
  {
    if (id == ID.SELECTEDINDEX)
      return new Integer(getSelectedIndex());
    if (id == ID.USERTEXT)
      return getLWTextField().getText();
    return mProperties.get(id);
  }

  public void removeListener(Class type, EventListener listener)
  {
    if (type == ItemListener.class)
      removeItemListener((ItemListener)listener);
    else
      mProperties.listen(type, listener, false);
  }

  public boolean setProperty(ID id, Object value)
  {
    if (id == ID.LIST_ELEMENTS)
    {
      // A null array just empties the list.
      String[] entries = (String[])value;
      removeAllItems();
      for (int i = 0; (entries != null) && (i < entries.length); i++)
        addItem(entries[i]);
    }
    else if (id == ID.SELECT)
    {
      // An Integer selects that entry. Any other value must be a String, or the cast throws.
      if (value instanceof Integer)
        setSelectedIndex(((Integer)value).intValue());
      else
      {
        // The selection is cleared first, then the text is set, so the field ends up showing the
        // given text with no entry selected.
        setSelectedIndex(-1);
        getLWTextField().setText((String)value);
      }
    }
    else
      return mProperties.set(id, value);
    return true;
  }

  public boolean setProperty(int id, Object value)
  {
    // ID.toID returns the shared object for a number, so the identity tests in setProperty match.
    // An unknown number gives an unnamed ID that no branch takes, so the result is false.
    return setProperty(ID.toID(id), value);
  }
}
