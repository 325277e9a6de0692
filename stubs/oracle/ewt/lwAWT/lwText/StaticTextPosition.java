/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.StaticTextPosition: a text position that
 * stays at a fixed index.
 */
package oracle.ewt.lwAWT.lwText;

public class StaticTextPosition implements TextPosition
{
  private static final StaticTextPosition _sZero = new StaticTextPosition(0);

  private final int _index;

  public StaticTextPosition(int index)
  {
    _index = index;
  }

  public static TextPosition getZeroPosition()
  {
    return _sZero;
  }

  public int getIndex()
  {
    return _index;
  }
}
