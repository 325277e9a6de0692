/*
 * Wraps a lightweight scrollbar as a form item and reports user scrolling to the engine. onUpdate
 * stores the thumb size, range, value, increments, orientation and reversal. Any change to thumb,
 * range or value pushes all four numbers to the scrollbar through setValues.
 * adjustmentValueChanged sends the model value, thumb size and a scroll action inside an
 * event-source message. Once the engine enables mouse tracking, a press leaves a synthetic release
 * event in UICommon for CancelQueryDialog to replay, and a real release clears it.
 */
package oracle.forms.handler;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.PrintStream;

import oracle.ewt.lwAWT.LWScrollbar;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

public class BlockScroller extends ComponentItem implements AdjustmentListener, MouseListener {

  private static int sHandlerClassId = 0;
  private LWScrollbar mScrollbar = null;
  private int mValue = 0;
  /**
   * Scrollbar minimum in x and maximum in y, as passed to setValues.
   */
  private Point mRange = new Point(0, 0);
  private int mThumbSize = 0;
  /**
   * When true, model values and scroll directions are mirrored relative to the scrollbar.
   */
  private boolean mReversed;
  public static final int MSG_PAGEDOWN = 1;
  public static final int MSG_PAGEUP = 2;
  public static final int MSG_LINEDOWN = 3;
  public static final int MSG_LINEUP = 4;
  public static final int MSG_TOP = 5;
  public static final int MSG_BOTTON = 6;
  public static final int MSG_DRAG = 7;
  public static final int MSG_POSITION = 8;

  public BlockScroller() {
    setHandler(this);
  }

  public void adjustmentValueChanged(AdjustmentEvent event) {
    int adjustmentType = event.getAdjustmentType();
    Runform rf = getDispatcher();
    if (rf == null) {
      return; // Form is destroyed.
    }
    Message message = new Message(this);
    Message esMessage = new Message(this, 479, message); // UI.EVENT_SOURCE
    // Refreshed from the scrollbar so the reported value is the position the user just produced,
    // converted by getValue.
    mValue = mScrollbar.getValue();
    message.add(131, new Integer(getValue())); // AID.VALUE_PROPERTY
    message.add(250, new Integer(mThumbSize));  // UI.THUMB_SIZE
    // In reversed mode the directions swap, so a block decrement reports MSG_PAGEDOWN instead of
    // MSG_PAGEUP; dragging reports MSG_POSITION in either mode.
    switch (adjustmentType) {
      case AdjustmentEvent.BLOCK_DECREMENT:
        message.add(256, new Integer(mReversed ? MSG_PAGEDOWN : MSG_PAGEUP));  // UI.SCROLL_ACTION
        break;
      case AdjustmentEvent.BLOCK_INCREMENT:
        message.add(256, new Integer(mReversed ? MSG_PAGEUP : MSG_PAGEDOWN));
       break;
      case AdjustmentEvent.UNIT_INCREMENT:
        message.add(256, new Integer(mReversed ? MSG_LINEUP : MSG_LINEDOWN));
        break;
      case AdjustmentEvent.UNIT_DECREMENT:
        message.add(256, new Integer(mReversed ? MSG_LINEDOWN : MSG_LINEUP));
         break;
      case AdjustmentEvent.TRACK:
        message.add(256, new Integer(MSG_POSITION));
        break;
    }
    getDispatcher().onMessage(esMessage, Runform.SEND_BLOCK);
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  /**
   *  Maps the scrollbar position to the model value, mirrored when reversed.
   */
  private final int getValue() {
     // Example: range (0,100), thumb 10 and scrollbar at 30 give 60 when reversed; only mRange.y
     // is used, and mirroring 60 again gives back 30.
     return mReversed ? (mRange.y - mThumbSize) - mValue : mValue;
  }

  public void listProperties(PrintStream ps, String prefix) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    // A release event for this item's component is built at press time and parked in UICommon;
    // CancelQueryDialog redispatches it if it is shown while the event is still pending.
    MouseEvent mouseReleased = new MouseEvent(
      getComponent(),
      MouseEvent.MOUSE_RELEASED,
      e.getWhen(),
      e.getModifiers(),
      e.getX(),
      e.getY(),
      e.getClickCount(),
      e.isPopupTrigger());
    UICommon.setNeedScrollbarMouseReleasedEvent(mouseReleased);
  }

  public void mouseReleased(MouseEvent e) {
    UICommon.setNeedScrollbarMouseReleasedEvent(null);
  }

  public synchronized void onCreate(Runform dispatcher, Message message) {
    super.onCreate(dispatcher, message);
    mScrollbar = new LWScrollbar();
    mScrollbar.addAdjustmentListener(this);
    setComponent(mScrollbar);
    // The creation message is applied as ordinary property updates only after the scrollbar
    // exists, because onUpdate dereferences it.
    onUpdate(message);
  }

  public void onDestroy() {
    super.onDestroy();
    mScrollbar.removeMouseListener(this);
    mScrollbar = null;
  }

  public synchronized Object onGet(int property) {
    switch (property) {
      case 251: // AID.UNIT_INCREMENT
        return new Integer(mScrollbar.getUnitIncrement());
      case 252: // AID.BLOCK_INCREMENT
        return new Integer(mScrollbar.getBlockIncrement());
      default:
        return super.onGet(property);
    }
  }

  public void onRegister(int classId) {
    sHandlerClassId = classId;
  }

  public synchronized boolean onUpdate(int property, Object value) {
    switch (property) {
      case 250: // UI.THUMB_SIZE
        mThumbSize = ((Integer) value).intValue();
        // Thumb size, range and value each resend all four values, because getValue depends on all
        // three.
        setValues();
        break;
      case 251: // AID.UNIT_INCREMENT
        mScrollbar.setUnitIncrement(((Integer) value).intValue());
        break;
      case 252: // AID.BLOCK_INCREMENT
        mScrollbar.setBlockIncrement(((Integer) value).intValue());
        break;
      case 254: // AID.ORIENTATION_PROPERTY
        if (((Boolean) value).booleanValue()) {
          mScrollbar.setOrientation(Adjustable.HORIZONTAL);
        }
        else {
          mScrollbar.setOrientation(Adjustable.VERTICAL);
        }
        break;
      case 255: // AID.REVERSED
        // In right-to-left direction (getDirection() == 2) a horizontal bar flips the flag;
        // orientation must be set before this property for the flip to happen.
        mReversed = (value == Boolean.TRUE);
        if ((getDirection() == 2) &&
            (mScrollbar.getOrientation() == Adjustable.HORIZONTAL)) {
          mReversed = !mReversed;
        };
        break;
      case 121: // AID.RANGE_PROPERTY
        mRange = (Point) value;
        setValues();
        break;
      case 131:  // AID.VALUE_PROPERTY
        mValue = ((Integer) value).intValue();
        setValues();
        break;
      case 518: // UI.IS_MOUSE_LISTENER
        // Press and release tracking starts only when the engine sends this property.
        mScrollbar.addMouseListener(this);
        break;
      default:
        return super.onUpdate(property, value);
    }
    return true;
  }

  protected void updatePattern(Component comp, boolean frozen) {
    // do nothing
    return;
  }

  private void setValues() {
    mScrollbar.setValues(getValue(), mThumbSize, mRange.x, mRange.y);
  }
}
