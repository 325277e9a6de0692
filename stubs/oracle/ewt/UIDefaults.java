/*
 * Stand-in for the toolkit class oracle.ewt.UIDefaults: a look and feel's table of named values
 * (colours under the LookAndFeel keys), handed to javax.swing.UIDefaults.
 */
package oracle.ewt;

public class UIDefaults extends javax.swing.UIDefaults
{
  public UIDefaults()
  {
  }
}
