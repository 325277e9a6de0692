/*
 * Does the property and listener work that VTextField, VTextArea and VComboBox share. get and set
 * compare the ID by identity against the ID constants and route each one either to the text
 * component or to the outer view. Property values that arrive as numbers from the protocol are
 * turned into Alignment or CaseRestriction objects. The helper listen adds or removes listeners by
 * reflection, so a view can pass on any listener type its text component supports. The object also
 * listens to keys itself, to fold letters to the case restriction.
 */
package oracle.forms.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.painter.BorderPainter;
import oracle.forms.properties.Alignment;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.CaseRestriction;
import oracle.forms.properties.ID;
import oracle.forms.properties.LanguageDirection;

/**
 * The properties the text views share. Those of the value go to the text component, those of
 * place and border to the view, which may be the text component itself or hold it. As the first
 * key listener of the text component it folds typed letters to the case restriction.
 * Numbered properties come as the protocol sends them (a Byte for alignment and case), or as
 * their Property objects.
 */
class TextProperties extends KeyAdapter
{
  /**
   * The outer component that gets place, size, border and parent; it may be the same object as
   * mText.
   */
  private LWComponent mView;
  private LWCommonText mText;
  /**
   * The border the view had when this object was built, kept so that BORDER_BEVEL can put it back
   * after removing it.
   */
  private BorderPainter mBorder;
  private Alignment mAlignment = Alignment.START;
  private CaseRestriction mCase = CaseRestriction.MIXED;
  /**
   * Starts at 0 until MAX_LENGTH is set; get returns this stored value.
   */
  private Integer mMaxLength = new Integer(0);

  TextProperties(LWComponent view, LWCommonText text)
  {
    mView = view;
    mText = text;
    mBorder = view.getBorderPainter();
    // Registered in the constructor, so it is on the text component before any listener a view
    // adds later.
    text.addKeyListener(this);
  }

  public void keyTyped(KeyEvent e)
  {
    // Changes the typed character in place, e.g. 'a' becomes 'A' under UPPERCASE; MIXED leaves it
    // as typed.
    if (mCase == CaseRestriction.UPPERCASE)
      e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
    else if (mCase == CaseRestriction.LOWERCASE)
      e.setKeyChar(Character.toLowerCase(e.getKeyChar()));
  }

  private static int toInt(Object value)
  {
    // Takes any Number, so the Byte and Integer values of the protocol both work; anything else
    // throws ClassCastException.
    return ((Number)value).intValue();
  }

  private static boolean toBoolean(Object value)
  {
    return ((Boolean)value).booleanValue();
  }

  Object get(ID id)
  {
    // Each value is read fresh from the component at call time, apart from alignment, case and
    // maximum length, which come from the fields here.
    if (id == ID.VALUE)
      return mText.getText();
    if (id == ID.ALIGNMENT)
      return mAlignment;
    if (id == ID.MAX_LENGTH)
      return mMaxLength;
    if (id == ID.CASE_FOLD)
      return mCase;
    if (id == ID.EDITABLE)
      return new Boolean(mText.isEditable());
    // The selection comes back as a Point with x as the start and y as the end.
    if (id == ID.SELECTION)
      return new Point(mText.getSelectionStart(), mText.getSelectionEnd());
    if (id == ID.CURSOR_POSITION)
      return new Integer(mText.getCaretPosition());
    if (id == ID.CAN_TAKE_FOCUS)
      return new Boolean(mText.isFocusable());
    if (id == ID.FONT)
      return mText.getFont();
    if (id == ID.LOCATION)
      return mView.getLocation();
    if (id == ID.SIZE)
      return mView.getSize();
    if (id == ID.BOUNDS)
      return mView.getBounds();
    if (id == ID.UI_PARENT)
      return mView.getParent();
    // Gives null when the component's reading direction is not 0, 1 or 2.
    if (id == ID.LANGUAGE_DIRECTION)
      return LanguageDirection.fromID(mView.getActualReadingDirection());
    // Unknown IDs give null, which the views pass on as "not held".
    return null;
  }

  boolean set(ID id, Object value)
  {
    if (id == ID.VALUE)
      mText.setText((value == null) ? "" : value.toString());
    else if (id == ID.ALIGNMENT)
    {
      // Takes either an Alignment or its protocol number.
      mAlignment = (value instanceof Alignment) ? (Alignment)value : Alignment.fromID(toInt(value));
      int alignment = mAlignment.toID();
      // The end is the right edge, or the left one when reading right to left.
      if (mAlignment == Alignment.END)
        alignment = (mView.getActualReadingDirection() == LWComponent.READING_DIRECTION_RIGHT_TO_LEFT) ? LWTextField.ALIGNMENT_LEFT
                                                            : LWTextField.ALIGNMENT_RIGHT;
      mText.setAlignment(alignment);
    }
    else if (id == ID.MAX_LENGTH)
    {
      // Stored again as a new Integer, so a Byte from the protocol comes back from get as an
      // Integer.
      mMaxLength = new Integer(toInt(value));
      mText.setMaximumChars(mMaxLength.intValue());
    }
    else if (id == ID.CASE_FOLD)
      mCase = (value instanceof CaseRestriction) ? (CaseRestriction)value
                                                 : CaseRestriction.fromID(toInt(value));
    else if (id == ID.EDITABLE)
      mText.setEditable(toBoolean(value));
    else if (id == ID.SELECTION)
      mText.select(((Point)value).x, ((Point)value).y);
    else if (id == ID.CURSOR_POSITION)
      mText.setCaretPosition(toInt(value));
    else if (id == ID.CAN_TAKE_FOCUS)
      mText.setFocusable(toBoolean(value));
    else if (id == ID.FONT)
      mText.setFont((Font)value);
    else if (id == ID.LOCATION)
      mView.setLocation(((Point)value).x, ((Point)value).y);
    else if (id == ID.SIZE)
    {
      // The protocol sends a size as a Point.
      if (value instanceof Point)
        mView.setSize(((Point)value).x, ((Point)value).y);
      else
        mView.setSize((Dimension)value);
    }
    else if (id == ID.BORDER_BEVEL)
      mView.setBorderPainter((value == BorderBevel.NONE) ? null : mBorder);
    else
      return false;
    // Reached by every handled branch.
    return true;
  }

  /**
   * Adds or removes a listener of the given listener type to the target, through the target's
   * add or remove method named after the type (addFocusListener, removeTextListener, ...).
   */
  static void listen(Object target, Class type, EventListener listener, boolean add)
  {
    String name = type.getName();
    // The method name comes from the simple name of the type: java.awt.event.FocusListener gives
    // addFocusListener or removeFocusListener.
    name = (add ? "add" : "remove") + name.substring(name.lastIndexOf('.') + 1);
    try
    {
      // getMethod finds only public methods whose single parameter is exactly the given type.
      target.getClass().getMethod(name, new Class[] { type }).invoke(target, new Object[] { listener });
    }
    catch (Exception e)
    {
      // Any failure, such as a method that does not exist or a target that throws, becomes an
      // IllegalArgumentException naming the method.
      throw new IllegalArgumentException(name + ": " + e);
    }
  }

  void listen(Class type, EventListener listener, boolean add)
  {
    // Listeners always go to the text component, even when the view is a scroll box or a combo
    // box.
    listen(mText, type, listener, add);
  }
}
