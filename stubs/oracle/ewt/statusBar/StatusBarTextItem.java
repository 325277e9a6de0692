/*
 * Stand-in for the toolkit class oracle.ewt.statusBar.StatusBarTextItem: a status bar item that
 * shows a line of text in the status bar's sunken frame. Its width is given in pixels, by a sample
 * string, or (width -1) by its text; a stretchable item also takes a share of the bar's spare room.
 */
package oracle.ewt.statusBar;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import oracle.ewt.lwAWT.LWComponent;

public class StatusBarTextItem extends LWComponent
{
  private String mText;
  private int mWidth;
  private String mSample;
  private boolean mStretchable;

  public StatusBarTextItem(String text, int width, boolean stretchable)
  {
    mText = text;
    mWidth = width;
    mStretchable = stretchable;
    setBorderPainter(StatusBar.getItemBorder());
  }

  public StatusBarTextItem(String text, String sample, boolean stretchable)
  {
    this(text, -1, stretchable);
    mSample = sample;
  }

  public void setText(String text)
  {
    mText = text;
    if (mWidth < 0 && mSample == null)
      revalidate();
    repaint();
  }

  public String getText()
  {
    return mText;
  }

  boolean isStretchable()
  {
    return mStretchable;
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : DEFAULT_FONT);
    Insets in = getInsets();
    int w = mWidth;
    if (w < 0)
    {
      String s = (mSample != null) ? mSample : mText;
      w = (s == null) ? 0 : fm.stringWidth(s);
    }
    return new Dimension(w + in.left + in.right, fm.getHeight() + in.top + in.bottom);
  }

  public void paintInterior(Graphics g)
  {
    if (mText == null)
      return;
    FontMetrics fm = g.getFontMetrics();
    Insets in = getInsets();
    int w = fm.stringWidth(mText);
    int x = (getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT) ? getWidth() - in.right - w : in.left;
    int y = in.top + (getHeight() - in.top - in.bottom - fm.getHeight()) / 2 + fm.getAscent();
    g.drawString(mText, x, y);
  }
}
