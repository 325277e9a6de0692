/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.LWTextArea: a multi-line text component.
 * Its lines are broken by a TextWrapper (by word unless set, as EditorDialog falls back to); it is
 * a javax.swing.Scrollable that follows the viewport's width while it wraps, so a viewport around
 * it gives the scroll bars, and it keeps the caret in view with scrollRectToVisible. It takes
 * Enter and Tab as text.
 */
package oracle.ewt.lwAWT.lwText;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import oracle.ewt.LookAndFeel;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.TextWrapper;
import oracle.ewt.textWrapper.WordWrapper;

public class LWTextArea extends LWCommonText implements Scrollable
{
  private static final int _MARGIN = 2;

  private String _text;
  private TextWrapper _wrapper = WordWrapper.getTextWrapper();
  private int[] _lineStarts;
  private int _wrapWidth;
  private boolean _mouseDown;

  public LWTextArea(String text)
  {
    _text = (text == null) ? "" : text;
    // Tab and Ctrl-Tab reach the key listeners and the text instead of moving the focus.
    setFocusTraversalKeysEnabled(false);
    setAutoscrolls(true);
  }

  public String getText()
  {
    return _text;
  }

  public void setTextWrapper(TextWrapper wrapper)
  {
    _wrapper = wrapper;
    _lineStarts = null;
    invalidateCanvas();
    revalidate();
  }

  private boolean _isWrapping()
  {
    return _wrapper != NoWrapper.getTextWrapper();
  }

  private FontMetrics _metrics()
  {
    return getFontMetrics(getFont());
  }

  // Line starts of the text as wrapped to the present inner width; tabs measure as spaces.
  private int[] _lines()
  {
    int width = _isWrapping() ? getInnerWidth() - 2 * _MARGIN : Integer.MAX_VALUE;
    if (width <= 0)
      width = Integer.MAX_VALUE;
    if (_lineStarts == null || width != _wrapWidth)
    {
      _lineStarts = _wrapper.wrap(_text.replace('\t', ' '), _metrics(), width);
      _wrapWidth = width;
    }
    return _lineStarts;
  }

  private int _lineEnd(int[] starts, int line)
  {
    int end = (line + 1 < starts.length) ? starts[line + 1] : _text.length();
    if (end > starts[line] && _text.charAt(end - 1) == '\n')
      end--;
    return end;
  }

  private int _lineOf(int[] starts, int index)
  {
    int line = starts.length - 1;
    while (line > 0 && starts[line] > index)
      line--;
    return line;
  }

  private String _lineText(int[] starts, int line)
  {
    return _text.substring(starts[line], _lineEnd(starts, line)).replace('\t', ' ');
  }

  // The x of an index within its line, in canvas pixels.
  private int _indexX(int[] starts, int line, int index)
  {
    String s = _lineText(starts, line);
    return _MARGIN + _metrics().stringWidth(s.substring(0, index - starts[line]));
  }

  private Dimension _textSize()
  {
    FontMetrics fm = _metrics();
    int[] starts = _lines();
    int width = 0;
    for (int i = 0; i < starts.length; i++)
      width = Math.max(width, fm.stringWidth(_lineText(starts, i)));
    return new Dimension(width + 2 * _MARGIN + 1, starts.length * fm.getHeight() + 2 * _MARGIN);
  }

  Rectangle replaceRangeValue(String newText, int start, int end)
  {
    _text = _text.substring(0, start) + newText + _text.substring(end);
    _lineStarts = null;
    Dimension size = layoutCanvas();
    setCanvasSize(size.width, size.height);
    revalidate();
    return new Rectangle(0, 0, size.width, size.height);
  }

  protected Dimension layoutCanvas()
  {
    Dimension size = _textSize();
    return new Dimension(Math.max(size.width, getInnerWidth()),
                         Math.max(size.height, getInnerHeight()));
  }

  TextPosition canvasToPosition(int x, int y)
  {
    FontMetrics fm = _metrics();
    int[] starts = _lines();
    int line = Math.max(0, Math.min((y - _MARGIN) / fm.getHeight(), starts.length - 1));
    if (y < _MARGIN)
      line = 0;
    String s = _lineText(starts, line);
    int pixel = x - _MARGIN;
    int index = 0;
    int width = 0;
    while (index < s.length())
    {
      int w = fm.charWidth(s.charAt(index));
      if (width + w / 2 >= pixel)
        break;
      width += w;
      index++;
    }
    return getPosition(starts[line] + index);
  }

  // The caret's rectangle in component coordinates.
  private Rectangle _caretBounds(int index)
  {
    int[] starts = _lines();
    int line = _lineOf(starts, index);
    Point p = convertCanvasToOuter(_indexX(starts, line, index),
                                   _MARGIN + line * _metrics().getHeight());
    return new Rectangle(p.x - 1, p.y, 3, _metrics().getHeight());
  }

  Point scrollSelectionIntoView(TextPosition pos)
  {
    if (getWidth() > 0)
      scrollRectToVisible(_caretBounds(pos.getIndex()));
    return null;
  }

  public void setBounds(int x, int y, int width, int height)
  {
    boolean rewrap = _isWrapping() && width != getWidth();
    super.setBounds(x, y, width, height);
    if (rewrap)
      revalidate();
  }

  public void setFont(Font font)
  {
    _lineStarts = null;
    super.setFont(font);
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    Dimension size = _textSize();
    return convertInnerToOuterSize(size.width, size.height);
  }

