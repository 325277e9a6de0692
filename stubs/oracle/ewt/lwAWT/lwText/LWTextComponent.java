/*
 * Stand-in for the toolkit class oracle.ewt.lwAWT.lwText.LWTextComponent: the base of the text
 * components, an LWComponent. It owns the caret and the selection, the editing keys, cut, copy and
 * paste through the system clipboard, and the text and selection listeners. The subclass holds
 * the value and changes it in replaceRangeValue, paints it in LWComponent's canvas through
 * paintCanvasInterior, and maps indices and points through getPosition, canvasToPosition and
 * scrollSelectionIntoView.
 */
package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.UIManager;

import oracle.ewt.graphics.FontUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.util.ClipboardProxy;

public abstract class LWTextComponent extends LWComponent
{
  /**
   * Set while the component has focus, or lost it only for a while; the selection is drawn then.
   */
  boolean _isOKToDrawSelection;

  private int _anchor;
  private int _caret;
  private boolean _editable = true;
  private int _maxChars;
  private TextListener _textListener;
  private Vector _selectionListeners = new Vector();
  private Point _lastMouse;

  public LWTextComponent()
  {
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    setOpaque(true);
    setBackground(UIManager.getColor("TextField.background"));
    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    // Focus traversal lands on text components.
    setFocusable(true);
  }

  public abstract String getText();

  /**
   * Replaces the value; the selection is kept, cut back to the new length.
   */
  public void setText(String text)
  {
    _replace((text == null) ? "" : text, 0, getTextLength(), false);
  }

  public int getTextLength()
  {
    String text = getText();
    return (text == null) ? 0 : text.length();
  }

  public boolean isEditable()
  {
    return _editable;
  }

  public void setEditable(boolean editable)
  {
    _editable = editable;
  }

  /**
   * The most characters that typing and pasting may bring the value to; 0 for no limit.
   */
  public void setMaximumChars(int maxChars)
  {
    _maxChars = maxChars;
  }

  public int getCaretPosition()
  {
    return _caret;
  }

  public void setCaretPosition(int index)
  {
    _setSelection(index, index);
  }

  public void setCaretPosition(TextPosition pos)
  {
    setCaretPosition(pos.getIndex());
  }

  public void growSelection(TextPosition pos)
  {
    _setSelection(_anchor, pos.getIndex());
  }

  void _moveCursorAbsolute(TextPosition pos, boolean extend)
  {
    if (extend)
      growSelection(pos);
    else
      setCaretPosition(pos);
  }

  public int getSelectionStart()
  {
    return Math.min(_anchor, _caret);
  }

  public int getSelectionEnd()
  {
    return Math.max(_anchor, _caret);
  }

  /**
   * Selects start..end; the caret goes to end.
   */
  public void select(int start, int end)
  {
    _setSelection(start, end);
  }

  public void selectAll()
  {
    _setSelection(0, getTextLength());
  }

  public void addTextListener(TextListener listener)
  {
    _textListener = AWTEventMulticaster.add(_textListener, listener);
  }

  public void removeTextListener(TextListener listener)
  {
    _textListener = AWTEventMulticaster.remove(_textListener, listener);
  }

  public void addSelectionListener(SelectionListener listener)
  {
    _selectionListeners.addElement(listener);
  }

  public void removeSelectionListener(SelectionListener listener)
  {
    _selectionListeners.removeElement(listener);
  }

  private void _cut()
  {
    _copy();
    if (isEditable() && getSelectionStart() != getSelectionEnd())
      _replace("", getSelectionStart(), getSelectionEnd(), true);
  }

  private void _copy()
  {
    int start = getSelectionStart();
    int end = getSelectionEnd();
    if (start != end)
    {
      String s = getText().substring(start, end);
      ClipboardProxy.getSystemClipboard().setContents(new StringSelection(s), null);
    }
  }

  private void _paste()
  {
    Clipboard clipboard = ClipboardProxy.getSystemClipboard();
    Transferable data = clipboard.getContents(this);
    if (data != null && isOKToPaste(data))
    {
      try
      {
        String s = getPasteString(data);
        if (s != null)
          _replace(s, getSelectionStart(), getSelectionEnd(), true);
      }
      catch (UnsupportedFlavorException e)
      {
      }
      catch (IOException e)
      {
      }
    }
  }

