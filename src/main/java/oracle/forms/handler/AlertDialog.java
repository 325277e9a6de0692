/*
 * Shows an alert pane inside a window built by DialogThread, configured from the form engine's
 * creation message. onCreate copies the message properties into fields, fills in a default button
 * mask and calls createAlert, which builds a fresh pane and window and reapplies every stored
 * setting. doShowComponent rebuilds through createAlert when the dispatcher's frame differs from
 * mOwner. It then sizes the pane to its minimum size and passes it to DialogThread for display.
 * onDestroy disposes the window and clears the pane and owner.
 */
package oracle.forms.handler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;

import javax.accessibility.AccessibleContext;

import oracle.ewt.alert.AlertPane;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

public class AlertDialog extends CommonDialog implements ActionListener {
  /**
   * Class id set by onRegister and shared by every instance; getHandlerClassId returns it.
   */
  private static int      sHandlerClassId = 0;
  private AlertPane       mAlert;
  private String          mYesBtnLabel;
  private String          mNoBtnLabel;
  private String          mCancelBtnLabel;
  private String          mMessage;
  /**
   * Icon code in the pane's own numbering (0, 1, 2 for stop, caution, note), as mapped in
   * onCreate.
   */
  private int             mIcon;
  /**
   * Bit mask of ALERT_BUTTON_* values; -1 means the creation message carried none, and onCreate
   * then replaces it with 7 (yes, no and cancel).
   */
  private byte            mButtons           = -1;
  private byte            mDefaultButtonCode = -1; // none
  private String          mTitle             = null;
  private Color           mForeground        = null; 
  private Color           mBackground        = null;
  /**
   * Frame the current window was built for; doShowComponent compares it with the dispatcher's
   * frame to decide whether to rebuild.
   */
  private LWWindow        mOwner;
  /**
   * 2 selects right-to-left reading in createAlert; any other value gives left-to-right.
   */
  private byte            mDirection         = 1;
  private LWWindow        mAlertDialog;

	public static final byte ALERT_ICON_STOP = 1; 
	public static final byte ALERT_ICON_CAUTION = 2; 
  public static final byte ALERT_ICON_NOTE = 3; 

	public static final byte ALERT_BUTTON_NONE = 0; 
	public static final byte ALERT_BUTTON_YES = 1; 
	public static final byte ALERT_BUTTON_NO = 2; 
  public static final byte ALERT_BUTTON_CANCEL = 4; 


  public AlertDialog() {
    setHandler(this);
  }

  public void actionPerformed(ActionEvent event) {
    Runform dispatcher = getDispatcher();
    if (dispatcher == null)
        return; // destroyed
  }

  private void createAlert() {
    Runform dispatcher = getDispatcher();

    // The pane starts with an empty message and the stored text, labels and colors are applied
    // below, so every rebuild reapplies all state held in the fields.
    mAlert = new AlertPane("",mIcon,mButtons);
    // The window made for the previous owner frame is disposed of before it is replaced.
    if (mAlertDialog != null)
      mAlertDialog.dispose();
    mAlertDialog = DialogThread.createAlertDialog(dispatcher, dispatcher.getFrame(), mAlert);
    setComponent(mAlertDialog);

    // A label is applied only when its bit is in the mask: with mButtons 3 (yes and no) a stored
    // cancel label is ignored.
    if (mYesBtnLabel != null && (mButtons&ALERT_BUTTON_YES)>0)
        setAlertButtonLabel(ALERT_BUTTON_YES, mYesBtnLabel);
    if (mNoBtnLabel != null && (mButtons&ALERT_BUTTON_NO)>0)
        setAlertButtonLabel(ALERT_BUTTON_NO, mNoBtnLabel);
    if (mCancelBtnLabel != null && (mButtons&ALERT_BUTTON_CANCEL)>0)
        setAlertButtonLabel(ALERT_BUTTON_CANCEL, mCancelBtnLabel);
    if (mTitle != null)
      mAlertDialog.setTitle(mTitle);
    if (mMessage != null)
      mAlert.setMessage(mMessage);
    if (mForeground != null)
      mAlert.setForeground(mForeground);
    if (mBackground != null)
      mAlert.setBackground(mBackground);
      
    if (mDefaultButtonCode != -1)
      mAlert.setDefaultButton(mDefaultButtonCode);

    if (mDirection == 2) { // right to left
      mAlert.setReadingDirection(LWComponent.READING_DIRECTION_RIGHT_TO_LEFT);
      mAlertDialog.setReadingDirection(LWComponent.READING_DIRECTION_RIGHT_TO_LEFT);
    } else {
      mAlert.setReadingDirection(LWComponent.READING_DIRECTION_LEFT_TO_RIGHT);
      mAlertDialog.setReadingDirection(LWComponent.READING_DIRECTION_LEFT_TO_RIGHT);
    }
  }

