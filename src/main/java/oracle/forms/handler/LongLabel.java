package oracle.forms.handler;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.textWrapper.TextWrapper;

/**
 * A label whose text a TextWrapper breaks into lines. The lines fit the wrap width when one is
 * set, else the label's own width. While wrapping is locked the painted lines keep to the wrap
 * width when the label is laid out wider or narrower. With no wrap width the preferred width is
 * the unwrapped text, narrowed to the preferred aspect ratio (width to height) when that is above
 * 0.
 */
public class LongLabel extends LWComponent
{
  private TextWrapper mWrapper;
  private String mText;
  private int mWrapWidth = 0;
  private float mAspectRatio = 0.0f;
  private boolean mWrappingLocked = false;

  public LongLabel(TextWrapper wrapper, String text)
  {
    mWrapper = wrapper;
    mText = (text == null) ? "" : text;
  }

  /**
   * The index where each line starts and, last, the end of the text.
   */
  private int[] getLineBounds(FontMetrics fm, int width)
  {
    int[] starts = mWrapper.wrap(mText, fm, width);
    int[] bounds = new int[starts.length + 1];
    System.arraycopy(starts, 0, bounds, 0, starts.length);
    bounds[starts.length] = mText.length();
    return bounds;
  }

  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    Insets insets = getInsets();
    int width = mWrapWidth - insets.left - insets.right;
    if (mWrapWidth <= 0)
    {
      int[] bounds = getLineBounds(fm, Integer.MAX_VALUE);
      width = 0;
      for (int i = 0; i < bounds.length - 1; i++)
        width = Math.max(width, fm.stringWidth(getLine(bounds, i)));
      // The text's area kept, width / height = ratio gives width = sqrt(area * ratio).
      if (mAspectRatio > 0.0f)
        width = Math.min(width, (int)Math.sqrt((double)width * fm.getHeight() * (bounds.length - 1) * mAspectRatio));
    }
    int lines = getLineBounds(fm, Math.max(width, 1)).length - 1;
    return new Dimension(width + insets.left + insets.right,
                         lines * fm.getHeight() + insets.top + insets.bottom);
  }

  /**
   * Line i of the text, less a trailing newline.
   */
  private String getLine(int[] bounds, int i)
  {
    int end = bounds[i + 1];
    if (end > bounds[i] && mText.charAt(end - 1) == '\n')
      end--;
    return mText.substring(bounds[i], end);
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    FontMetrics fm = g.getFontMetrics(getFont());
    Insets insets = getInsets();
    int width = (mWrappingLocked && mWrapWidth > 0) ? mWrapWidth : getWidth();
    int[] bounds = getLineBounds(fm, Math.max(width - insets.left - insets.right, 1));
    g.setColor(getForeground());
    g.setFont(getFont());
    for (int i = 0; i < bounds.length - 1; i++)
      g.drawString(getLine(bounds, i), insets.left,
                   insets.top + fm.getAscent() + i * fm.getHeight());
  }

  public void setPreferredAspectRatio(float ratio)
  {
    mAspectRatio = ratio;
    invalidate();
  }

  public void setWrapWidth(int width)
  {
    mWrapWidth = width;
    invalidate();
    repaint();
  }

  public void setWrappingLocked(boolean locked)
  {
    mWrappingLocked = locked;
    repaint();
  }
}
