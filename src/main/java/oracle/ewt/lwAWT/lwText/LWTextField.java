package oracle.ewt.lwAWT.lwText;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.FontUtils;
import oracle.ewt.lwAWT.lwText.displayFilter.ChainDisplayFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.DisplayStringFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.IdentityDisplayFilter;
import oracle.ewt.lwAWT.lwText.displayFilter.Range;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;

/**
 * A single-line text component.
 */
public class LWTextField extends LWCommonText
{
  /**
   * Align according to the natural alignment of the field.
   */
  public static final int      ALIGNMENT_DEFAULT = 0;
  /**
   * Align the field's text to the left edge.
   */
  public static final int      ALIGNMENT_LEFT    = 1;
  /**
   * Align the field's text to the right edge.
   */
  public static final int      ALIGNMENT_RIGHT   = 2;
  /**
   * Align the field's text to the center.
   */
  public static final int      ALIGNMENT_CENTER  = 3;

  // Offset added to the caret x position when painting the insertion point.
  private static final int     _DRAW_INSERTION_HACK = 0;

  /**
   * These one-pixel margins are used in size, offset and hit-test calculations alike.
   */
  private static final int     _MARGIN_LEFT = 1;
  private static final int     _MARGIN_RIGHT = 1;
  private static final int     _MARGIN_TOP = 1;
  private static final int     _MARGIN_BOTTOM = 1;

  private static final int     _MINSIZE_COLUMNS = 10;

  private static int           _sInstanceCounter = 0;

  private String               _text;
  private boolean              _mouseDown;
  private boolean              _bidiEnabled;
  private ActionListener       _actionListener;
  private DisplayStringFilter  _displayFilter;
  /**
   * This is set on press only when a drop target exists, and cleared on release or multi-click.
   */
  private boolean              _mightDrag;


  public LWTextField()
  {
    this("");
  }

  public LWTextField(int columns)
  {
    this("", columns);
  }

  public LWTextField(String text)
  {
    _init(text);
  }

  public LWTextField(String text, int columns)
  {
    super(columns);

    _init(text);
  }

  private int _calculateCanvasWidth()
  {
    int width = 0;

    Font font = getFont();
    if (font != null)
    {
      FontMetrics fm = getFontMetrics(font);
      width = _MARGIN_LEFT + fm.stringWidth(_getDisplayString()) +
              _MARGIN_RIGHT;
    }

    // The canvas is never narrower than the inner area, so alignment offsets always have room.
    return Math.max(width, getInnerWidth());
  }

  /**
   * This is the inverse of _stringPixelToCanvasPixel. With origin -30, margin 1 and no alignment
   * offset, canvas pixel 50 maps to string pixel 79.
   */
  private int _canvasPixelToStringPixel(int pixel)
  {
    return pixel - _MARGIN_LEFT - getCanvasOriginX() - _getAlignmentOffset();
  }

  /**
   * Width is the average character width times columns, and height is the font height, each plus
   * the one-pixel margins. For example, avgWidth 7 and 10 columns give an inner width of 72.
   * Without a font or metrics, only the margins count.
   */
  private Dimension _columnsToSize(int columns)
  {
    int width = 0;
    int height = 0;

    Font font = getFont();
    if (font != null)
    {
      FontMetrics fm = getFontMetrics(font);
      if (fm != null)
      {
        width = FontUtils.getAverageWidth(fm) * columns;
        height = fm.getHeight();
      }
    }

    return convertInnerToOuterSize(width + _MARGIN_LEFT + _MARGIN_RIGHT,
                                   height + _MARGIN_TOP + _MARGIN_BOTTOM);
  }

  /**
   * Only left alignment gives 0; any other actual alignment right-aligns, and center halves the
   * gap. For example, an inner width of 100 and a string of 60 give 38 for right and 19 for
   * center. The offset is clamped to 0, so text wider than the field starts at the left margin.
   */
  private int _getAlignmentOffset()
  {
    int offset = 0;

    int actualAlign = getActualAlignment();
    if (actualAlign != ALIGNMENT_LEFT)
    {
      String displayString = _getDisplayString();
      int stringWidth = 0;
      if (displayString != null)
      {
        FontMetrics fm = getFontMetrics(getFont());
        stringWidth = fm.stringWidth(displayString);
      }
      offset =
        getInnerWidth() - _MARGIN_LEFT - _MARGIN_RIGHT - stringWidth;

      if (actualAlign == ALIGNMENT_CENTER)
        offset >>= 1;

      if (offset < 0)
        offset = 0;
    }

    return offset;
  }

  private String _getDisplayString()
  {
    return getDisplayStringFilter().convertString(getText());
  }

  private int _getDrawingAdjustment()
  {
    return _MARGIN_LEFT + _getAlignmentOffset();
  }

