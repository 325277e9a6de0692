/*
 * Stand-in for the toolkit class oracle.ewt.graphics.GraphicUtils: drawing helpers.
 */
package oracle.ewt.graphics;

import java.awt.Graphics;

public class GraphicUtils
{
  private GraphicUtils()
  {
  }

  /** Draws a horizontal or vertical line of alternate pixels (a focus rectangle's side). */
  public static void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2)
  {
    if (y1 == y2)
    {
      for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x += 2)
        g.drawLine(x, y1, x, y1);
    }
    else if (x1 == x2)
    {
      for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y += 2)
        g.drawLine(x1, y, x1, y);
    }
    else
      g.drawLine(x1, y1, x2, y2);
  }
}
