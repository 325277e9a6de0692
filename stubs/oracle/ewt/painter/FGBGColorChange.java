/*
 * Stand-in for the toolkit class oracle.ewt.painter.FGBGColorChange: paints another painter with
 * the foreground colour replaced by the background colour; with 'swap' the background also
 * becomes the foreground. Wrapped around FilledRectPainter it fills with the background.
 */
package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class FGBGColorChange implements Painter
{
  private final Painter mPainter;
  private final boolean mSwap;

  public FGBGColorChange(Painter painter, boolean swap)
  {
    mPainter = painter;
    mSwap = swap;
  }

  public void paint(final PaintContext context, Graphics g, int x, int y, int width,
                    int height)
  {
    PaintContext changed = new PaintContext()
    {
      public Color getPaintForeground()
      {
        return context.getPaintBackground();
      }

      public Color getPaintBackground()
      {
        return mSwap ? context.getPaintForeground() : context.getPaintBackground();
      }

      public int getReadingDirection()
      {
        return context.getReadingDirection();
      }

      public Component getPaintComponent()
      {
        return context.getPaintComponent();
      }
    };
    mPainter.paint(changed, g, x, y, width, height);
  }
}