  protected void paintCanvasInterior(Graphics g)
  {
    FontMetrics fm = _metrics();
    int height = fm.getHeight();
    int[] starts = _lines();
    int start = getSelectionStart();
    int end = getSelectionEnd();
    boolean drawSelection = _isOKToDrawSelection && hasWindowFocus();
    Color highlight = getUIDefaults().getColor(hasGlobalFocus() ? LookAndFeel.TEXT_HIGHLIGHT
                                               : LookAndFeel.SECONDARY_TEXT_HIGHLIGHT);
    Color highlightText = getUIDefaults().getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
    Color text = isEnabled() ? getForeground() : __getDisabledTextColor();
    Rectangle clip = g.getClipBounds();
    int first = (clip == null) ? 0 : Math.max(0, (clip.y - _MARGIN) / height);
    int last = (clip == null) ? starts.length - 1
                              : Math.min(starts.length - 1, (clip.y + clip.height) / height);

    for (int line = first; line <= last; line++)
    {
      String s = _lineText(starts, line);
      int y = _MARGIN + line * height;
      g.setColor(text);
      g.drawString(s, _MARGIN, y + fm.getAscent());

      int lineStart = starts[line];
      int lineEnd = _lineEnd(starts, line);
      if (drawSelection && start != end && start <= lineEnd && end >= lineStart)
      {
        int from = Math.max(start, lineStart);
        int to = Math.min(end, lineEnd);
        int x1 = _indexX(starts, line, from);
        // A selected newline shows as a little space at the line's end.
        int x2 = _indexX(starts, line, to);
        if (end > lineEnd && lineEnd < _text.length() && _text.charAt(lineEnd) == '\n')
          x2 += fm.charWidth(' ');
        Graphics sg = g.create();
        sg.clipRect(x1, y, x2 - x1, height);
        sg.setColor(highlight);
        sg.fillRect(x1, y, x2 - x1, height);
        sg.setColor(highlightText);
        sg.drawString(s, _MARGIN, y + fm.getAscent());
        sg.dispose();
      }
    }

    if (drawSelection && start == end && hasGlobalFocus())
    {
      int line = _lineOf(starts, start);
      int x = _indexX(starts, line, start);
      int y = _MARGIN + line * height;
      g.setColor(text);
      g.drawLine(x, y, x, y + height - 1);
    }
  }

  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (e.isConsumed() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
      return;
    Point inner = getInnerOrigin();
    TextPosition pos = canvasToPosition(e.getX() - inner.x, e.getY() - inner.y);
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
    {
      requestFocus();
      _mouseDown = true;
      if (e.getClickCount() == 2)
      {
        char[] chars = _text.toCharArray();
        select(LWCommonText.findWordStart(chars, pos.getIndex()),
               LWCommonText.findWordEnd(chars, pos.getIndex()));
      }
      else if (e.getClickCount() > 2)
        selectAll();
      else
        _moveCursorAbsolute(pos, e.isShiftDown());
    }
    else if (e.getID() == MouseEvent.MOUSE_RELEASED)
      _mouseDown = false;
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    super.processMouseMotionEvent(e);
    if (!e.isConsumed() && _mouseDown && e.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      Point inner = getInnerOrigin();
      growSelection(canvasToPosition(e.getX() - inner.x, e.getY() - inner.y));
    }
  }

  /**
   * Adds Up and Down (by line, keeping the x), Home and End (of the line, of the text with Ctrl)
   * to the keys of the base.
   */
  protected void processComponentKeyEvent(KeyEvent e)
  {
    super.processComponentKeyEvent(e);
    if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED || e.isAltDown())
      return;

    int[] starts = _lines();
    int caret = getCaretPosition();
    int line = _lineOf(starts, caret);
    int index;
    switch (e.getKeyCode())
    {
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      {
        int target = line + ((e.getKeyCode() == KeyEvent.VK_UP) ? -1 : 1);
        if (target < 0 || target >= starts.length)
          index = (target < 0) ? 0 : _text.length();
        else
          index = canvasToPosition(_indexX(starts, line, caret),
                                   _MARGIN + target * _metrics().getHeight()).getIndex();
        break;
      }

      case KeyEvent.VK_HOME:
        index = e.isControlDown() ? 0 : starts[line];
        break;

      case KeyEvent.VK_END:
        index = e.isControlDown() ? _text.length() : _lineEnd(starts, line);
        // The end of a wrapped line is the next line's start, so it stops one short of it.
        if (!e.isControlDown() && line + 1 < starts.length && index == starts[line + 1])
          index--;
        break;

      default:
        return;
    }
    _moveCursorAbsolute(getPosition(index), e.isShiftDown());
    e.consume();
  }

  public Dimension getPreferredScrollableViewportSize()
  {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
  {
    return (orientation == SwingConstants.VERTICAL) ? _metrics().getHeight()
                                                    : _metrics().charWidth('n');
  }

  public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
  {
    return (orientation == SwingConstants.VERTICAL) ? visible.height : visible.width;
  }

  public boolean getScrollableTracksViewportWidth()
  {
    Container parent = getParent();
    return _isWrapping() ||
           ((parent instanceof JViewport) && parent.getWidth() > getPreferredSize().width);
  }

  public boolean getScrollableTracksViewportHeight()
  {
    Container parent = getParent();
    return (parent instanceof JViewport) && parent.getHeight() > getPreferredSize().height;
  }
}
