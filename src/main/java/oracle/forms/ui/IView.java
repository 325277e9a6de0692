/*
 * Lets handlers treat every item view alike: they read and write properties keyed by ID or by
 * protocol number, and they add or remove AWT listeners by listener type.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.util.EventListener;

import oracle.forms.properties.ID;

/**
 * The property view of an item: the component that shows it. The handlers set and read the
 * item's properties through it by ID, and hand it the listeners they need.
 */
public interface IView
{
  /**
   * The colour that stands for "no colour of its own": a view given it goes back to the look
   * and feel's colour. It is compared by identity.
   */
  public static final Color DEFAULT_COLOR = new Color(0, 0, 0);

  /**
   * Returns the value of a property, or null when the view does not hold it.
   */
  public Object getProperty(ID id);

  /**
   * Sets a property. Returns whether the view took it.
   */
  public boolean setProperty(ID id, Object value);

  /**
   * Sets a property given by its number, such as a custom property registered by name.
   */
  public boolean setProperty(int id, Object value);

  /**
   * Adds a listener of the given listener interface (FocusListener, KeyListener, ...).
   */
  public void addListener(Class type, EventListener listener);

  /**
   * Removes a listener given earlier to addListener with the same type.
   */
  public void removeListener(Class type, EventListener listener);
}
