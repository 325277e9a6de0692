/*
 * Stand-in for the toolkit class oracle.ewt.util.ImmInsets: insets that cannot be changed once
 * made (the four fields are final), in java.awt.Insets' order: top, left, bottom, right.
 */
package oracle.ewt.util;

public class ImmInsets
{
  public final int top;
  public final int left;
  public final int bottom;
  public final int right;

  public ImmInsets(int top, int left, int bottom, int right)
  {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
