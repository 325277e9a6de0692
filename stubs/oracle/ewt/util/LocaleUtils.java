/*
 * Stand-in for the toolkit class oracle.ewt.util.LocaleUtils: locale and reading-direction
 * helpers.
 */
package oracle.ewt.util;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.util.Locale;
import oracle.ewt.lwAWT.LWComponent;

public class LocaleUtils
{
  /** Alignments, as the text components number them. */
  public static final int ALIGNMENT_LEFT = 1;
  public static final int ALIGNMENT_RIGHT = 2;

  private LocaleUtils()
  {
  }

  /** The component's locale, or the default locale while it has none and no parent. */
  public static Locale getDefaultableLocale(Component c)
  {
    try
    {
      if (c != null)
        return c.getLocale();
    }
    catch (IllegalComponentStateException e)
    {
    }
    return Locale.getDefault();
  }

  /** The leading-edge alignment of a reading direction: right for right to left. */
  public static int getAlignmentForReadingDirection(int direction)
  {
    return (direction == LWComponent.READING_DIRECTION_RIGHT_TO_LEFT) ? ALIGNMENT_RIGHT : ALIGNMENT_LEFT;
  }
}
