/*
 * Stand-in for the toolkit interface oracle.ewt.painter.Painter: something that paints a
 * rectangle of a component (its fill, its border) with the component's paint context.
 */
package oracle.ewt.painter;

import java.awt.Graphics;

public interface Painter
{
  void paint(PaintContext context, Graphics g, int x, int y, int width, int height);
}
