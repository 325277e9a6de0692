/*
 * Paints a square bevel as a set of nested one-pixel rings, mDepth of them, and reports insets
 * equal to that depth. The light and dark colours come from the paint context.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

/**
 * The border of a text field in the Generic look: a bevel two pixels deep, sunk into the
 * surface, or raised from it.
 */
public class GenericBorderPainter extends AbstractBorderPainter
{
  private boolean mRaised;
  private int mDepth;

  public GenericBorderPainter(boolean raised)
  {
    this(raised, 2);
  }

  /**
   * Package-private so subclasses in this package can choose a different depth.
   */
  GenericBorderPainter(boolean raised, int depth)
  {
    mRaised = raised;
    mDepth = depth;
  }

  public ImmInsets getInsets(PaintContext context)
  {
    // The bevel takes mDepth pixels on every side, e.g. 2 on each edge for the default depth.
    return new ImmInsets(mDepth, mDepth, mDepth, mDepth);
  }

  /**
   * Each ring of the bevel is lit on the top and left edges when raised, on the bottom and right
   * ones when sunk; the inner ring of a sunk bevel is the darker.
   */
  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Color light = getLight(context);
    Color dark = getDark(context);
    // Ring 0 is the outer edge, and each ring moves one pixel in on every side.
    for (int i = 0; i < mDepth; i++)
    {
      // With depth 2, a sunk bevel has ring 0 dark and ring 1 dark.darker() on its top and left,
      // with light on its bottom and right. A raised bevel uses light on the top and left and
      // plain dark on the bottom and right for both rings.
      Color shade = (i == 0 || mRaised) ? dark : dark.darker();
      // For x 0, width 10 and ring 1, the right edge is at 8; bottom is found the same way.
      int right = x + width - 1 - i;
      int bottom = y + height - 1 - i;
      g.setColor(mRaised ? light : shade);
      g.drawLine(x + i, y + i, right, y + i);
      g.drawLine(x + i, y + i, x + i, bottom);
      g.setColor(mRaised ? shade : light);
      g.drawLine(x + i, bottom, right, bottom);
      g.drawLine(right, y + i, right, bottom);
    }
  }
}
