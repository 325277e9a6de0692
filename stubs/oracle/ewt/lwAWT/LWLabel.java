/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.LWLabel: a lightweight label painting one or
 * more lines of text ('\n' breaks a line). Alignment 1 is left, 2 right, 3 centred and 0 follows
 * the reading direction. setLabelFor ties the label to the component it names for accessibility.
 */
package oracle.ewt.lwAWT;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;

public class LWLabel extends LWComponent
{
  private static final int PAD = 2;
  private String mText;
  private int mAlignment;
  private Component mLabelFor;

  public LWLabel()
  {
    this(null, 0);
  }

  public LWLabel(String text)
  {
    this(text, 0);
  }

  public LWLabel(String text, int alignment)
  {
    mText = text;
    mAlignment = alignment;
  }

  public String getText()
  {
    return mText;
  }

  public void setText(String text)
  {
    mText = text;
    revalidate();
    repaint();
    if (mLabelFor instanceof Accessible)
      ((Accessible) mLabelFor).getAccessibleContext().setAccessibleName(text);
  }

  public void setAlignment(int alignment)
  {
    mAlignment = alignment;
    repaint();
  }

  public void setLabelFor(Component c)
  {
    mLabelFor = c;
    AccessibleContext ac = getAccessibleContext();
    if (ac != null && c != null)
      ac.getAccessibleRelationSet().add(new AccessibleRelation(AccessibleRelation.LABEL_FOR, c));
    if (c instanceof Accessible && mText != null)
      ((Accessible) c).getAccessibleContext().setAccessibleName(mText);
  }

  private String[] lines()
  {
    return (mText == null) ? new String[0] : mText.split("\n", -1);
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : DEFAULT_FONT);
    String[] lines = lines();
    int w = 0;
    for (int i = 0; i < lines.length; i++)
      w = Math.max(w, fm.stringWidth(lines[i]));
    Insets in = getInsets();
    return new Dimension(w + 2 * PAD + in.left + in.right,
                         Math.max(1, lines.length) * fm.getHeight() + 2 * PAD + in.top + in.bottom);
  }

  public Dimension getMinimumSize()
  {
    return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
  }

  public void paintInterior(Graphics g)
  {
    if (mText == null || getFont() == null)
      return;
    if (!isEnabled())
      g.setColor(javax.swing.UIManager.getColor("Label.disabledForeground"));
    FontMetrics fm = g.getFontMetrics();
    Insets in = getInsets();
    String[] lines = lines();
    int width = getWidth() - in.left - in.right - 2 * PAD;
    int y = in.top + PAD + (getHeight() - in.top - in.bottom - 2 * PAD - lines.length * fm.getHeight()) / 2;
    int align = (mAlignment == 0) ? getActualReadingDirection() : mAlignment;
    for (int i = 0; i < lines.length; i++)
    {
      int x = in.left + PAD;
      int w = fm.stringWidth(lines[i]);
      if (align == 2)
        x += width - w;
      else if (align == 3)
        x += (width - w) / 2;
      g.drawString(lines[i], x, y + fm.getAscent());
      y += fm.getHeight();
    }
  }
}
