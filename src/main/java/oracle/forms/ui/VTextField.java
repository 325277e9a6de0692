/*
 * Shows a single-line text item that serves both as the view and as the text component of its
 * TextProperties. It handles SECURE itself by switching the display filter, so only the shown
 * string changes and the value does not. All other properties and listeners go through the shared
 * TextProperties.
 */
package oracle.forms.ui;

import java.awt.event.KeyListener;
import java.util.EventListener;

import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwText.displayFilter.IdentityDisplayFilter;
import oracle.forms.properties.ID;

/**
 * The view of a text item: a single-line text field that takes the item's properties. A secure
 * field shows an asterisk for each character of its value.
 */
public class VTextField extends LWTextField implements IView
{
  private TextProperties mProperties;
  private boolean mSecure = false;

  public VTextField()
  {
    // The same object is both the view and the text, so place and value properties act on this
    // field.
    mProperties = new TextProperties(this, this);
  }

  public void addListener(Class type, EventListener listener)
  {
    // An item's key listener gets Tab and the other keys, and sends them to the server; a dialog's
    // own field moves the focus with Tab.
    if (type == KeyListener.class)
      setFocusTraversalKeysEnabled(false);
    mProperties.listen(type, listener, true);
  }

  public Object getProperty(ID id)
  {
    // SECURE is answered here because TextProperties does not handle it.
    if (id == ID.SECURE)
      return new Boolean(mSecure);
    return mProperties.get(id);
  }

  public void removeListener(Class type, EventListener listener)
  {
    mProperties.listen(type, listener, false);
  }

  public boolean setProperty(ID id, Object value)
  {
    if (id == ID.SECURE)
    {
      setTextSecure(((Boolean)value).booleanValue());
      return true;
    }
    return mProperties.set(id, value);
  }

  public boolean setProperty(int id, Object value)
  {
    return setProperty(ID.toID(id), value);
  }

  public void setTextSecure(boolean secure)
  {
    mSecure = secure;
    // The filter keeps no state, so one shared instance serves every secure field.
    setDisplayStringFilter(secure ? SecureFilter.sFilter : IdentityDisplayFilter.getDisplayStringFilter());
    repaint();
  }

  /**
   * Shows one asterisk for each character, so the indices stay those of the value.
   */
  private static class SecureFilter extends IdentityDisplayFilter
  {
    /**
     * The instance every secure field shares.
     */
    static final SecureFilter sFilter = new SecureFilter();

    public String convertString(String value)
    {
      // A null string stays null.
      if (value == null)
        return null;
      // For example, "abc" shows as "***"; the length matches, so each caret position lines up
      // with the value.
      char[] stars = new char[value.length()];
      java.util.Arrays.fill(stars, '*');
      return new String(stars);
    }
  }
}