  private void _init(String text)
  {
    _text = text;

    // The display filter is set only when none exists yet, so it is never left null.
    if (_displayFilter == null)
    {
      _displayFilter =
        IdentityDisplayFilter.getDisplayStringFilter();
    }

    // Enabling these masks makes the process methods run even when no listeners are registered.
    enableEvents(AWTEvent.ACTION_EVENT_MASK |
                 AWTEvent.MOUSE_EVENT_MASK  |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK |
                 AWTEvent.KEY_EVENT_MASK);
  }

  boolean _isBIDIEnabled()
  {
    return _bidiEnabled;
  }

  // Draws the caret in the text display.
  private void _paintInsertionPoint(Graphics g,
                                    FontMetrics fm,
                                    int          x,
                                    int          y,
                                    String       s,
                                    int          index,
                                    int          height,
                                    boolean      isFocused)
  {
    // Nothing is drawn without focus, and the index is a display-string index.
    if (isFocused)
    {
      x = (s != null)
           ? x + fm.stringWidth(s.substring(0, index))
           : x;

      g.drawLine(x, y, x, (y + height));
    }
  }

  // Paints the text selection.
  private void _paintSelection(Graphics g,
                               int      x,
                               int      y,
                               int      start,
                               int      end,
                               boolean  isFocused)
  {
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String value = getText();
    String s = displayFilter.convertString(value);
    FontMetrics fm = g.getFontMetrics(g.getFont());
    int height = fm.getAscent() + fm.getDescent();

    // An empty selection is drawn as a caret at the mapped display index, not as a highlight.
    if (start == end)
    {
      x = x + _DRAW_INSERTION_HACK;
      _paintInsertionPoint(g, fm, x, y, s,
                           displayFilter.valueIndexToDisplayIndex(value,
                                                                  start),
                           height, isFocused);
      return;
    }

    Shape oldClip = g.getClip();
    Color oldColor = g.getColor();
    Range[] displayRanges =
      displayFilter.getDisplaySelectionRanges(value, start, end);
    // The same baseline as the unselected text.
    int textY = y + fm.getAscent();

    // Draw the selected text first and then draw it again on top
    // in the highlight text color.
    // This is done because the selected range in some Locales
    // could contain characters from different scripts that
    // typically have different glyph shapes/alignment even for the
    // same key event (e.g., xt-digit-9 in Arabic). The result is that
    // parts of text would not appear selected.

    UIDefaults defaults = getUIDefaults();
    Color hbgColor = (hasGlobalFocus() == true) ?
      defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT) :
      defaults.getColor(LookAndFeel.SECONDARY_TEXT_HIGHLIGHT);
    Color hfgColor = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);

    // Each range is filled with the highlight background, clipped to that range. The whole string
    // is then redrawn in the highlight text colour, so only pixels inside the range change, and
    // glyphs that shift across scripts still look selected.
    for (int i = 0; i < displayRanges.length; i++)
    {
      g.setColor(hbgColor);
      _paintSelectionRange(g, fm, x, y, s, displayRanges[i].start,
                           displayRanges[i].end, height, isFocused);
      g.setColor(hfgColor);
      g.drawString(s, x, textY);
      // clipRect only narrows the clip, so it must be restored before the next range. Otherwise
      // later ranges would be clipped away.
      g.setClip(oldClip);
    }

    g.setColor(oldColor);
  }

  private void _paintSelectionRange(Graphics g,
                                    FontMetrics fm,
                                    int x,
                                    int y,
                                    String s,
                                    int start,
                                    int end,
                                    int height,
                                    boolean isFocused)
  {
    x += fm.stringWidth(s.substring(0, start));
    int width = fm.stringWidth(s.substring(start, end));
    g.clipRect(x, y, width, height);
    g.fillRect(x, y, width, height);
  }

  /**
   * Maps a pixel offset within the display string to the nearest character boundary. It guesses an
   * index from the average character width, then walks forward or back one character at a time,
   * and rounds to whichever boundary is closer. For example, with avgWidth 7 and pixel 20 the
   * guess is index 2; if those two characters measure 14 and the next is 8 wide, the total reaches
   * 22, and because 20 + 4 > 22 the result is 3. A pixel of 0 or less, or a null string, gives 0.
   */
  private static int _pixelToIndex(
    String      s,
    FontMetrics fm,
    int         pixel)
  {
    if (pixel > 0 && s != null)
    {
      char curChar;
      char chars[] = s.toCharArray();

      int charWidth, stringLength;
      int totalWidth = 0;
      int outIndex = 0;
      int avgWidth = FontUtils.getAverageWidth(fm);

      stringLength = chars.length;
      outIndex = pixel / avgWidth;

      if (outIndex > stringLength)
        outIndex = stringLength;

      totalWidth = fm.charsWidth(chars, 0, outIndex);

      if (totalWidth < pixel)
      {
        while (outIndex < stringLength)
        {
          curChar = chars[outIndex];
          charWidth = fm.charWidth(curChar);
          totalWidth += charWidth;
          if (totalWidth > pixel)
          {
            // Check to see if we should return the current char index,
            // or the following index.
            if (pixel + (charWidth >> 1) > totalWidth)
              outIndex++;
            break;
          }
          outIndex++;
        }
      }
      else if (totalWidth > pixel)
      {
        // Zipping back
        charWidth = 0;
        while ((totalWidth > pixel) && (outIndex > 0))
        {
          outIndex--;
          curChar = chars[outIndex];
          charWidth = fm.charWidth(curChar);
          totalWidth -= charWidth;
        }

        // Check to see if we should return the current char index,
        // or the following index.
        if (pixel - (charWidth >> 1) > totalWidth)
          outIndex++;
      }

      return outIndex;
    }
    return 0;
  }

  private void _selectWord(int index)
  {
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String value = getText();
    String displayString = displayFilter.convertString(value);

    // First map given value index to display string index, then find
    // the word display indices and then map them back to value indices
    int displayIndex = displayFilter.valueIndexToDisplayIndex(value, index);
    char []     displayChars = displayString.toCharArray();

    // Find the start of the word in the display string
    int start = LWCommonText.findWordStart(displayChars, displayIndex);

    // Find the end of the word in the display string
    int end = LWCommonText.findWordEnd(displayChars, displayIndex);

    // Find the start of the word in the value String by watching out
    // for characters that disappear in the display string
    int valueStart = displayFilter.displayIndexToValueIndex(value, start);

    // Find the end of the word in the value String
    // Be careful of cases where a character disappears in the display string
    // For example : Arabic Lam-Alif ligature
    int valueEnd = displayFilter.displayIndexToValueIndex(value,
                                                          (end > 0) ?
                                                          end - 1 : end);

    // NB When End characters disappear, the final result will
    // lack one character in its word-selection

    if (valueStart <= valueEnd)
    {
      // valueEnd is the value index of the last character of the word, so adding 1 makes the end
      // exclusive. A character that vanishes from the display, such as a ligature, is handled by
      // mapping end - 1 instead of end. The other branch covers a mapping that reverses order and
      // swaps the two ends.
      select(valueStart, (valueEnd + 1));
    }
    else // defensive measure ..
    {
      // initial case ..
      valueStart = displayFilter.displayIndexToValueIndex(value, end - 1);
      valueEnd = displayFilter.displayIndexToValueIndex(value, start);

      select(valueStart, (valueEnd + 1));
    }
  }

  private int _stringPixelToCanvasPixel(int pixel)
  {
    return pixel + getCanvasOriginX() + _getDrawingAdjustment();
  }

  /**
   * BIDI, once on, stays on. A call with false only rebuilds the BIDI filter, so that a new locale
   * or direction is picked up. The user filter is kept as the inner filter and the BIDI filter as
   * the outer one.
   */
  private void _updateBIDI(boolean newBIDI)
  {
    if (!newBIDI && !_bidiEnabled)
      return;

    DisplayStringFilter oldFilter;
    DisplayStringFilter newFilter;

    // While BIDI is on, _displayFilter is always a ChainDisplayFilter. Unwrapping the inner filter
    // stops chains from nesting on each rebuild. setDisplayStringFilter relies on the same cast.
    if (_bidiEnabled)
      oldFilter = ((ChainDisplayFilter)_displayFilter).getInnerFilter();
    else
      oldFilter = _displayFilter;

    _bidiEnabled = true;
    newFilter = new BIDIFilter(getActualReadingDirection(),
                               LocaleUtils.getDefaultableLocale(this));
    newFilter = new ChainDisplayFilter(oldFilter, newFilter);
    _displayFilter = newFilter;
    repaint(10L);
  }


  public void addActionListener(ActionListener listener)
  {
    _actionListener = AWTEventMulticaster.add(_actionListener, listener);
  }

  int canvasPixelToSelectionIndex(int pixel)
  {
    String text = getText();
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    int index = _pixelToIndex(displayFilter.convertString(text),
                              getFontMetrics(getFont()),
                              _canvasPixelToStringPixel(pixel));

    // Use -1 if the user clicks to the left of the text.
    if (_bidiEnabled &&
        (_canvasPixelToStringPixel(pixel) <= 0))
    {
      // With BIDI on, a click at or left of the text start maps to display index -1 before
      // converting it to a value index.
      index = -1;
    }

    return displayFilter.displayIndexToValueIndex(text, index);
  }

  TextPosition canvasToPosition(int originX, int originY)
  {
    return getPosition(canvasPixelToSelectionIndex(originX));
  }

  /**
   * Returns the <code>AccessibleContext</code> associated with this
   * <code>LWTextField</code>.  A new accessible context with a
   * single-line state is created each time this is called.
   *
   * @return the <code>AccessibleContext</code> of this
   *         <code>LWTextField</code>
   */
  protected AccessibleContext createAccessibleContext()
  {
    return new Access(this);
  }

  // Override this to track the cursor position.
  boolean deleteText(boolean directionBackward)
  {
    boolean deleted = false;
    TextPosition pos = null;

    if (super.deleteText(directionBackward))
    {
      synchronized (this)
      {
        // The length and selection start are read inside the same lock. Backward deletion needs
        // index - 1 >= 0, and forward deletion needs index + 1 <= length, before a position is
        // built.
        int length = getTextLength();
        int index = getSelectionStart();
        boolean posOK = true;

        // Increment or decrement, depending on where we're going, and check
        // to make
        // sure we're within the bounds of the text. Simply check for below
        // zero (which
        // implies backward navigation) or beyond the length of the text.
        if (directionBackward)
          posOK = (--index >= 0);
        else
          posOK = (++index <= length);

        deleted = true;
        if (posOK)
          pos = getPosition(index);
      }
    }

    // Make sure the canvas origin is scrolled to reflect these changes
    if (pos != null)
    {
      Point newOrigin;
      // Scrolling runs outside the lock. A null origin means the view already shows the position.
      newOrigin = scrollSelectionIntoView(pos);
      if (newOrigin != null)
        setCanvasOrigin(newOrigin.x, newOrigin.y);
    }

    return deleted;
  }

  /**
   * When forward is false, this returns the value index of a word start. If index is already at a
   * start (and not at 0), it moves to the start of the previous word. When forward is true, it
   * returns a word end, and if index is already at an end it moves to the next one unless it is at
   * the last character.
   */
  int findWordBoundary(int index, boolean forward)
  {
    DisplayStringFilter displayFilter = getDisplayStringFilter();
    String value = getText();
    String displayString = displayFilter.convertString(value);
    int displayIndex = displayFilter.valueIndexToDisplayIndex(value, index);
    char [] displayChars = displayString.toCharArray();
    if (!forward)
    {
      // Find the start of the word in the display string
      int displayStart = LWCommonText.findWordStart(displayChars, displayIndex);
      if ((displayStart == displayIndex) && (displayStart > 0))
        displayStart = LWCommonText.findWordStart(displayChars,
                                                  displayIndex - 1);

      // Find the start of the word in the value String by watching out
      // for characters that disappear in the display string
      return displayFilter.displayIndexToValueIndex(value, displayStart);
    }
    else
    {
      // Find the end of the word in the display string
      int displayEnd = LWCommonText.findWordEnd(displayChars, displayIndex);
      if ((displayEnd == displayIndex) && (displayEnd < displayChars.length - 1))
        displayEnd = LWCommonText.findWordEnd(displayChars, displayIndex + 1);

      // Find the end of the word in the value String
      // Be careful of cases where a character disappears in the display string
      return displayFilter.displayIndexToValueIndex(value, displayEnd);
    }
  }

  protected String getDefaultName()
  {
    // The counter is class-wide, so each call yields a new suffix.
    return getBaseClassName() + _sInstanceCounter++;
  }

  public DisplayStringFilter getDisplayStringFilter()
  {
    return _displayFilter;
  }

  public Dimension getMinimumSize()
  {
    int minColumns = getColumns();
    // Caps the minimum at 10 columns: 25 columns gives 10, and 4 stays 4.
    minColumns = ((minColumns <= _MINSIZE_COLUMNS) ?
                   minColumns : _MINSIZE_COLUMNS);
    return _columnsToSize(minColumns);
  }

  /**
   * Overridden to only return text up to the first
   * newline.
   */
  String getPasteString(Transferable data)
    throws UnsupportedFlavorException, IOException
   {
    String s = super.getPasteString(data);
    if (s != null)
    {
      // Cut off the text at the first newline
      int nlpos = s.indexOf('\n');
      if (nlpos != -1)
        s = s.substring(0, nlpos);
    }
    return s;
  }

  TextPosition getPosition(int index)
  {
    // Index 0 reuses the shared zero position, and other indices get a new position.
    if (index == 0)
      return StaticTextPosition.getZeroPosition();
    else
      return new StaticTextPosition(index);
  }

  public Dimension getPreferredSize()
  {
    return _columnsToSize(getColumns());
  }

  Rectangle getSelectionBounds(TextPosition start, TextPosition end)
  {
    // Always include our entire bounds for field double buffering.
    return new Rectangle(0, 0, getCanvasWidth(), getCanvasHeight());
  }

  public String getText()
  {
    return _text;
  }

  public String getUIClassID()
  {
    return "TextFieldUI";
  }

  // Calculates how big our canvas needs to be.
  protected Dimension layoutCanvas()
  {
    return new Dimension(_calculateCanvasWidth(),
                         getInnerHeight());
  }

  /**
   * Paints this text field.
   */
  protected void paintCanvasInterior(Graphics g)
  {
    boolean isFocusedOrDrop = _isOKToDrawSelection;
    Font font = getFont();
    if (font != null)
    {
      FontMetrics fontMetrics = getFontMetrics(font);

      int x = _getDrawingAdjustment();
      // Centres the font height vertically within the inner height.
      int y = (getInnerHeight() - fontMetrics.getHeight()) / 2;
      String s = _getDisplayString();
      Color oldColor = null;

      if (!isEnabled())
      {
        oldColor = g.getColor();
        g.setColor(__getDisabledTextColor());
      }

      // Paint drop position.
      TextPosition dropPos = getDropPosition();
      // The drop position is always painted as a caret, even without focus.
      if (dropPos != null)
        _paintSelection(g, x, y, dropPos.getIndex(), dropPos.getIndex(), true);

      if (s != null)
      {
        g.drawString(s, x, y + fontMetrics.getAscent());

        // The selection is drawn only while _isOKToDrawSelection is set and the window has focus.
        // The highlight colour then depends on global focus.
        if (isFocusedOrDrop && hasWindowFocus())
        {
          _paintSelection(g, x, y, getSelectionStart(), getSelectionEnd(),
                          hasGlobalFocus());
        }
      }

      if (oldColor != null)
        g.setColor(oldColor);
    }
  }

  /**
   * Returns the parameter string representing the state of this
   * <code>LWTextField</code>. This method is intended to be used only
   * for debugging purposes, and the content of the returned string may
   * be empty but will not be <code>null</code>.
   */
  protected String paramString()
  {
    String s = super.paramString();

    DisplayStringFilter filter = getDisplayStringFilter();
    // The identity filter is left out, since it is the default.
    if ((filter != null) && (filter != this) &&
        (filter != IdentityDisplayFilter.getDisplayStringFilter()))
    {
      s += (", " + filter.toString());
    }

    return s;
  }

  /**
   * Processes <code>ActionEvent</code>s that occur on this
   * <code>LWTextField</code> by dispatching them to any registered
   * <code>ActionListener</code> objects.  This method is not
   * called unless action events are enabled for this component, which
   * is accomplished by calling:
   *
   * <blockquote><pre>
   * enableEvents(AWTEvent.ACTION_EVENT_MASK)
   * </pre></blockquote>
   *
   * @param e the <code>ActionEvent</code>
   *
   * @see #addActionListener
   */
  protected void processActionEvent(ActionEvent e)
  {
    if (_actionListener != null)
      _actionListener.actionPerformed(e);
  }

  /**
   * Processes an event represented by the <code>AWTEvent</code> object.
   * In the case of <code>ActionEvent</code>s, the
   * <code>processActionEvent(ActionEvent)</code> method
   * is invoked.  For any other event types,
   * <code>super.processEventImpl(AWTEvent)</code> is called.
   *
   * @param e the <code>AWTEvent</code>
   */
  protected void processEventImpl(AWTEvent e)
  {
    if (e instanceof ActionEvent)
      processActionEvent((ActionEvent)e);
    else
      super.processEventImpl(e);
  }

  // Override this to track the cursor position.
  protected void processFocusEvent(FocusEvent e)
  {
    // Give the event a chance to set up the menus before messing
    // with any repaints.  Otherwise, we might experience
    // heavy-weight popup flicker.
    freezeRepaints();
    try
    {
      super.processFocusEvent(e);

      // We don't have any focus, ensure start of text is visible
      if (!hasWindowFocus())
      {
        Point newOrigin;
        // On losing window focus, the view returns to the start of the text.
        newOrigin = scrollSelectionIntoView(getPosition(0));
        if (newOrigin != null)
          setCanvasOrigin(newOrigin.x, newOrigin.y);
      }
    }
    finally
    {
      // Repaints are unfrozen in finally, so an exception in focus handling cannot leave them
      // frozen.
      unfreezeRepaints();
    }
  }

  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);

    // Don't handle any alt key combinations
    int modifiers = e.getModifiers();
    // Runs after super, so the parent class still sees Alt combinations; this class alone ignores
    // them.
    if ((modifiers & InputEvent.ALT_MASK) != 0)
      return;

    // If the parent class didn't deal with the event, handle it ourselves
    if (!e.isConsumed())
    {
      int id = e.getID();
      boolean pressed = (id == KeyEvent.KEY_PRESSED);
      boolean typed = (id == KeyEvent.KEY_TYPED);
      boolean processed = true;

      int key = e.getKeyCode();
      switch (key)
      {
        case KeyEvent.VK_ENTER:
          {
            // On Enter, post the current data as an ActionEvent.
            if (pressed)
              this.processEvent(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));

            // Enter fires the ActionEvent on press but is not consumed, so enclosing components
            // still receive it.
            processed = false;
            break;
          }

        case KeyEvent.VK_HOME:
        case KeyEvent.VK_END:
          {
            if (pressed)
            {
              TextPosition pos;
              pos = getPosition(
                (key == KeyEvent.VK_HOME ? 0 : getTextLength()));
              _moveCursorAbsolute(pos, e.isShiftDown());
            }
            break;
          }

        default:
          {
            processed = false;
          }
      }

      // Check for the TAB character as well.
      // All LWTextField instances are single line, no tabs supported.
      // So on TAB, select all text, unless not editable
      if (typed && (e.getKeyChar() == '\t') && isEditable())
      {
        // A typed Tab selects all text and is consumed; the character is never inserted.
        selectAll();
        processed = true;
      }

      if (processed)
      {
        e.consume();
      }
    }
  }

  /**
   * Override processMouseEvent to give focus on a mouse-click anywhere
   * within the component.
   */
  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);

    if (!e.isConsumed())
    {
      // We only care about BUTTON1 events.
      int modifiers = e.getModifiers();
      if ((modifiers & InputEvent.BUTTON1_MASK) != 0)
      {
        int id = e.getID();

        // we need to convert mouse coordinates to canvas coordinates
        // such that the origin is (0, 0).
        int x = e.getX() - getInnerOrigin().x;

        switch (id)
        {
          case MouseEvent.MOUSE_CLICKED:
          {
            int clickCount = e.getClickCount();
            if (clickCount > 1)
            {
              // Multiple clicks - select text
              // Two clicks selects current word; > 2 clicks selects all text
              if (clickCount == 2)
                _selectWord(canvasPixelToSelectionIndex(x));
              else
                selectAll();

              // Clearing this stops the release that follows from moving the caret again and
              // undoing the word or full selection.
              _mightDrag = false;
            }

            break;
          }

          case MouseEvent.MOUSE_PRESSED:
          {
            // Start selection if in bounds
            if (getInnerBounds().contains(e.getX(), e.getY()) &&
                (e.getClickCount() == 1))
            {
              TextPosition pos;
              pos = getPosition(canvasPixelToSelectionIndex(x));

              // Determine whether we might drag.  We do this once
              // at the press event to determine whether to configure
              // for processing within this component or for starting
              // a drag.
              if (getEWTDropTarget() != null)
              {
                int start = getSelectionStart();
                int end = getSelectionEnd();
                if ((start != end) &&  // selected
                    (pos.getIndex() >= start &&
                     pos.getIndex() <= end))
                {
                  _mightDrag = true;
                }
              }

              // When a drop target exists and the press lands inside a non-empty selection, the
              // caret is left alone so the selection can be dragged. The caret is set on release
              // instead.
              if (!_mightDrag)
              {
                // Get the current mouse position.
                // Grow selection or reset caret position, if necessary.
                if (e.isShiftDown())
                  growSelection(pos);
                else
                  setCaretPosition(pos);

                // Only a press handled here enables drag-selection in processMouseMotionEvent.
                _mouseDown = true;
              }

              // Get focus
              requestFocus();
            }

            break;
          }

          case MouseEvent.MOUSE_RELEASED:
          {
            // Cancels any auto-scroll and ends drag-selection on every release, whether or not a
            // drag was pending.
            AutoScroller.getAutoScroller().cancel();
            _mouseDown = false;

            // If we were waiting on a mouse press to see if
            // we would drag, then set selection.
            // Otherwise, completion of selection is handled
            // on mouse move events.
            if (_mightDrag)
            {
              TextPosition pos;
              pos = getPosition(canvasPixelToSelectionIndex(x));

              // Get the current mouse position.
              // Grow selection or reset caret position, if necessary.
              if (e.isShiftDown())
                growSelection(pos);
              else
                setCaretPosition(pos);

              _mightDrag = false;
            }
            break;
          }
        }
      }
    }
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    // Perform whatever the default behavior is.
    super.processMouseMotionEvent(e);

    if (!e.isConsumed())
    {
      int id = e.getID();
      if (_mouseDown && id == MouseEvent.MOUSE_DRAGGED)
      {
        // Handle special processing if we're dragging.
        if (getDropPosition() == null)
        {
          // Get plugged into the automatic scrolling code.
          AutoScroller scroll = AutoScroller.getAutoScroller();

          // Auto-scroll starts when the pointer comes within one average character width of either
          // inner edge.
          int avgWidth = FontUtils.getAverageWidth(getFont());
          int x = e.getX() - getInnerOrigin().x;

          // Schedule auto-scrolls if the event is outside the bounds
          // of the canvas.  Otherwise, if we're scrolling, cancel it.
          if ((x >= avgWidth) && (x <= getInnerWidth() - avgWidth))
          {
            // In bounds, cancel auto-scroll.
            scroll.cancel();
          }
          else
          {
            // If 'x' is near the starting x-coord of the field then
            // scroll to the left
            // Otherwise, 'x' is near the end x-coord of the
            // field and
            // the field should be scrolled to the right

            int offset = 2 * avgWidth - 1;
            // The extra avgWidth - 1 makes the scroll amount at least one step as soon as x leaves
            // the band. With avgWidth 8 and inner width 200, x = 7 gives (7 - 15) / 8 = -1, and x
            // = -20 gives -4. On the right, x = 193 gives (193 - 185) / 8 = 1. The sign picks the
            // direction, and the size grows with distance past the edge.
            offset = (x < avgWidth) ? -offset : offset - getInnerWidth();

            // The selection still grows on every drag event, whether or not scrolling is
            // scheduled.
            scroll.schedule(this, (x + offset) / avgWidth);
          }

          // Grow the selection, regardless of whether we're
          // scrolling or not.
          TextPosition dragPos;
          dragPos = getPosition(canvasPixelToSelectionIndex(x));
          growSelection(dragPos);
        }
      }
    }
  }

  public void removeActionListener(ActionListener listener)
  {
    _actionListener = AWTEventMulticaster.remove(_actionListener, listener);
  }

  // Clean up the automatic scrolling in order handle the case when
  // the component is removed while the mouse is still down.
  public void removeNotify()
  {
    AutoScroller.getAutoScroller().cancel(this);
    super.removeNotify();
  }

  // Update the underlying value and resize the canvas.
  Rectangle replaceRangeValue(String newText, int start, int end)
  {
    // Switches BIDI on before the text changes, so that the canvas width below is measured through
    // the BIDI filter. BIDI is never switched off here.
    if (!_bidiEnabled && StringUtils.containsRightToLeft(newText))
      _updateBIDI(true);

    String oldText = _text;
    int oldLength = oldText.length();

    // If we're replacing the entire string, we don't need all the
    // string pyrotechnics
    if (start == 0 && end == oldLength)
    {
      _text = newText;
    }
    else
    {
      // Assemble the string
      int newLength = newText.length();
      // The capacity is the exact new length. For example, an old length of 10 with 3..5 replaced
      // by "abc" gives 10 - 5 + 3 + 3 = 11.
      StringBuffer textBuffer =
        new StringBuffer(oldLength - end + start + newLength);
      if (start != 0)
        textBuffer.append(oldText.substring(0, start));
      if (newLength != 0)
        textBuffer.append(newText);
      if (end != oldLength)
        textBuffer.append(oldText.substring(end));
      _text = textBuffer.toString();
    }

    // The canvas is resized on every edit, and the returned rectangle covers all of it.
    int width = _calculateCanvasWidth();
    int height = getInnerHeight();
    setCanvasSize(width, height);
    return new Rectangle(0, 0, width, height);
  }

  // Scrolls text to bring the caret in into view.
  // This should be called on single-line components only.
  Point scrollSelectionIntoView(TextPosition pos)
  {
    int start;
    Point retPoint = null;
    start = pos.getIndex();
    Font font = getFont();

    if (font != null)
    {
      String value = getText();
      DisplayStringFilter displayFilter = getDisplayStringFilter();
      String displayString = displayFilter.convertString(value);
      int displayIndex = displayFilter.valueIndexToDisplayIndex(value, start);

      // Correct the caret position, if required, for right alignment
      if ( (displayIndex <= displayString.length() - 1) &&
           (getActualAlignment() == ALIGNMENT_RIGHT) && (displayIndex > 1) )
      {
        // For right alignment, an index past the second character and before the last one is moved
        // one further when measuring the caret.
        displayIndex++;
      }

      FontMetrics fm = getFontMetrics(font);
      int caretPosition = displayIndex != 0
                     ? fm.stringWidth(displayString.substring(0, displayIndex))
                     : 0;

      // Calculate the intended position of the caret
      caretPosition = _stringPixelToCanvasPixel(caretPosition) - _MARGIN_LEFT;

      // Calculate available width
      int availableWidth = getInnerWidth() - _MARGIN_LEFT - _MARGIN_RIGHT;

      // Don't bother if we don't even have room for a caret.
      if (availableWidth <= 0)
        return retPoint;

      // Check whether the caretPosition is beyond the visible area...

      int canvasOriginX = getCanvasOriginX();
      // A negative caretPosition means the caret is left of the visible area. Once the canvas is
      // scrolled, a caret that is visible can still leave blank space on the right, and that case
      // is checked below.
      boolean shouldScroll = (caretPosition < 0);
      if (!shouldScroll)
      {
        // The caretPosition is within the left-end visible area ...
        // ... Check for the visibility of the caret at the extreme
        // right end
        caretPosition -= availableWidth;
        // caretPosition is now measured from the right edge of the available width. For example, a
        // caret at 120 with 100 pixels available gives 20, so the origin moves 20 further left.
        shouldScroll = (caretPosition > 0);
        if (!shouldScroll && (canvasOriginX != 0))
        {
          // If caret is not beyond the extreme right end then
          // check the area beyond the caret position.
          // (Development Note: caretPosition is a negative value now)

          int positionDelta =
            fm.stringWidth(displayString.substring(displayIndex, displayIndex
                                                                 +
                                                                 (displayString.
                                                                  length() -
                                                                  displayIndex)));
          // Adds the width of the text from the caret to the end. If the text still ends short of
          // the right edge, the view is scrolled back so that no empty space shows after the text.
          caretPosition += positionDelta;
          shouldScroll = (caretPosition < 0);
        }
      }
      else
      {
        // In the left-end, we will always have
        // the last character displayed at the right end.
        int positionDifference =
          availableWidth -
          fm.stringWidth (displayString.substring (displayIndex));

        // When scrolling left, the shift is widened so that the last character lands at the right
        // edge instead of leaving trailing space.
        if (positionDifference > 0)
          caretPosition -= positionDifference;
      }

      // The origin is clamped to 0 or less, so the view never scrolls past the start of the text.
      // A null return means no scroll is needed, there is no font, or there is no room for a
      // caret.
      if (shouldScroll)
      {
        // Adjust the canvas so the selection is visible, but never
        // scroll past the start of the text.
        canvasOriginX += -caretPosition;

        if (canvasOriginX > 0)
        {
          canvasOriginX = 0;
        }

        retPoint = new Point(canvasOriginX,0);
      }
    }
    return retPoint;
  }

  public void setDisplayStringFilter(DisplayStringFilter filter)
  {
    if (filter == null)
      filter = IdentityDisplayFilter.getDisplayStringFilter();
    if (_bidiEnabled)
    {
      // Keeps the active BIDI filter as the outer stage around the new user filter, so that
      // replacing the filter does not drop BIDI handling.
      DisplayStringFilter bpf =
        ((ChainDisplayFilter)_displayFilter).getOuterFilter();
      filter = new ChainDisplayFilter(filter, bpf);
    }
    // Repaints only when the reference changes. Setting the identity filter again is therefore a
    // no-op.
    if (_displayFilter != filter)
    {
      _displayFilter = filter;
      repaint(10L);
    }
  }

  // We don't output new lines to the field, so we need to scan for
  // them, and filter them out
  char translateKeyChar(char keyChar)
  {
    // Enter ('\n'), Tab ('\t') and carriage return are turned into VK_UNDEFINED, so none of them
    // can enter the single-line value.
    switch (keyChar)
    {
      case KeyEvent.VK_ENTER :
      case KeyEvent.VK_TAB :
      case 0x0d:                  /* Carriage Return */
        return (char) KeyEvent.VK_UNDEFINED;
      default :
        break;
    }

    return super.translateKeyChar(keyChar);
  }

  protected void updateLocale(Locale oldLocale, Locale newLocale)
  {
    super.updateLocale(oldLocale, newLocale);
    // Passes false, so only an existing BIDI filter is rebuilt with the new locale.
    _updateBIDI(false);
  }

  protected void updateReadingDirection(int oldDirection)
  {
    super.updateReadingDirection(oldDirection);
    // BIDI is switched on only when the old direction was right to left. Otherwise it is only
    // rebuilt if it is already on.
    _updateBIDI(oldDirection == READING_DIRECTION_RIGHT_TO_LEFT);
  }

  // Inner class to handle accessibility
  static class Access
    extends AccessibleLWTextComponent
  {
    private final LWTextField     field;

    public Access(LWTextField field)
    {
      super(field);
      this.field = field;
    }

    public AccessibleStateSet getAccessibleStateSet()
    {
      AccessibleStateSet states = super.getAccessibleStateSet();
      states.add(AccessibleState.SINGLE_LINE);
      return states;
    }

    /**
     * An index outside the value gives an empty rectangle. The x position and width are measured
     * in the display string, after index mapping.
     */
    public Rectangle getCharacterBounds(int i)
    {
      String value = field.getText();

      // Ensure the index is valid.
      if ((i >= 0) && (i < value.length()))
      {
        DisplayStringFilter filter = field.getDisplayStringFilter();
        String displayValue = filter.convertString(value);

        // Convert the index from the value string to the corresponding
        // index in the display string.
        int displayStart = filter.valueIndexToDisplayIndex(value, i);
        int displayEnd = filter.valueIndexToDisplayIndex(value, i + 1);

        FontMetrics metrics = getFontMetrics(getFont());
        int startDisplayWidth = metrics.stringWidth(displayValue.substring(0,
                                                                displayStart));
        Point displayStartPoint = field.convertCanvasToOuter(startDisplayWidth,
                                                             0);
        int characterWidth = metrics.stringWidth(displayValue.substring(displayStart,
                                                                displayEnd));

        // Return the bounds of the character
        return new Rectangle(displayStartPoint.x,
                             displayStartPoint.y,
                             characterWidth,
                             field.getInnerSize().height);
      }

      // If the index is invalid, return an empty rectangle.
      return new Rectangle();
    }

    public int getIndexAtPoint(Point p)
    {
      // Converts an outer x into inner coordinates before mapping it to a value index.
      return field.canvasPixelToSelectionIndex(p.x -
                                               field.getInnerOrigin().x);
    }
  }
}
