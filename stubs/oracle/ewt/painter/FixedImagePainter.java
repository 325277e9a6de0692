/*
 * Stand-in for the toolkit class oracle.ewt.painter.FixedImagePainter: fills a rectangle with
 * the background colour and draws an image at its top left corner, at the image's own size
 * (the desktop's background image).
 */
package oracle.ewt.painter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class FixedImagePainter implements Painter
{
  private final Image mImage;

  public FixedImagePainter(Image image)
  {
    mImage = image;
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
  {
    Color old = g.getColor();
    Color bg = context.getPaintBackground();
    if (bg != null)
    {
      g.setColor(bg);
      g.fillRect(x, y, width, height);
    }
    if (mImage != null)
    {
      Graphics ig = g.create();
      try
      {
        ig.clipRect(x, y, width, height);
        ig.drawImage(mImage, x, y, context.getPaintComponent());
      }
      finally
      {
        ig.dispose();
      }
    }
    g.setColor(old);
  }
}