  public boolean isOKToPaste(Transferable data)
  {
    return isEditable() && data.isDataFlavorSupported(DataFlavor.stringFlavor);
  }

  String getPasteString(Transferable data)
    throws UnsupportedFlavorException, IOException
  {
    return (String)data.getTransferData(DataFlavor.stringFlavor);
  }

  /**
   * Deletes the selection, or else the character before (backward) or after the caret. Returns
   * whether anything was deleted.
   */
  boolean deleteText(boolean directionBackward)
  {
    if (!isEditable())
      return false;
    int start = getSelectionStart();
    int end = getSelectionEnd();
    if (start == end)
    {
      if (directionBackward)
        start--;
      else
        end++;
      if (start < 0 || end > getTextLength())
        return false;
    }
    _replace("", start, end, true);
    return true;
  }

  /**
   * Maps a typed character to the one entered, or to VK_UNDEFINED for none: control characters
   * other than newline and tab are dropped.
   */
  char translateKeyChar(char keyChar)
  {
    if (keyChar == KeyEvent.CHAR_UNDEFINED || keyChar == 0x7f ||
        (keyChar < 0x20 && keyChar != '\n' && keyChar != '\t'))
      return (char)KeyEvent.VK_UNDEFINED;
    return keyChar;
  }

  /**
   * A word start left of the index when forward is false, a word end right of it when true.
   */
  int findWordBoundary(int index, boolean forward)
  {
    char[] chars = getText().toCharArray();
    if (!forward)
    {
      int start = LWCommonText.findWordStart(chars, index);
      if (start == index && start > 0)
        start = LWCommonText.findWordStart(chars, index - 1);
      return start;
    }
    return LWCommonText.findWordEnd(chars, index);
  }

  TextPosition getPosition(int index)
  {
    return new StaticTextPosition(index);
  }

  /**
   * The position at a point in inner coordinates.
   */
  abstract TextPosition canvasToPosition(int x, int y);

  /**
   * Puts the value's start..end to newText and returns the canvas area that changed.
   */
  abstract Rectangle replaceRangeValue(String newText, int start, int end);

  /**
   * The canvas origin that shows the position, or null when no scroll is needed.
   */
  abstract Point scrollSelectionIntoView(TextPosition pos);

  /**
   * The canvas area to repaint when the selection between the positions changes.
   */
  Rectangle getSelectionBounds(TextPosition start, TextPosition end)
  {
    return new Rectangle(0, 0, getCanvasWidth(), getCanvasHeight());
  }

  Color __getDisabledTextColor()
  {
    Color color = UIManager.getColor("TextField.inactiveForeground");
    return (color != null) ? color : Color.gray;
  }

  /**
   * The AWT drop target set on this component, if any.
   */
  public DropTarget getEWTDropTarget()
  {
    return getDropTarget();
  }

  /**
   * Where a dragged text would drop. This stand-in takes no text drops, so there is none.
   */
  TextPosition getDropPosition()
  {
    return null;
  }

  protected AccessibleContext createAccessibleContext()
  {
    return new AccessibleLWTextComponent(this);
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    invalidateCanvas();
  }

