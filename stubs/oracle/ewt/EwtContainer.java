/*
 * Stand-in for the toolkit class oracle.ewt.EwtContainer: a look-and-feel aware container,
 * an LWContainer (BorderLayout unless another is set).
 */
package oracle.ewt;

import oracle.ewt.lwAWT.LWContainer;

public class EwtContainer extends LWContainer
{
  public EwtContainer()
  {
  }
}
