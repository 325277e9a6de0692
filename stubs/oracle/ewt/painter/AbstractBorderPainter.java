/*
 * Stand-in for the toolkit class oracle.ewt.painter.AbstractBorderPainter: the base of the
 * border painters; a subclass gives its insets and paints its edge.
 */
package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.util.ImmInsets;

public abstract class AbstractBorderPainter implements BorderPainter
{
  protected AbstractBorderPainter()
  {
  }

  public abstract ImmInsets getInsets(PaintContext context);

  public abstract void paint(PaintContext context, Graphics g, int x, int y, int width,
                             int height);

  /** A lighter and a darker shade of the background, for bevels and etched lines. */
  protected static Color getLight(PaintContext context)
  {
    return _background(context).brighter();
  }

  protected static Color getDark(PaintContext context)
  {
    return _background(context).darker();
  }

  private static Color _background(PaintContext context)
  {
    Color c = context.getPaintBackground();
    return (c != null) ? c : Color.lightGray;
  }
}
