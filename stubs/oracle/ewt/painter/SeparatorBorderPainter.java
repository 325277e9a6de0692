/*
 * Stand-in for the toolkit class oracle.ewt.painter.SeparatorBorderPainter: a separator line
 * along one side of a rectangle: 'count' lines, each etched (a dark and a light line) or plain
 * (dark), on side 0 top, 1 left, 2 bottom or 3 right.
 */
package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

public class SeparatorBorderPainter extends AbstractBorderPainter
{
  public static final int SIDE_TOP = 0;
  public static final int SIDE_LEFT = 1;
  public static final int SIDE_BOTTOM = 2;
  public static final int SIDE_RIGHT = 3;

  private final int mCount;
  private final boolean mEtched;
  private final int mSide;

  public SeparatorBorderPainter(int count, boolean etched, int side)
  {
    mCount = count;
    mEtched = etched;
    mSide = side;
  }

  private int _thickness()
  {
    return mCount * (mEtched ? 2 : 1);
  }

  public ImmInsets getInsets(PaintContext context)
  {
    int t = _thickness();
    return new ImmInsets((mSide == SIDE_TOP) ? t : 0, (mSide == SIDE_LEFT) ? t : 0,
                         (mSide == SIDE_BOTTOM) ? t : 0, (mSide == SIDE_RIGHT) ? t : 0);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Color old = g.getColor();
    int step = mEtched ? 2 : 1;
    for (int i = 0; i < mCount; i++)
    {
      int off = i * step;
      for (int j = 0; j < step; j++)
      {
        g.setColor((j == 0) ? getDark(context) : getLight(context));
        int d = off + j;
        switch (mSide)
        {
          case SIDE_LEFT:
            g.drawLine(x + d, y, x + d, y + height - 1);
            break;
          case SIDE_BOTTOM:
            g.drawLine(x, y + height - 1 - d, x + width - 1, y + height - 1 - d);
            break;
          case SIDE_RIGHT:
            g.drawLine(x + width - 1 - d, y, x + width - 1 - d, y + height - 1);
            break;
          default:
            g.drawLine(x, y + d, x + width - 1, y + d);
            break;
        }
      }
    }
    g.setColor(old);
  }
}
