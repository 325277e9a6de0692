/*
 * Stand-in for the toolkit class oracle.ewt.button.ButtonBar: a row of push buttons of equal width,
 * or of nested button bars, laid out by its own LayoutManager. A row of bars spreads over the
 * whole width (first bar at the leading edge, last at the trailing edge); a row of buttons is
 * centred. Right-to-left reading direction reverses the row.
 */
package oracle.ewt.button;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import oracle.ewt.lwAWT.LWContainer;

public class ButtonBar extends LWContainer
{
  private static final int GAP = 6;
  private static final int MARGIN = 4;

  public ButtonBar()
  {
    setLayout(new Layout());
  }

  private class Layout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    /** Width of one cell: buttons share the widest button's width. */
    private Dimension cell(Component c, Dimension widest)
    {
      Dimension d = c.getPreferredSize();
      return (c instanceof PushButton) ? new Dimension(widest.width, d.height) : d;
    }

    private Dimension widest(Container parent)
    {
      Dimension w = new Dimension();
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Component c = parent.getComponent(i);
        if (c.isVisible() && c instanceof PushButton)
          w.width = Math.max(w.width, c.getPreferredSize().width);
      }
      return w;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      Dimension widest = widest(parent);
      Dimension size = new Dimension();
      int n = 0;
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = cell(c, widest);
        size.width += d.width + (n++ > 0 ? GAP : 0);
        size.height = Math.max(size.height, d.height);
      }
      Insets in = parent.getInsets();
      int m = nested(parent) ? 0 : MARGIN;
      size.width += in.left + in.right + 2 * m;
      size.height += in.top + in.bottom + 2 * m;
      return size;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return preferredLayoutSize(parent);
    }

    private boolean nested(Container parent)
    {
      for (int i = 0; i < parent.getComponentCount(); i++)
        if (parent.getComponent(i) instanceof PushButton)
          return false;
      return true;
    }

    public void layoutContainer(Container parent)
    {
      Dimension widest = widest(parent);
      Insets in = parent.getInsets();
      Dimension pref = preferredLayoutSize(parent);
      boolean spread = nested(parent);
      int visible = 0;
      for (int i = 0; i < parent.getComponentCount(); i++)
        if (parent.getComponent(i).isVisible())
          visible++;
      int extra = Math.max(0, parent.getWidth() - pref.width);
      int gap = GAP;
      int x = in.left + (spread ? 0 : MARGIN);
      if (spread && visible > 1)
        gap += extra / (visible - 1);
      else
        x += extra / 2;
      int height = parent.getHeight() - in.top - in.bottom;
      boolean rtl = (parent instanceof ButtonBar) && ((ButtonBar) parent).getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
      int n = parent.getComponentCount();
      for (int k = 0; k < n; k++)
      {
        Component c = parent.getComponent(rtl ? n - 1 - k : k);
        if (!c.isVisible())
          continue;
        Dimension d = cell(c, widest);
        c.setBounds(x, in.top + (height - d.height) / 2, d.width, d.height);
        x += d.width + gap;
      }
    }
  }
}
