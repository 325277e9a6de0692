/*
 * Provides the shared base for text items, keeping a text view's value, selection and cursor
 * position in step with the forms server. Server requests arrive through onGet and onUpdate, which
 * read or write view properties by message id, and user input arrives through the key, mouse, text
 * and selection listeners. The key methods set mUserChangedValue so that textValueChanged can tell
 * typed edits from values set by setTextValue. The first such edit marks the item dirty and sends
 * a key message. getFinalMessage compares the view with the last values sent or received
 * (mLastValue, mLastSelection, mLastCursorpos) and builds a message holding only what changed.
 */
package oracle.forms.handler;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import oracle.ewt.lwAWT.lwText.SelectionEvent;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.engine.MessageHandler;
import oracle.forms.properties.Alignment;
import oracle.forms.properties.CaseRestriction;
import oracle.forms.properties.ID;
import oracle.forms.ui.ExtendedFrame;

public abstract class TextComponentItem extends ComponentItem implements TextListener, SelectionListener 
{
  /**
   * True after a user edit until the value is sent or set again; setDirty notifies the server only
   * on a false-to-true change.
   */
  private boolean mDirty = false;
  /**
   * True only while setDirty sends its key message; while it is set, getFinalMessage sends the
   * full value even when the text matches mLastValue.
   */
  private boolean mLock = false;
  private boolean mTextInSync = true;
  /**
   * Set by key press and key typed, cleared on key release and when textValueChanged uses it, so
   * only text changes made during a keystroke count as user edits.
   */
  private boolean mUserChangedValue = false;
  /**
   * Last value, selection and cursor sent to or set by the server; getFinalMessage diffs the view
   * against these and updates them as it sends.
   */
  private String mLastValue = "";
  private java.awt.Point mLastSelection = null;
  /**
   * Starts empty; selectionChanged acts only when a selection event flips between empty and
   * non-empty.
   */
  private boolean mSelectionEmpty = true;
  private Integer mLastCursorpos = null;
  /**
   * Fixed point payload that sendKeyEvent sends with message 175.
   */
  private static final Point BOGUS_KEY_STROKE = new Point(97, 0);
  private boolean mAutoSkip = false;
  private boolean mAlwaysHome = true;
  /**
   * Value the focused item had at focus or after its last accepted edit. It is static, so one
   * value is shared by all text items and belongs to whichever has focus. textValueChanged
   * restores it when an edit goes over the byte limit.
   */
  private static String sPreviousValue = "";

  public TextComponentItem()
  { }
  
  public TextComponentItem(MessageHandler dispatcher)
  {
    super(dispatcher);
  }
  
  public void focusGained(FocusEvent event)
  { 
    super.focusGained(event);
    
    // Recorded after the superclass runs, so the baseline is the value shown at focus time.
    sPreviousValue = (String)getView().getProperty(ID.VALUE); 
  }
  
  /**
   * Returns null with no view or no change. Otherwise it returns one message: the value with
   * selection and cursor when the text changed or the item is locked, else the selection with the
   * cursor added if that changed too, else the cursor alone. Example: only the cursor moved from 3
   * to 5, so a 193 message carrying 5 is returned and mLastCursorpos becomes 5.
   */
  public oracle.forms.engine.Message getFinalMessage()
  {
    // make sure that the view still exists
    if (getView() == null)
      return null;
    
    String value = (String)getView().getProperty(ID.VALUE);
    oracle.forms.engine.Message msg = null;
    Point selection = (Point)getView().getProperty(ID.SELECTION);
    Integer cursorpos =(Integer)getView().getProperty(ID.CURSOR_POSITION);
    
    if (isLocked() || hasTextChanged(mLastValue, value))
    {
      msg = new oracle.forms.engine.Message(this, 131, value );
      msg.add(195, selection);
      mLastSelection = selection;
      msg.add(193, cursorpos);
      mLastCursorpos = cursorpos;
      mLastValue = value;
      // Once the value is sent the item is clean again, so the next edit notifies the server anew.
      setDirty(false);
    }
    else
    {
      if (hasSelectionChanged(mLastSelection, selection))
      {
        msg =  new oracle.forms.engine.Message(this, 195, selection);
        mLastSelection = selection;
        if (hasCursorposChanged(mLastCursorpos, cursorpos))
        {
          msg.add(193, cursorpos);
          mLastCursorpos = cursorpos;
        }
      }
      else
        if (hasCursorposChanged(mLastCursorpos, cursorpos))
        {
          msg = new oracle.forms.engine.Message(this, 193, cursorpos);
          mLastCursorpos = cursorpos;
        }
    }
    
    return msg;
  }
  
