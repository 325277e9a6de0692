/*
 * Stand-in for the toolkit class oracle.ewt.laf.generic.GenericHeaderItemPainter: the border of
 * a column header cell in the Generic look: a raised bevel.
 */
package oracle.ewt.laf.generic;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

public class GenericHeaderItemPainter extends AbstractBorderPainter
{
  private static final ImmInsets _INSETS = new ImmInsets(2, 3, 2, 3);

  public GenericHeaderItemPainter()
  {
  }

  public ImmInsets getInsets(PaintContext context)
  {
    return _INSETS;
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Color old = g.getColor();
    int r = x + width - 1;
    int b = y + height - 1;
    g.setColor(getLight(context));
    g.drawLine(x, y, r - 1, y);
    g.drawLine(x, y, x, b - 1);
    g.setColor(getDark(context));
    g.drawLine(x, b, r, b);
    g.drawLine(r, y, r, b);
    g.setColor(old);
  }
}
