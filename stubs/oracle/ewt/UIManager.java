/*
 * Stand-in for the toolkit class oracle.ewt.UIManager: holds the look and feel in force, chosen
 * by name ("Generic" or "Oracle"); Generic until another is set.
 */
package oracle.ewt;

public class UIManager
{
  private static LookAndFeel sLookAndFeel;

  private UIManager()
  {
  }

  public static synchronized LookAndFeel getLookAndFeel()
  {
    if (sLookAndFeel == null)
      setLookAndFeel(LookAndFeel.getLookAndFeel(LookAndFeel.GENERIC));
    return sLookAndFeel;
  }

  public static synchronized void setLookAndFeel(LookAndFeel lookAndFeel)
  {
    sLookAndFeel = lookAndFeel;
    lookAndFeel.install();
  }

  /** Sets the look and feel of that name; an unknown name is refused. */
  public static void setLookAndFeelByName(String name)
  {
    LookAndFeel lf = LookAndFeel.getLookAndFeel(name);
    if (lf == null)
      throw new IllegalArgumentException("No look and feel named " + name);
    setLookAndFeel(lf);
  }
}
