/*
 * Stand-in for the toolkit class oracle.ewt.ColorScheme: a named colour scheme of the Oracle
 * look. The scheme's base colour is its normal intensity; the other intensities and the
 * pinstripes are shades of it.
 */
package oracle.ewt;

import java.awt.Color;

public class ColorScheme
{
  private final String mName;
  private final Color mBase;

  public ColorScheme(String name, Color base)
  {
    mName = name;
    mBase = base;
  }

  public String getName()
  {
    return mName;
  }

  /** The scheme's base colour darkened (factor below 1) or blended toward white (above 1). */
  public Color getShade(float factor)
  {
    if (factor <= 1f)
      return new Color((int)(mBase.getRed() * factor), (int)(mBase.getGreen() * factor),
                       (int)(mBase.getBlue() * factor));
    float w = Math.min(1f, factor - 1f);
    return new Color(_toWhite(mBase.getRed(), w), _toWhite(mBase.getGreen(), w),
                     _toWhite(mBase.getBlue(), w));
  }

  private static int _toWhite(int c, float w)
  {
    return (int)(c + (255 - c) * w);
  }
}
