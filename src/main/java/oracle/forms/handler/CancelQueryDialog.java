/*
 * Shows a dialog with a message label and a single default Cancel button while a query runs.
 * onCreate builds the dialog first, reads the text, label, colors and initial visibility from the
 * creation message, then lays out and packs the content and shows the dialog if asked. Pressing
 * the button disposes the dialog and then sends the cancel event. Showing also replays a scrollbar
 * release event that BlockScroller left pending in UICommon.
 */
package oracle.forms.handler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.PrintStream;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

public class CancelQueryDialog extends CommonDialog implements ActionListener {

  private static int sHandlerClassId = 0;
  private ButtonBar mButtonPanel;
  private PushButton mCancelBtn;
  /**
   * Default label, replaced by UI.CANCEL_BTN_LABEL; read when the button is built after the
   * property loop.
   */
  private String mCancelBtnLabel = "Cancel";
  private LWLabel mMessage;

  public CancelQueryDialog() {
    setHandler(this);
  }

  public void actionPerformed(ActionEvent event) {
    if (getHandler() == null) {
      return; // destroyed
    }
    // Hide the dialog. After that send the message.
    disposeDialog();
    sendCancelDialogEvent();
  }

  /**
   * Actually show/hide the CancelQueryDialog.
   */
  public void doShowComponent(boolean show) {
    if (show) {
      show();
      // The cancel button is the default button and takes focus, so keyboard input goes to it once
      // shown.
      mCancelBtn.requestFocus();
      // if there is a pending scroll event
      MouseEvent mouseReleased = UICommon.getNeedScrollbarMouseReleasedEvent();
      // A release stored by BlockScroller.mousePressed is redispatched to its source component and
      // then cleared, so it is delivered at most once.
      if (mouseReleased != null) {
        Object source = mouseReleased.getSource();
        if (source instanceof LWComponent) {
          ((LWComponent) source).redispatchEvent(mouseReleased);
        }
        UICommon.setNeedScrollbarMouseReleasedEvent(null);
      }
    } else {
      mDialog.setVisible(false);
    }
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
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
    Color color = null;
    boolean modal = true;
    boolean visible = false;
    super.onCreate(dispatcher, message); // call first
    // The dialog must exist before the loop, because the color cases use it.
    mDialog = createDialog(dispatcher.getFrame(), modal);
    setComponent(mDialog);
    mMessage = new LWLabel();

    for (int i = 0, n = message.size(); i < n; i++) {
      int id = message.getPropertyAt(i);
      Object value = message.getValueAt(i);
      switch (id) {
        case 172: // UI.CANCEL_QUERY_MESSAGE
          mMessage.setText((String) value);
          break;
        case 106: // UI.CANCEL_BTN_LABEL
          mCancelBtnLabel = (String) value;
          break;
        case 146: // dialog text color
          // Unlike the alert, colors here are built directly from the integer as a packed RGB
          // value.
          color = new Color(((Integer) value).intValue());
          mDialog.setForeground(color);
          break;
        case 147: // dialog background color
          color = new Color(((Integer) value).intValue());
          mDialog.setBackground(color);
          break;
        case 173: // UI.CANCEL_QUERY_ISVISIBLE, applied once the button is built
          visible = ((Boolean) value).booleanValue();
          break;
      }
    }

    mMessage.setAlignment(3);

    getContent().add("Center", mMessage);

    mButtonPanel = new ButtonBar();
    getContent().add("South", mButtonPanel);
    mCancelBtn = new PushButton(mCancelBtnLabel);
    mCancelBtn.addActionListener(this);
    mCancelBtn.addKeyListener(this);
    int wid = mCancelBtn.getPreferredSize().width;
    // The button is widened by half its preferred width, e.g. 60 pixels becomes 90.
    mCancelBtn.setSize(wid + ((wid >> 1)), mCancelBtn.getPreferredSize().height);
    mCancelBtn.setDefault(true);
    mButtonPanel.add(mCancelBtn);
    mDialog.doLayout();
    // Layout and pack run after all children are added, so the dialog has its packed size before
    // it can be shown.
    mDialog.pack();
    setResizable(false);
    if (visible)
      doShowComponent(true);
  }

  public synchronized void onDestroy() {
    super.onDestroy();
    mCancelBtn = null;
  }

  public synchronized void onRegister(int classId) {
    sHandlerClassId = classId;
  }

  public synchronized boolean onUpdate(int property, Object value) {
    switch (property) {
      case 173: // UI.CANCEL_QUERY_ISVISIBLE
        doShowComponent(((Boolean) value).booleanValue());
        // Hiding is followed by disposal, the same end state actionPerformed reaches before it
        // reports the cancel.
        if (!((Boolean) value).booleanValue()) {
          disposeDialog();
        }
        break;

      default:
        return super.onUpdate(property, value);
      }
    return true;
  }
}
