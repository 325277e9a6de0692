/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.LWCommonText: the text component base of
 * LWTextField and LWTextArea, adding the column count, the text alignment and the word finding
 * that both use.
 */
package oracle.ewt.lwAWT.lwText;

public abstract class LWCommonText extends LWTextComponent
{
  private int _columns;
  private int _alignment;

  public LWCommonText()
  {
  }

  public LWCommonText(int columns)
  {
    _columns = columns;
  }

  public int getColumns()
  {
    return _columns;
  }

  public void setColumns(int columns)
  {
    _columns = columns;
    revalidate();
  }

  /**
   * One of LWTextField's ALIGNMENT_ values (0 default, 1 left, 2 right, 3 center).
   */
  public void setAlignment(int alignment)
  {
    _alignment = alignment;
    invalidateCanvas();
  }

  /**
   * The alignment in force: the default follows the reading direction, right for right to left.
   */
  public int getActualAlignment()
  {
    if (_alignment != LWTextField.ALIGNMENT_DEFAULT)
      return _alignment;
    return (getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT) ? LWTextField.ALIGNMENT_RIGHT
                                                                          : LWTextField.ALIGNMENT_LEFT;
  }

  /**
   * The start of the word at index: a word is a run of letters and digits, or of other marks,
   * with the spaces after it. At the end of the text, the last word counts.
   */
  static int findWordStart(char[] chars, int index)
  {
    int k = Math.min(index, chars.length - 1);
    if (k < 0)
      return 0;
    while (k > 0 && Character.isWhitespace(chars[k]))
      k--;
    int kind = _kind(chars[k]);
    while (k > 0 && _kind(chars[k - 1]) == kind)
      k--;
    return k;
  }

  /**
   * The end, exclusive, of the word at index, with the spaces after it.
   */
  static int findWordEnd(char[] chars, int index)
  {
    int k = Math.max(index, 0);
    if (k >= chars.length)
      return chars.length;
    int kind = _kind(chars[k]);
    while (k < chars.length && _kind(chars[k]) == kind)
      k++;
    while (k < chars.length && Character.isWhitespace(chars[k]))
      k++;
    return k;
  }

  private static int _kind(char c)
  {
    if (Character.isWhitespace(c))
      return 0;
    return (Character.isLetterOrDigit(c) || c == '_') ? 1 : 2;
  }
}
