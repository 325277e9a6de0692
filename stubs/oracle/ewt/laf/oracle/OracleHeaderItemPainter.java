/*
 * Stand-in for the toolkit class oracle.ewt.laf.oracle.OracleHeaderItemPainter: the border of a
 * column header cell in the Oracle look: a flat cell with a dark line under it, a separator
 * line at its trailing edge (when 'separator'), sunken when 'pressed', and a dotted focus
 * rectangle inside when 'focused'.
 */
package oracle.ewt.laf.oracle;

import java.awt.Color;
import java.awt.Graphics;

import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.util.ImmInsets;

public class OracleHeaderItemPainter extends AbstractBorderPainter
{
  private static final ImmInsets _INSETS = new ImmInsets(2, 2, 2, 2);

  private final boolean mSeparator;
  private final boolean mPressed;
  private final boolean mFocused;

  public OracleHeaderItemPainter(boolean separator, boolean pressed, boolean focused)
  {
    mSeparator = separator;
    mPressed = pressed;
    mFocused = focused;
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
    g.setColor(getDark(context));
    g.drawLine(x, b, r, b);
    if (mSeparator)
    {
      int edge = (context.getReadingDirection() == LWComponent.READING_DIRECTION_RIGHT_TO_LEFT) ? x : r;
      g.drawLine(edge, y + 2, edge, b - 2);
    }
    if (mPressed)
    {
      g.drawLine(x, y, r, y);
      g.drawLine(x, y, x, b);
    }
    if (mFocused)
    {
      g.setColor(context.getPaintForeground());
      GraphicUtils.drawDottedLine(g, x + 1, y + 1, r - 1, y + 1);
      GraphicUtils.drawDottedLine(g, r - 1, y + 1, r - 1, b - 1);
      GraphicUtils.drawDottedLine(g, r - 1, b - 1, x + 1, b - 1);
      GraphicUtils.drawDottedLine(g, x + 1, b - 1, x + 1, y + 1);
    }
    g.setColor(old);
  }
}
