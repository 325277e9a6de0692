/*
 * Stand-in for the toolkit class oracle.ewt.graphics.ImageUtils: image helpers, handed to
 * java.awt.MediaTracker.
 */
package oracle.ewt.graphics;

import java.awt.Canvas;
import java.awt.MediaTracker;
import java.awt.Image;

public class ImageUtils
{
  private static final Canvas _sTrackerComponent = new Canvas();

  private ImageUtils()
  {
  }

  /** Loads the image fully; true when it loaded without error. */
  public static boolean loadImage(Image image)
  {
    if (image == null)
      return false;
    MediaTracker tracker = new MediaTracker(_sTrackerComponent);
    tracker.addImage(image, 0);
    try
    {
      tracker.waitForID(0);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return false;
    }
    return !tracker.isErrorID(0) && (image.getWidth(null) >= 0);
  }
}
