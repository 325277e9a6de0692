/*
 * Lays text out as wrapped lines, both to report a size and to paint. getPreferredSize and
 * paintComponent each choose a width and ask getLineBounds for the lines at that width, and
 * getLine cuts each line out of the text. The wrap width, aspect ratio and lock only change which
 * width is chosen. The setters store a value and ask for relayout or repaint, so a change shows on
 * the next layout or paint.
 */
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
 * width when the label is laid out wider or narrower. With no wrap width the preferred width
 * gives the text the preferred aspect ratio (width to height); a ratio of 0 asks for no width, so
 * the label takes the width its container gives.
 */
public class LongLabel extends LWComponent
{
  private TextWrapper mWrapper;
  private String mText;
  /**
   * 0 or less means no wrap width.
   */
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
    // Example: if the wrapper returns starts 0 and 3 for "ab\ncd", the bounds are 0, 3 and 5, so
    // line i runs from bounds[i] to bounds[i + 1].
    int[] starts = mWrapper.wrap(mText, fm, width);
    int[] bounds = new int[starts.length + 1];
    System.arraycopy(starts, 0, bounds, 0, starts.length);
    bounds[starts.length] = mText.length();
    return bounds;
  }

  /**
   * The lines are not cut: the label needs its preferred height.
   */
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    Insets insets = getInsets();
    int extra = insets.left + insets.right;
    int width = mWrapWidth;
    if (width <= 0 && mAspectRatio > 0.0f)
    {
      // Unwrapped, the lines give the widest natural line and the line count for the text's area.
      int[] bounds = getLineBounds(fm, Integer.MAX_VALUE);
      int textWidth = 0;
      for (int i = 0; i < bounds.length - 1; i++)
        textWidth = Math.max(textWidth, fm.stringWidth(getLine(bounds, i)));
      // The text's area kept, width / height = ratio gives width = sqrt(area * ratio).
      width = extra + Math.min(textWidth, (int)Math.sqrt((double)textWidth * fm.getHeight() * (bounds.length - 1) * mAspectRatio));
    }
    // The lines fit the width found, else the label's own width, else they are not wrapped.
    int wrapAt = (width > 0) ? width : getWidth();
    // The insets are taken off before wrapping and at least 1 is passed; the line count, not the
    // width, sets the height.
    int lines = getLineBounds(fm, (wrapAt > 0) ? Math.max(wrapAt - extra, 1) : Integer.MAX_VALUE).length - 1;
    return new Dimension(Math.max(width, 0), lines * fm.getHeight() + insets.top + insets.bottom);
  }

  /**
   * Line i of the text, less a trailing newline.
   */
  private String getLine(int[] bounds, int i)
  {
    int end = bounds[i + 1];
    // The end > start check keeps an empty line from looking at the previous line's last
    // character, or at index -1.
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
    // getPreferredSize does not read the lock, so only a repaint is needed.
    repaint();
  }
}