  /**
   * Actually shows/hides the dialog.
   */
  public void doShowComponent(boolean show) {
    if (show) {
      LWWindow frame = getDispatcher().getFrame();

      // recreate the alert when the owning frame has changed
      if (frame != mOwner) {
        // onCreate records the frame before its first build, so a show on that same frame reuses
        // the alert and only a later frame change rebuilds it.
        mOwner = frame;
        createAlert();
      }

      // The pane is first sized to the applet frame and validated so getMinimumSize reflects its
      // laid-out contents; pane and window are then shrunk to that minimum, e.g. a frame of
      // 800x600 with a minimum of 320x140 leaves both at 320x140.
      Dimension frameSize = getDispatcher().getApplet().getFrame().getSize();
      mAlert.setSize(frameSize);
      mAlert.validate(); // so that the minimum size can be determined
      Dimension minSize = mAlert.getMinimumSize();
      mAlert.setSize(minSize);
      mAlertDialog.setSize(minSize);
      mAlertDialog.validate();

      DialogThread.showUserAlert(mAlertDialog, mAlert, mButtons, this, getDispatcher());
    } else {
      // Hiding touches only the pane; the window stays allocated until onDestroy or a rebuild
      // disposes it.
      mAlert.setVisible(false);
    }
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  /**
   * Returns the frame that owns the alert.
   */
  public LWWindow getOwner() {
    return mOwner;
  }

  public void listProperties(PrintStream ps, String prefix) {
  }

  /* -------------------------------------------------------------------------
   *  UFO dispatching methods
   * ------------------------------------------------------------------------- */
  /**
   * @see CommonDialog
   */
  public synchronized void onCreate(Runform dispatcher, Message message) {
    super.onCreate(dispatcher, message); // call before any other onXXX

    // Recorded before createAlert so the first doShowComponent does not rebuild for the same
    // frame.
    mOwner = dispatcher.getFrame(); // default owner of alert
    for (int i = 0, n = message.size(); i < n; i++) {
      int id = message.getPropertyAt(i);
      Object value = message.getValueAt(i);
      switch (id) {
        case 119: // UI.YES_BTN_LABEL
          mYesBtnLabel = (String) value;
          break;
        case 118: // UI.NO_BTN_LABEL
          mNoBtnLabel = (String) value;
          break;
        case 106: // UI.CANCEL_BTN_LABEL
          mCancelBtnLabel = (String) value;
          break;
        case 294: // UI.ALERT_ICON_TYPE
          // Codes outside 1 to 3 leave mIcon at its previous value, which is 0 on a new instance.
          byte iconCode = ((Byte)value).byteValue();
          switch(iconCode) { // map to the pane's icon codes
            case ALERT_ICON_STOP:
              mIcon = 0;
              break;
            case ALERT_ICON_CAUTION:
              mIcon = 1;
              break;
            case ALERT_ICON_NOTE:
              mIcon = 2;
              break;
          }
          break;
        case 295: // UI.ALERT_BUTTONS_DISPLAYED
          mButtons = ((Byte)value).byteValue();
          break;
        case 172: // UI.ALERT_MESSAGE_LABEL
          mMessage = (String) value;
          break;
        case 296: // UI.ALERT_DEFAULT_BUTTON
          mDefaultButtonCode = ((Byte)value).byteValue();
          break;
        case 129: // UI.ALERT_TITLE
          mTitle = (String) value;
          break;
        case 146: // UI.ALERT_TEXT_COLOR
          // Colors arrive as integers that are looked up through the dispatcher's getColorEntry.
          mForeground = getDispatcher().getColorEntry(((Integer)value).intValue());
          break;
        case 147: // AID.ALERT_CANVAS_COLOR
          mBackground = getDispatcher().getColorEntry(((Integer)value).intValue());
          break;
        case 165: // AID.TEXT_DIRECTION
          mDirection = ((Byte) value).byteValue();
          break;
      }
    }

    // Runs after the loop so an explicit mask from the message takes precedence over the default.
    if(mButtons  == -1) mButtons = (byte)(ALERT_BUTTON_YES | ALERT_BUTTON_NO | ALERT_BUTTON_CANCEL);

    createAlert();
    
    // The title and message joined by one space serve as both the accessible name and the
    // description of the window.
    AccessibleContext acc = mAlertDialog.getAccessibleContext();
    String description = mTitle + " " + mMessage;
    acc.setAccessibleDescription(description);
    acc.setAccessibleName(description);    
  }

  public synchronized void onDestroy() {
    super.onDestroy();
    // Guarded because the window only exists once createAlert has run.
    if (mAlertDialog != null) {
      mAlertDialog.dispose();
      mAlertDialog = null;
    }
    mAlert = null;
    mOwner = null;
  }

  public synchronized void onGet(Message message) {
  }

  public synchronized void onRegister(int classId) {
    sHandlerClassId = classId;
  }

  private void setAlertButtonLabel(int id, String text) {
    // Index of the mnemonic marker in the label, -1 when the text has none.
    int index = StringUtils.getMnemonicIndex(text);
    if (index == -1) {
        mAlert.setButtonLabel(id, text);
        // find the first Upper case char and make it as the mnemonic char
        char chars[] = text.toCharArray();
        int charslen = chars.length;
        // e.g. "Yes" gets mnemonic index 0, while a label with no uppercase letter gets no
        // mnemonic.
        for (int i=0; i<charslen; i++) {
            if (Character.isUpperCase(chars[i]) ) {
                mAlert.setButtonMnemonicIndex(id, i);
                break;
            }
        }
    } else {
        // With a marker, the marker is removed from the displayed text and its index becomes the
        // mnemonic.
        String newtext = StringUtils.stripMnemonic(text);
        mAlert.setButtonLabel(id, newtext);
        mAlert.setButtonMnemonicIndex(id, index);
    }
  }

}