  public boolean getTextAlwaysHome()
  {
    return mAlwaysHome;
  }

  public boolean getTextAutoSkip()
  {
    return mAutoSkip;
  }
  
  /**
   * Null-safe inequality: null to null is unchanged, null to a value is changed, and otherwise
   * equals decides; the two helpers below use the same rule for selections and text.
   */
  private static boolean hasCursorposChanged(Integer oldvalue, Integer newvalue)
  {
    boolean ret = false;

    if (oldvalue == null)
    {
      ret = (newvalue != null);
    }
    else
    {
      ret = !oldvalue.equals(newvalue);
    }

    return ret;
  }
  
  private static boolean hasSelectionChanged(Point oldvalue, Point newvalue)
  {
    boolean ret = false;

    if (oldvalue == null)
    {
      ret = (newvalue != null);
    }
    else
    {
      ret = !oldvalue.equals(newvalue);
    }

    return ret;
  }
  
  private static boolean hasTextChanged(String oldvalue, String newvalue)
  {
    boolean ret = false;

    if (oldvalue == null)
    {
      ret = (newvalue != null);
    }
    else
    {
      ret = !oldvalue.equals(newvalue);
    }

    return ret;
  }
  
  public boolean isDirty()
  {
    return mDirty;
  }

  public boolean isLocked()
  {
    return mLock;
  }
  
  public void keyPressedImpl(KeyEvent event)
  {
    // These shortcuts and the clipboard ones below return before mUserChangedValue is set, so they
    // never reach the superclass or count as edits.
    if (event.isShiftDown() && (event.getKeyCode() == KeyEvent.VK_DELETE || 
                                event.getKeyCode() == KeyEvent.VK_INSERT ||
                                event.getKeyCode() == KeyEvent.VK_END))
    {
      // Skip shift-delete, shift-insert and shift-end
      return;
    }

    if (event.isControlDown() &&
        (event.getKeyCode() == KeyEvent.VK_INSERT || event.getKeyCode() == KeyEvent.VK_C ||
         event.getKeyCode() == KeyEvent.VK_V || event.getKeyCode() == KeyEvent.VK_X ))
    {
      // Skip control-insert, control-C, control-X and control-V
      return;
    }
    // Marks this keystroke as a user edit, so the text change it causes is handled by
    // textValueChanged.
    mUserChangedValue = true;
    super.keyPressedImpl(event);
  }

  public void keyReleasedImpl(KeyEvent event)
  {
    // Cleared on release so text changes not caused by a key are not counted.
    mUserChangedValue = false;
    super.keyReleasedImpl(event);
  }
    
  public void keyTypedImpl(KeyEvent event)
  {
    // Example: Control alone gives true and true, so the character is consumed; Control with Alt
    // makes the second test false, so the character passes.
    if ((event.isControlDown() || event.isAltDown() || event.isMetaDown()) &&
        (!event.isControlDown() || !event.isAltDown())) // treat Control-AltGr like a real character
    {
      // ignore the character if a modifier other than control+alt is down;
      // better not to show the character than to show garbled text
      event.consume();
    }

    // The view is assumed to hold a Boolean EDITABLE, since it is unboxed below.
    Boolean editable = (Boolean)getView().getProperty(ID.EDITABLE);
    // Tab and any character typed with Control are left out of this send.
    if (event.getKeyChar() != KeyEvent.VK_TAB && !event.isControlDown()&& !editable.booleanValue())
    {
      // If not editable, simulate a settext/accept operation.
      sendKeyEvent();
    }
    
    mUserChangedValue = true;
    super.keyTypedImpl(event);
  }
  
  public void listProperties(PrintStream stream, String indentation)
  { }
  
  public void mousePressed(MouseEvent event)
  {
    if (getHandler() != null && 
        getEventComponent().isEnabled()) 
    {
      // When neither clicks nor popups are enabled, the press is not passed up, and
      // retargetKeyEvent is called with this item instead.
      if (isMouseClickEnabled() ||
          isPopupMenuEnabled())
        super.mousePressed(event);
      else
        retargetKeyEvent(this);
    }
  }
  
