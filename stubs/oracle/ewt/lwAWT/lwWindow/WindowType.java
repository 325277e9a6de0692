/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwWindow.WindowType: the kinds of LWWindow: a
 * document window (a form's window on the desktop: resizable) and a dialog (sized to its
 * content, not resizable unless asked).
 */
package oracle.ewt.lwAWT.lwWindow;

public final class WindowType
{
  public static final WindowType DOCUMENT = new WindowType("document", true);
  public static final WindowType DIALOG = new WindowType("dialog", false);

  private final String mName;
  private final boolean mResizable;

  private WindowType(String name, boolean resizable)
  {
    mName = name;
    mResizable = resizable;
  }

  /** Whether windows of this kind start resizable. */
  public boolean isResizable()
  {
    return mResizable;
  }

  public String toString()
  {
    return mName;
  }
}
