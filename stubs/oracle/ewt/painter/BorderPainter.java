/*
 * Stand-in for the toolkit interface oracle.ewt.painter.BorderPainter: a painter for the edge of
 * a rectangle, whose insets are the room it takes (an LWComponent's insets).
 */
package oracle.ewt.painter;

import oracle.ewt.util.ImmInsets;

public interface BorderPainter extends Painter
{
  ImmInsets getInsets(PaintContext context);
}