  public void mouseReleased(MouseEvent event)
  {
    if (getHandler() != null && 
        getEventComponent().isEnabled()) 
    {
      if (isMouseClickEnabled() ||
          isPopupMenuEnabled())
        super.mouseReleased(event);
    }
  }
  
  public synchronized void onDestroy()
  {    
    super.onDestroy();
  }
    
  public synchronized Object onGet(int messageid)
  {
    Object ret = null;
    switch (messageid)
    {
      default:
        ret = super.onGet(messageid);
        break;
        
      // Alignment and case restriction are returned as their toID value narrowed to a Byte.
      case 115: // alignment
        {
          Alignment alignment = (Alignment)getView().getProperty(ID.ALIGNMENT);
          ret = new Byte((byte)alignment.toID());
        }
        break;
        
      case 199: // case restriction
        {
          CaseRestriction caseRestriction = (CaseRestriction)getView().getProperty(ID.CASE_FOLD);
          ret = new Byte((byte)caseRestriction.toID());
        }
        break;

      case 117:
        ret = getView().getProperty(ID.MAX_LENGTH);
        break;
        
      case 131:
        ret = getView().getProperty(ID.VALUE);
        break;
        
      case 193:
        ret = getView().getProperty(ID.CURSOR_POSITION);
        break;
        
      case 195:
        ret = getView().getProperty(ID.SELECTION);
        break;
        
      case 196:
        // Both flags are returned as the shared Boolean constants.
        ret =  getTextAlwaysHome() ? Boolean.TRUE: Boolean.FALSE;
        break;
        
      case 198:
        ret = getTextAutoSkip() ? Boolean.TRUE: Boolean.FALSE;
        break;
    }
    
    return ret;
  }
  
  public synchronized boolean onUpdate(int messageid, Object value)
  {
    boolean ret = true;
    
    switch (messageid)
    {
      default:
        ret = super.onUpdate(messageid, value);
        break;

      case 192:
      case 200:
      case 201:
      case 205:
        // nothing to do for these messages here
        break;

      case 202:
        getView().setProperty(ID.CAN_TAKE_FOCUS, (Boolean)value);
        break;

      case 206:
        // mark item as not dirty
        setDirty(false);
        break;

      case 194:
        getView().setProperty(ID.EDITABLE, (Boolean)value);
        break;

      case 117:
        // textValueChanged unboxes MAX_LENGTH, so it must be set before user edits.
        getView().setProperty(ID.MAX_LENGTH, (Integer)value);
        break;

      case 204:
        // The handler id is added to or removed from the dispatcher's list as an Integer, by the
        // Boolean value, and only when useRequiredFieldVA is true.
        if (getDispatcher().useRequiredFieldVA()) {
            if (((Boolean)value).booleanValue()) {
                getDispatcher().addElementToVAList(new Integer(getHandlerId()));
            }
            else {
                getDispatcher().removeElementFromVAList(new Integer(getHandlerId()));
            }
        }
        break;

      case 131:
        // Goes through setTextValue so the server's value is not taken as a user change.
        setTextValue((String)value);
        break;

      case 193:
        // Storing the server's cursor and selection as the last-sent values keeps getFinalMessage
        // from echoing them back.
        mLastCursorpos = (Integer)value;
        getView().setProperty(ID.CURSOR_POSITION, (Integer)value);
        break;

      case 195:
        mLastSelection = (Point)value;
        getView().setProperty(ID.SELECTION, value);
        break;

      case 196:
        setTextAlwaysHome((Boolean)value);
        break;

      case 198:
        setTextAutoSkip((Boolean)value);
        break;
    }
    return ret;
  }
  
  public void selectionChanged(SelectionEvent event)
  {
    // only react when the selection switches between empty and non-empty
    if (event.isSelectionEmpty() != mSelectionEmpty)
    {
      mSelectionEmpty = !mSelectionEmpty;
      // Copy enablement changes only for the focused item with a parent window, which must be an
      // ExtendedFrame for the cast.
      if (getDispatcher().getFocusOwner() == this && getParentWindow() != null)
      {
        FormMenu menu = ((ExtendedFrame)getParentWindow()).getHandler().getMenu();
        if (menu != null && menu.getMenuInfo() != null)
        {
          menu.getMenuInfo().doEnableCopy(!mSelectionEmpty);
        }
      }
    }
  }
  
