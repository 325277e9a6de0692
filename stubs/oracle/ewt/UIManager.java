/*
 * Stand-in for the toolkit class oracle.ewt.UIManager: holds the look and feel in force, chosen
 * by name ("Generic" or "Oracle"); Generic until another is set.
 */
package oracle.ewt;

public class UIManager
{
  // No lock is held while Swing's look is installed: installing takes the component tree's lock,
  // which painting holds while it asks for the look and feel.
  private static volatile LookAndFeel sLookAndFeel;

  private UIManager()
  {
  }

  public static LookAndFeel getLookAndFeel()
  {
    if (sLookAndFeel == null)
      setLookAndFeel(LookAndFeel.getLookAndFeel(LookAndFeel.GENERIC));
    return sLookAndFeel;
  }

  public static void setLookAndFeel(LookAndFeel lookAndFeel)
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
