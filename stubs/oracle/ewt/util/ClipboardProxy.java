/*
 * Stand-in for the toolkit class oracle.ewt.util.ClipboardProxy: access to the system
 * clipboard, handed to java.awt.Toolkit. Where the system clipboard may not be used, a
 * clipboard private to this program takes its place.
 */
package oracle.ewt.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

public class ClipboardProxy
{
  private static Clipboard sLocalClipboard;

  private ClipboardProxy()
  {
  }

  public static synchronized Clipboard getSystemClipboard()
  {
    try
    {
      return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
    catch (RuntimeException e)
    {
      if (sLocalClipboard == null)
        sLocalClipboard = new Clipboard("local");
      return sLocalClipboard;
    }
  }
}
