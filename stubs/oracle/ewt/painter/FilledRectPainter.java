/*
 * Stand-in for the toolkit class oracle.ewt.painter.FilledRectPainter: fills the rectangle with
 * the paint context's foreground colour.
 */
package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Graphics;

public class FilledRectPainter implements Painter
{
  private static final FilledRectPainter _sPainter = new FilledRectPainter();

  private FilledRectPainter()
  {
  }

  public static Painter getPainter()
  {
    return _sPainter;
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Color old = g.getColor();
    Color c = context.getPaintForeground();
    if (c != null)
    {
      g.setColor(c);
      g.fillRect(x, y, width, height);
    }
    g.setColor(old);
  }
}
