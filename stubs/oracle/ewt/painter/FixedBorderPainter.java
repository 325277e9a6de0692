/*
 * Stand-in for the toolkit class oracle.ewt.painter.FixedBorderPainter: an empty margin of fixed
 * size (top, left, bottom, right); it paints nothing.
 */
package oracle.ewt.painter;

import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

public class FixedBorderPainter extends AbstractBorderPainter
{
  private final ImmInsets mInsets;

  public FixedBorderPainter(int top, int left, int bottom, int right)
  {
    mInsets = new ImmInsets(top, left, bottom, right);
  }

  public ImmInsets getInsets(PaintContext context)
  {
    return mInsets;
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
  }
}
