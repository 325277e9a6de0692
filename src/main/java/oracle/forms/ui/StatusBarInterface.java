/*
 * Lets the dispatcher push status values by key number and lets the MDI container fetch the
 * component to place.
 */
package oracle.forms.ui;

import java.awt.Component;

/**
 * A status bar the dispatcher can drive: 6 byte count, 7 round trips, 8 busy state, 9 message,
 * 10 hint.
 */
public interface StatusBarInterface
{
  /**
   * The value's type depends on the key.
   */
  public void setStatusBarProperty(int key, Object value);

  /**
   * The component the MDI container shows as its status bar.
   */
  public Component getComponent();
}
