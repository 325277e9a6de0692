/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwMenu.LWMenuItem: a menu item, handed to
 * javax.swing.JMenuItem (label, access key, action command, action listeners, enabled state).
 */
package oracle.ewt.lwAWT.lwMenu;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

public class LWMenuItem extends JMenuItem
{
  public LWMenuItem()
  {
  }

  public LWMenuItem(String label)
  {
    super(label);
  }

  /** The index of the label's character that is the access key, or -1 for none. */
  public void setMnemonicIndex(int index)
  {
    setMnemonicIndex(this, index);
  }

  /** Sets the access key of a menu or an item: its label's character at the index, or none. */
  static void setMnemonicIndex(JMenuItem item, int index)
  {
    item.setMnemonic((index < 0) ? KeyEvent.VK_UNDEFINED
                     : KeyEvent.getExtendedKeyCodeForChar(item.getText().charAt(index)));
    item.setDisplayedMnemonicIndex(index);
  }
}
