/*
 * Carries the tip text of an item and gives it out through toString.
 */
package oracle.forms.ui;

import oracle.ewt.lwAWT.LWComponent;

/**
 * The popup help of an item: the text the item shows as its tip.
 */
public class FormsToolTip extends LWComponent
{
  private String mText = null;

  public FormsToolTip()
  {
  }

  /**
   * The tip text: an item given this tip shows its string form.
   */
  public String toString()
  {
    // Null until setText is called.
    return mText;
  }

  public void setText(String text)
  {
    mText = text;
  }
}
