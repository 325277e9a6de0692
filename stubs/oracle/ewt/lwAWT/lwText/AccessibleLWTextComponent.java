/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.AccessibleLWTextComponent: the
 * accessible context of a text component, LWComponent's.
 */
package oracle.ewt.lwAWT.lwText;

import oracle.ewt.lwAWT.LWComponent;

public class AccessibleLWTextComponent extends LWComponent.AccessibleLWComponent
{
  public AccessibleLWTextComponent(LWTextComponent text)
  {
    text.super();
  }
}
