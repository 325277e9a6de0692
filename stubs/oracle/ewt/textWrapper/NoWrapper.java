/*
 * Stand-in for the toolkit class oracle.ewt.textWrapper.NoWrapper: breaks lines at newlines only.
 */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;

public class NoWrapper extends TextWrapper
{
  private static final NoWrapper _sInstance = new NoWrapper();

  public static TextWrapper getTextWrapper()
  {
    return _sInstance;
  }

  protected int breakLine(String text, int start, int end, FontMetrics fm, int width)
  {
    return end;
  }
}