  protected void sendKeyEvent()
  {
    oracle.forms.engine.Message msg = new oracle.forms.engine.Message(this, 175, BOGUS_KEY_STROKE);
    // Message 175 carries the fixed point and goes to the dispatcher with Runform.SEND_BLOCK.
    getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
  }
    
  public void setDirty(boolean dirty)
  {
    Boolean editable = getView() != null ? (Boolean)getView().getProperty(ID.EDITABLE) : null;
    // A null view short-circuits the test before editable is unboxed. The test must see the old
    // mDirty, which is why mDirty is assigned only after this block.
    if (getView() != null && dirty && !mDirty && editable.booleanValue())
    {
      // notify the server of the first change to an editable item
      getDispatcher().setObserver(getHandler());
      // mLock stays true only while sendKeyEvent runs, so any getFinalMessage made during it sends
      // the full value.
      mLock = true;
      sendKeyEvent();
      mLock = false;
    }

    //don't move it before the above if statement
    mDirty = dirty;
  }
  
  public void setEventMask(Object event)
  {
    super.setEventMask(event);
    
    if (isMouseMoveEnabled())
    {
      // TextAreaItem.onDestroy removes this listener under the same isMouseMoveEnabled test.
      getView().addListener(MouseMotionListener.class, this);
    }
  }
  
  public void setTextAlwaysHome(boolean alwaysHome)
  {
    mAlwaysHome = alwaysHome;
  }

  public void setTextAutoSkip(boolean autoSkip)
  {
    mAutoSkip = autoSkip;
  }
  
  public void setTextValue(String value)
  {    
    // set the value silently, so that it is not taken as a user change
    boolean isUserChanged = mUserChangedValue;
    // The saved flag is restored afterwards so a keystroke in progress still counts as a user
    // edit.
    mUserChangedValue = false;
    getView().setProperty(ID.VALUE, value);
    setDirty(false);
    mUserChangedValue = isUserChanged;
    
    // mLastValue is read back from the view, so it matches what the view holds and getFinalMessage
    // sees no text change.
    mLastValue = (String)getView().getProperty(ID.VALUE);
    // Only the focused item moves the shared baseline.
    if (getDispatcher().getFocusOwner() == this)
      sPreviousValue = mLastValue;
  }
  
  public void textValueChanged(TextEvent event)
  {   
    // The flag is cleared at once, so only the first text change from a keystroke is handled here.
    if (mUserChangedValue)
    {
      mUserChangedValue = false;
      // On the first edit this notifies the server through setDirty.
      setDirty(true);
      String value = (String)getView().getProperty(ID.VALUE);
     
      Integer maxLength = (Integer)getView().getProperty(ID.MAX_LENGTH);
      
      // The byte-length check runs only when the server uses UTF-8; otherwise no value is rolled
      // back here.
      if (getDispatcher().isServerUTF8())
      {
        try
        {
          // Each value is written to a stream of its own, so only its bytes are held and counted.
          DataOutputStream convertStream = new DataOutputStream(new ByteArrayOutputStream());
          convertStream.writeUTF(value);
          int streamLength = convertStream.size();
          
          // This is the modified UTF-8 byte length of value. For example, "aé" gives size 5, so
          // 5 - 2 = 3 bytes.
          int stringLength = streamLength - 2; // 2 is eliminated due to the two length bytes written by writeUTF
          // Example: with MAX_LENGTH 2, "aé" is 3 bytes and reverts the view to the last accepted
          // value. Otherwise value is accepted and becomes the new shared baseline.
          if (stringLength > maxLength.intValue())
          {
            Integer cursorPosition = (Integer)getView().getProperty(ID.CURSOR_POSITION);
            getView().setProperty(ID.VALUE, sPreviousValue);
            // Now, we must also move the cursor to the left for 'one' position
            getView().setProperty(ID.CURSOR_POSITION, new Integer(cursorPosition.intValue() - 1));
          }
          else
            sPreviousValue = value;
        }
        catch (IOException e) {}
      }
      // Auto-skip compares the character count of value, read before any rollback above, with
      // MAX_LENGTH; with a limit of 4, the fourth character sends the final message.
      if (getTextAutoSkip() && value.length() == maxLength.intValue())
      {
        // send the final message as soon as the maximum length has been reached when AutoSkip is true
        sendFinalMessage(true);
      }
    }
  }
}
