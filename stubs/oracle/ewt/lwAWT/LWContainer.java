/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.LWContainer: a lightweight component that
 * holds others; laying out and painting the children is javax.swing.JComponent's. The layout is
 * a BorderLayout unless another is given.
 */
package oracle.ewt.lwAWT;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

public class LWContainer extends LWComponent
{
  public LWContainer()
  {
    this(new BorderLayout());
  }

  public LWContainer(LayoutManager layout)
  {
    setLayout(layout);
  }
}
