/*
 * Stand-in for the toolkit class oracle.ewt.statusBar.StatusBar: a row of status items (such as
 * StatusBarTextItems), each in a sunken frame; items made stretchable share the room left over.
 * Its look, given by getUI(), is a StatusBarUI that hands out the items' frame painter. The bar
 * itself is edged by an etched line on top. Right-to-left reading direction reverses the row.
 */
package oracle.ewt.statusBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.plaf.ComponentUI;

import oracle.ewt.LookAndFeel;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.SeparatorBorderPainter;
import oracle.ewt.plaf.StatusBarUI;
import oracle.ewt.util.ImmInsets;

public class StatusBar extends LWContainer
{
  private static final Look sLook = new Look();

  public StatusBar()
  {
    setLayout(new Row());
    setBorderPainter(new SeparatorBorderPainter(1, true, SeparatorBorderPainter.SIDE_TOP));
  }

  /** Until it has a colour of its own or from a parent, the look's control colour. */
  public Color getBackground()
  {
    Color c = super.getBackground();
    return (c != null) ? c : getUIDefaults().getColor(LookAndFeel.CONTROL);
  }

  public ComponentUI getUI()
  {
    return sLook;
  }

  public void addItem(Component item)
  {
    add(item);
    revalidate();
  }

  public Component getItem(int index)
  {
    return getComponent(index);
  }

  public int getItemCount()
  {
    return getComponentCount();
  }

  static BorderPainter getItemBorder()
  {
    return sLook.mItemBorder;
  }

  /** The status bar's look: it frames every item with a one-pixel sunken edge. */
  private static class Look extends ComponentUI implements StatusBarUI
  {
    private BorderPainter mItemBorder = new Sunken();

    public BorderPainter getItemBorderPainter(StatusBar bar)
    {
      return mItemBorder;
    }
  }

  private static class Sunken extends AbstractBorderPainter
  {
    public ImmInsets getInsets(PaintContext context)
    {
      return new ImmInsets(2, 4, 2, 4);
    }

    public void paint(PaintContext context, Graphics g, int x, int y, int width, int height)
    {
      Color old = g.getColor();
      g.setColor(getDark(context));
      g.drawLine(x, y, x + width - 2, y);
      g.drawLine(x, y, x, y + height - 2);
      g.setColor(getLight(context));
      g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      g.setColor(old);
    }
  }

  /** Items side by side, a gap apart; stretchable ones share the room left over. */
  private static class Row implements LayoutManager
  {
    private static final int GAP = 2;

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      Insets in = parent.getInsets();
      Dimension d = new Dimension(0, 0);
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Dimension p = parent.getComponent(i).getPreferredSize();
        d.width += p.width + (i > 0 ? GAP : 0);
        d.height = Math.max(d.height, p.height);
      }
      // one line of text high even before any item is added
      ImmInsets item = getItemBorder().getInsets(((StatusBar) parent).getPaintContext());
      int line = parent.getFontMetrics(parent.getFont()).getHeight() + item.top + item.bottom;
      d.width += in.left + in.right + 2 * GAP;
      d.height = Math.max(d.height, line) + in.top + in.bottom + 2 * GAP;
      return d;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
      Insets in = parent.getInsets();
      int n = parent.getComponentCount();
      int stretchers = 0;
      for (int i = 0; i < n; i++)
        if (isStretchable(parent.getComponent(i)))
          stretchers++;
      int extra = parent.getWidth() - preferredLayoutSize(parent).width;
      int x = in.left + GAP;
      int y = in.top + GAP;
      int h = parent.getHeight() - in.top - in.bottom - 2 * GAP;
      boolean rtl = ((StatusBar) parent).getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
      for (int k = 0; k < n; k++)
      {
        Component c = parent.getComponent(rtl ? n - 1 - k : k);
        int w = c.getPreferredSize().width;
        if (isStretchable(c) && extra > 0)
          w += extra / stretchers;
        c.setBounds(x, y, w, h);
        x += w + GAP;
      }
    }

    private boolean isStretchable(Component c)
    {
      return (c instanceof StatusBarTextItem) && ((StatusBarTextItem) c).isStretchable();
    }
  }
}
