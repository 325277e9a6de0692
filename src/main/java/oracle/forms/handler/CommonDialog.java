package oracle.forms.handler;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.PrintStream;
import java.util.EventObject;

import oracle.ewt.EwtContainer;
import oracle.ewt.button.PushButton;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;

/**
 * Abstract base for Forms dialogs shown in an LWWindow. Subclasses supply actionPerformed, which
 * also receives the cancel event that doCancelDialog builds when a cancel button is set.
 */
abstract public class CommonDialog extends UICommon
                                   implements MouseListener,
                                              PropertyChangeListener,
                                              VetoableChangeListener {
  /** This member holds the <code>LWWindow</code> which
      is used to implement a modal/modeless dialog instance. */
  protected LWWindow mDialog;

  /** This member holds the content <code>EwtContainer</code>
      which is added to the <code>LWWindow</code> instance. */
  private EwtContainer mContent;

  /** This member holds the cancel <code>PushButton</code>. */
  private PushButton mCancelButton;

  /** This flag is set as true if the dialog may be resized; otherwise,
      it is set as false. */
  private boolean mIsResizable;

  /** This flag is set as true if the dialog is to automatically center;
      otherwise, it is set as false. */
  private boolean mIsAutoCenter = true;

  /** This flag is set as true if the dialog is to automatically size;
      otherwise, it is set as false. */
  private boolean mIsAutoSize = true;

  /** This flag is set as true if the dialog is closing; otherwise,
      it is set as false. This flag ensures that resources and event
      handling are destroyed properly by avoiding re-entrancy. */
  private boolean mDialogClosing = false;

  /**
   * When a cancel button is set, doCancelDialog calls this with that button as source and a null
   * command, so implementations must treat that source as a cancel.
   */
  public abstract void actionPerformed(ActionEvent event);

  /**
   * Centers the dialog within its parent.
   */
  private void center() {
    // Get our size...
    Dimension dialogSize = mDialog.getSize();

    // Get our parent's location...
    Point parentLocation = mDialog.getParent().getLocation();

    // Get our parent's parent's size...
    Dimension parentParentSize = mDialog.getParent().getParent().getSize();

    // Standard centering code.
    int x = (parentParentSize.width - dialogSize.width) / 2 - parentLocation.x;
    // Centering is done in the grandparent's space, then made relative to the parent. Example:
    // grandparent 800x600, dialog 300x200, parent at (50,40) gives x = 250 - 50 = 200 and y = 200
    // - 40 = 160.
    int y = (parentParentSize.height - dialogSize.height) / 2 - parentLocation.y;

    // If either coordinate would be offscreen, fall back to
    // location (100,100) for both.
    if ((x < 0) || (y < 0)) {
      // Both axes are reset together, so the dialog is never centered on one axis only.
      x = 100 ;
      y = 100 ;
    }

    mDialog.setLocation(x, y);
  }

  /**
   * Registers this handler as key, mouse, property and vetoable listener. The vetoable listener is
   * what turns a window close into a cancel. The returned window is not stored in mDialog here.
   */
  public LWWindow createDialog(LWWindow owner, boolean modal) {
    LWWindow dialog = new LWWindow(WindowType.DIALOG, owner, modal);
    dialog.addKeyListener(this);
    dialog.addMouseListener(this);
    dialog.addPropertyChangeListener(this);
    dialog.addVetoableChangeListener(this);

    mContent = new EwtContainer();
    dialog.setContent(mContent);

    getDispatcher().getApplet().getDesktop().addWindow(dialog, false);

    // setIcon acts only when mDialog is already non-null, so this sets the default icon only if a
    // dialog was created before.
    setIcon(null);

    return dialog;
  }

  /**
   * Disposes of the dialog's underlying <code>LWWindow</code> object
   * and thereby the window peer associated with it.
   */
  protected void disposeDialog() {
    // Guard against re-entrancy.
    if (!mDialogClosing) {
      // Note, if the alert dialog close button is clicked and
      // an alert dialog callback then results in a cancel
      // event request, then this method will be re-entrant ...
      // since it's also called in doCancelDialog.
      if (mDialog != null) {
        // Guard against re-entrancy.
        mDialogClosing = true;

        // If dispose raises the "closed" change, vetoableChange sees mDialogClosing set and does
        // not start a second cancel.
        mDialog.dispose();

        // Cleared again so a later close of this handler's dialog is not ignored.
        mDialogClosing = false;
      }
    }
  }

  // This method handles a dialog cancel operation. Without a cancel
  // button the dialog is disposed and a cancel event is sent;
  // otherwise the cancel button's action is performed.
  protected void doCancelDialog() {
    // Without a cancel button the window is disposed first, then the cancel message is sent. With
    // a button, the subclass's action handling decides what happens.
    if (mCancelButton == null) {
      disposeDialog();
      sendCancelDialogEvent();
    }
    else {
      actionPerformed(new ActionEvent(mCancelButton,
                                      ActionEvent.ACTION_PERFORMED,
                                      null));
    }
  }

  public void doShowComponent(boolean show) {
    if (show) {
      this.show();
    }
    else {
      // Only hidden, not disposed, so a later show() can display the same window again.
      mDialog.setVisible(false);
    }
  }

  // This method returns the underlying EwtContainer instance
  // which holds the dialog content.
  public EwtContainer getContent() {
    return mContent;
  }

  // This method handles a dialog window closing operation. This
  // method supports a common dialog handling implementation.
  protected void handleWindowClosing(EventObject eo) {
    doCancelDialog();
  }

  public boolean isAutoCenter() {
    return mIsAutoCenter;
  }

  public boolean isAutoSize() {
    return mIsAutoSize;
  }

  public boolean isResizable() {
    return mIsResizable;
  }

  public void keyPressed(KeyEvent event) {
    // Key events are ignored until both handler and dispatcher are present.
    if (getHandler() == null || getDispatcher() == null) {
      return;
    }

    Object src = event.getSource();
    // Retargeting happens before Escape is checked. Escape cancels whatever the event's source
    // was.
    retargetKeyEvent(src);
    keyPressedImpl(event);

  }

  public void keyPressedImpl(KeyEvent event) {
    // Note, the protected method retargetKeyEvent is used to retarget
    // key events when invoked within keyPressed().
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      event.consume();
      doCancelDialog();
    }
  }

  public void keyReleased(KeyEvent event) {
    if (getHandler() == null || getDispatcher() == null) {
      return;
    }

    // Released events from a component other than the key target are consumed, so they never reach
    // it, and focus is moved back to the target.
    if (getKeyEventTarget() != event.getSource()) {
      event.consume();
      retargetKeyEvent(event.getSource());
    }
    else {
      keyReleasedImpl(event);
    }

  }

  public void keyTyped(KeyEvent event) {
    if (getHandler() == null || getDispatcher() == null) {
      return;
    }

    // Typed events are consumed on the same rule as released events, without retargeting.
    if (getKeyEventTarget() != event.getSource()) {
      event.consume();
    }
    else {
      keyTypedImpl(event);
    }

  }

  public void listProperties(PrintStream s, String prefix) {
  }

  public void mouseClicked(MouseEvent event) {
    if (getDispatcher() == null) {
      return;
    }
  }

  public void mouseEntered(MouseEvent event) {
    if (getDispatcher() == null) {
      return;
    }
  }

  public void mouseExited(MouseEvent event) {
    if (getDispatcher() == null) {
      return;
    }
  }

  public void mousePressed(MouseEvent event) {
    if (getDispatcher() == null) {
      return;
    }
  }

  public void mouseReleased(MouseEvent event) {
    if (getDispatcher() == null) {
      return;
    }
  }

  public synchronized void onDestroy() {
    // The component must be the LWWindow, or this cast fails. It is removed from the desktop
    // before the superclass tears down.
    getDispatcher().getApplet().getDesktop().removeWindow((LWWindow) this.getComponent());

    super.onDestroy();

    // With mDialog null, later calls to disposeDialog and setIcon do nothing.
    mDialog = null;
    mCancelButton = null;
  }

  /**
   * Request to change some properties
   * @param what property id; 137 (logical size) is handled by this method.
   * @param data the new value; a <code>Point</code> for the logical size.
   * @return false if not updated.
   */
  public synchronized boolean onUpdate(int what, Object data) {
    boolean result = true ;
    Point size = null;

    switch (what) {
    case 137 : {
      Insets frameInsets = ((Container) getComponent()).getInsets();
      // The Point passed in is changed in place. Example: 400x300 with insets left 4, right 4, top
      // 20, bottom 4 becomes 408x324.
      size = (Point) data ;
      // Compensate for the window insets.
      size.x += frameInsets.left + frameInsets.right;
      size.y += frameInsets.top  + frameInsets.bottom;
      setSize(size) ;
      getComponent().setSize(size.x,size.y) ;
      break;
    }
    default : {
      result = super.onUpdate(what, data) ;
      break;
    }
    }
    return result ;
  }

  protected String processLabel(String label, LWComponent item) {
    int mnemonicIndex;

    // A null or empty label becomes a single space, so the item never gets an empty label.
    if ((label == null) || (label.equals(""))) {
      label = " ";
    }

    mnemonicIndex = StringUtils.getMnemonicIndex(label);

    // With no explicit mnemonic marker, the first uppercase character is used. For "Save As" that
    // is index 0. A label with no uppercase letter gets no mnemonic.
    if (mnemonicIndex == -1) {
      char[] chars = label.toCharArray();

      final int numChars = chars.length;

      for (int i = 0; i < numChars; i++) {
        if (Character.isUpperCase(chars[i])) {
          item.setMnemonicIndex(i);

          break;
        }
      }
    }
    else {
      // Guaranteed to be on a/the char.
      item.setMnemonicIndex(mnemonicIndex);
    }

    return StringUtils.stripMnemonic(label);
  }

  public void propertyChange(PropertyChangeEvent pce) { }

  // Send a "dialog_cancel" notification (message id 105).
  protected void sendCancelDialogEvent() {
    Message m = Message.newMessage(this,
                                   105,
                                   null);
    getDispatcher().onMessage(m, Runform.SEND_BLOCK);
  }

  public void setAutoCenter(boolean value) {
    mIsAutoCenter = value;
  }

  public void setAutoSize(boolean value) {
    mIsAutoSize = value;
  }

  protected void setCancelButton(PushButton cancelButton) {
    mCancelButton = cancelButton;
  }

  public void setIcon(Image image) {
    if (mDialog != null) {
      if ((image != null) && !ImageUtils.loadImage(image)) {
        image = null;
      }

      if (image == null) {
        image = getDefaultFrameIcon();
      }

      if (image != null) {
        mDialog.setFrameIcon(image);
      }
    }
  }

  public void setResizable(boolean value) {
    mIsResizable = value;
  }

  public void show() {
    // Size BEFORE dialog is realized...
    if (mIsAutoSize) {
      mDialog.pack();
    } else {
      // Without auto-size, only the axes below the minimum grow. Example: 150x80 with a minimum of
      // 200x60 becomes 200x80.
      Dimension currentSize = getComponent().getSize();
      Dimension minimumSize = getComponent().getMinimumSize();

      if ((currentSize.width < minimumSize.width) ||
              (currentSize.height < minimumSize.height)) {
        if (currentSize.width < minimumSize.width) {
          currentSize.width = minimumSize.width;
        }
        if (currentSize.height < minimumSize.height) {
          currentSize.height = minimumSize.height;
        }

        getComponent().setSize(currentSize);
      }
    }

    // Center AFTER dialog has been sized.
    if (mIsAutoCenter) {
      center();
    }

    // DialogThread.showDialog returns once the window is visible or its thread has ended.
    DialogThread.showDialog(mDialog);

    // If the application set the mIsResizable value to "false",
    // make the mDialog not resizable, after it has been shown.
    if (!mIsResizable) {
      // Resizability is turned off only after showing, and only when it is false.
      mDialog.setResizable(mIsResizable);
    }
  }

  public void vetoableChange(PropertyChangeEvent pce)
         throws PropertyVetoException {
    // Only a "closed" change to true counts as a cancel, and only when this handler is not already
    // closing the window itself.
    if ((pce.getPropertyName() == "closed") &&
        (!mDialogClosing)) {

      // The new value must be a Boolean.
      Boolean newValue = (Boolean) pce.getNewValue();

      // if LWWindow has been closed we do the same as if
      // the user cancelled the dialog.
      if (newValue.booleanValue() == true) {
        // Guard against re-entrancy.
        mDialogClosing = true;

        // While the flag is set, disposeDialog reached through doCancelDialog does nothing,
        // because the window is already closing. The cancel message is still sent.
        handleWindowClosing(pce);

        mDialogClosing = false;
      }
    }
  }
}