  /**
   * Scrolls by a number of average character widths and grows the selection to the pointer; the
   * AutoScroller calls it while a drag is held past an edge.
   */
  void autoScroll(int amount)
  {
    int minX = Math.min(0, getInnerWidth() - getCanvasWidth());
    int x = getCanvasOriginX() - amount * FontUtils.getAverageWidth(getFont());
    setCanvasOrigin(Math.max(minX, Math.min(0, x)), getCanvasOriginY());
    if (_lastMouse != null)
    {
      Point inner = getInnerOrigin();
      growSelection(canvasToPosition(_lastMouse.x - inner.x, _lastMouse.y - inner.y));
    }
  }

  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);
    if (e.getID() == FocusEvent.FOCUS_GAINED)
      _isOKToDrawSelection = true;
    else if (!e.isTemporary())
      _isOKToDrawSelection = false;
    repaint();
  }

  protected void processMouseEvent(MouseEvent e)
  {
    _lastMouse = e.getPoint();
    super.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    _lastMouse = e.getPoint();
    super.processMouseMotionEvent(e);
  }

  /**
   * Handles the caret keys Left and Right (Ctrl by word, Shift to select), Backspace and Delete,
   * Ctrl-A, the clipboard keys (Ctrl-C/X/V, Ctrl-Insert, Shift-Delete, Shift-Insert) and typed
   * characters. Home, End, Up, Down and Enter are left to the subclass. It runs after the key
   * listeners and before the key bindings of the parents (a scroll pane's arrow keys).
   */
  protected void processComponentKeyEvent(KeyEvent e)
  {
    if (e.isAltDown() && !e.isControlDown())
      return;

    boolean processed = true;
    if (e.getID() == KeyEvent.KEY_PRESSED)
    {
      boolean ctrl = e.isControlDown();
      boolean shift = e.isShiftDown();
      int key = e.getKeyCode();
      switch (key)
      {
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_KP_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_KP_RIGHT:
        {
          boolean right = (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_KP_RIGHT);
          int index;
          if (ctrl)
            index = findWordBoundary(_caret, right);
          else if (!shift && _anchor != _caret)
            index = right ? getSelectionEnd() : getSelectionStart();
          else
            index = right ? Math.min(_caret + 1, getTextLength()) : Math.max(_caret - 1, 0);
          _moveCursorAbsolute(getPosition(index), shift);
          break;
        }

        case KeyEvent.VK_BACK_SPACE:
          deleteText(true);
          break;

        case KeyEvent.VK_DELETE:
          if (shift)
            _cut();
          else
            deleteText(false);
          break;

        case KeyEvent.VK_INSERT:
          if (ctrl)
            _copy();
          else if (shift)
            _paste();
          else
            processed = false;
          break;

        case KeyEvent.VK_A:
        case KeyEvent.VK_C:
        case KeyEvent.VK_X:
        case KeyEvent.VK_V:
          if (!ctrl)
            processed = false;
          else if (key == KeyEvent.VK_A)
            selectAll();
          else if (key == KeyEvent.VK_C)
            _copy();
          else if (key == KeyEvent.VK_X)
            _cut();
          else
            _paste();
          break;

        default:
          processed = false;
      }
    }
    else if (e.getID() == KeyEvent.KEY_TYPED)
    {
      char c = translateKeyChar(e.getKeyChar());
      processed = (c != KeyEvent.VK_UNDEFINED) && isEditable();
      if (processed)
        _replace(String.valueOf(c), getSelectionStart(), getSelectionEnd(), true);
    }
    else
    {
      processed = false;
    }

    if (processed)
      e.consume();
  }

  // Puts start..end to text. A user edit is held to the maximum length and leaves the caret after
  // the new text; a program's edit keeps the selection, cut back to the new length.
  private void _replace(String text, int start, int end, boolean user)
  {
    if (user && _maxChars > 0)
    {
      int room = _maxChars - (getTextLength() - (end - start));
      if (room < text.length())
        text = text.substring(0, Math.max(room, 0));
      if (text.length() == 0 && start == end)
        return;
    }
    replaceRangeValue(text, start, end);
    int caret = user ? start + text.length() : _caret;
    _setSelection(user ? caret : _anchor, caret);
    repaint();

    if (_textListener != null)
      _textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
  }

  private void _setSelection(int anchor, int caret)
  {
    int length = getTextLength();
    anchor = Math.max(0, Math.min(anchor, length));
    caret = Math.max(0, Math.min(caret, length));
    boolean changed = (anchor != _anchor || caret != _caret);
    int oldStart = getSelectionStart();
    int oldEnd = getSelectionEnd();
    _anchor = anchor;
    _caret = caret;

    Rectangle r = getSelectionBounds(getPosition(Math.min(oldStart, getSelectionStart())),
                                     getPosition(Math.max(oldEnd, getSelectionEnd())));
    repaintCanvas(r.x, r.y, r.width, r.height);

    Point origin = scrollSelectionIntoView(getPosition(_caret));
    if (origin != null)
      setCanvasOrigin(origin.x, origin.y);

    if (changed)
    {
      SelectionEvent event = new SelectionEvent(this, getSelectionStart(), getSelectionEnd());
      Vector listeners = (Vector)_selectionListeners.clone();
      for (int i = 0; i < listeners.size(); i++)
        ((SelectionListener)listeners.elementAt(i)).selectionChanged(event);
    }
  }
}
