/*
 * Runs one of four jobs on its own named thread: showing a prepared dialog, showing a localized
 * alert with an optional details step, showing a caller-built user alert, or printing a component.
 * The static entry points build an instance whose constructor sets mUsage, and run dispatches on
 * that value to the matching do method. showDialog, showAlert and showUserAlert go through
 * startThread, which returns once the window is visible or the thread has ended; print starts its
 * thread without waiting. For alerts the instance listens to its AlertPane buttons:
 * actionPerformed stores the pressed button id in mResult and hides the window, and the worker
 * reads mResult once the modal showing returns.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Locale;

import oracle.ewt.alert.AlertPane;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.util.StringUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.ExtendedFrame;

@SuppressWarnings("deprecation")
public class DialogThread implements Runnable,
                                     ActionListener,
                                     VetoableChangeListener {
  /**
   * Usage codes that select which do method run executes; each constructor assigns exactly one of
   * them.
   */
  private static final int USAGE_DIALOG = 0;
  private static final int USAGE_PRINT = 1;
  private static final int USAGE_ALERT = 2;
  private static final int USAGE_USER_ALERT = 3;

  /**
   * Counters that number thread names, starting at 1; the synchronized getters keep the numbers
   * unique across threads.
   */
  private static int sPrintThreadCount = 1;
  private static int sDialogThreadCount = 1;

  /**
   * Stays -1 only if no constructor sets it, in which case run matches no case and does nothing.
   */
  private int mUsage = -1;
  private LWWindow mOwner;
  private LWWindow mDialog;
  private AlertPane mAlert;
  /**
   * Bitmask of the alert button ids shown (4, 2, 1); actionPerformed only accepts a label whose id
   * bit is set here.
   */
  private int mButtons = -1;
  // Alert button ids: 4 = OK, 2 = second button, 1 = third button.
  private int mResult = 4;
  /**
   * True only while doUserAlert is showing its window, so actionPerformed and vetoableChange
   * report results only during a user alert.
   */
  private boolean mUserAlert = false;
  private String mMsgLine;
  private String mDetails;
  private MessageManager mMsgMgr;
  private Locale mLocale;
  private MessageHandler mHandler;
  private Runform mDispatcher;
  private Frame mPrintFrame;
  private LWComponent mPrintComponent;
  private String mPrintTitle;

  /**
   * Margin reserved on each side of the page, in the units of the print job's page dimension;
   * doPrint scales the image to fit inside it.
   */
  private static int PRINT_MARGIN = 25;
  private static int TITLE_OFFSET = 15;

  private DialogThread(Frame f, LWComponent c, String title) {
    mUsage = USAGE_PRINT;
    mPrintFrame = f;
    mPrintComponent = c;
    mPrintTitle = title;
  }

  private DialogThread(LWWindow dialog) {
    mUsage = USAGE_DIALOG;
    mDialog = dialog;
  }

  /**
   * The caller supplies both the window and the pane; mHandler must be an AlertDialog because
   * doUserAlert, actionPerformed and vetoableChange cast it.
   */
  private DialogThread(LWWindow dialog,
                   AlertPane alert,
                   int buttons,
                   MessageHandler handler,
                   Runform dispatcher ) {
    mDialog = dialog;
    mAlert = alert;
    mButtons = buttons;
    mHandler = handler;
    mDispatcher = dispatcher;
    mUsage = USAGE_USER_ALERT;
  }

  /**
   * Builds the alert window here in the calling thread so showAlert can hand dt.mDialog to
   * startThread for polling before run begins.
   */
  private DialogThread(LWWindow owner,
                   Runform dispatcher,
                   MessageManager mgr,
                   Locale locale,
                   String msgLine,
                   String details) {
    mUsage = USAGE_ALERT;
    mOwner = owner;
    mMsgLine = msgLine;
    mDetails = details;
    mLocale = locale;
    mMsgMgr = mgr;
    mDispatcher = dispatcher;
    // OK button, plus the details button when there are details.
    mButtons = 4 | ((mDetails == null)? 0 : 2);
    mAlert = new AlertPane(mMsgLine, 0, mButtons);
    mDialog = createAlertDialog(mDispatcher, mOwner, mAlert);
  }

  /**
   * Identifies the button by comparing labels in the order 4, 2, 1, so if two shown buttons share
   * a label the higher id wins. Example: mButtons 6 and a label equal to getButtonLabel(2) gives
   * mResult 2. The event source must be a PushButton because of the cast.
   */
  public void actionPerformed(ActionEvent event) {
    String label = ((PushButton) event.getSource()).getLabel();

    if (((mButtons & 4) != 0) &&
        (label.equals(mAlert.getButtonLabel(4)))) {
      mResult = 4;
    } else if (((mButtons & 2) != 0) &&
        (label.equals(mAlert.getButtonLabel(2)))) {
      mResult = 2;
    } else if (((mButtons & 1) != 0) &&
        (label.equals(mAlert.getButtonLabel(1)))) {
      mResult = 1;
    } else {
      // No matching button.
      mResult = 0;
    }

    // An ExtendedFrame owner receives the result here as message 476; other owners are sent it by
    // doUserAlert after the window closes.
    if (mUserAlert) {
      LWWindow parent = ((AlertDialog) mHandler).getOwner();

      if (parent instanceof ExtendedFrame) {
        Message msg = new Message(mHandler, 476,
                              new Byte((byte) mResult));
        ((ExtendedFrame) parent).setDialogResult(msg);
      }
    }

    // Hiding the window ends the modal showing, so the worker thread can go on and read mResult.
    mDialog.setVisible(false);
  }

  /**
   * Centers a window within the desktop.
   */
  public static void centerWindow(Runform dispatcher, LWWindow window) {
    // With either argument null the window is left where it is.
    if ((dispatcher == null) || (window == null)) {
      return;
    }

    Dimension desktopSize = dispatcher.getApplet().getDesktop().getSize();

    Dimension windowSize = window.getSize();
    int x;

    // A window wider than the desktop is pinned to x 0; otherwise it is centered, e.g. desktop 800
    // and window 300 give x 250.
    if (desktopSize.width < windowSize.width) {
      x = 0;
    } else {
      x = (desktopSize.width - windowSize.width) / 2;
    }

    int y;

    if (desktopSize.height < windowSize.height) {
      y = 0;
    } else {
      y = (desktopSize.height - windowSize.height) / 2;
    }

    window.setLocation(x, y);
  }

  /**
   * Creates a modal dialog around the pane, registers it with the desktop and packs it to the
   * pane's preferred size.
   */
  public static LWWindow createAlertDialog(Runform dispatcher, LWWindow owner, AlertPane alert) {
    LWWindow dialog = new LWWindow(WindowType.DIALOG, owner, true);
    dialog.setContent(alert);

    dispatcher.getApplet().getDesktop().addWindow(dialog, false);

    dialog.pack();

    return dialog;
  }

  private void doAlert() {
    String detailsLabel = null;

    mAlert.setMessage(mMsgLine);

    // Button labels come from the message manager for mLocale, so they follow the session
    // language.
    String label = mMsgMgr.getMessage("OK", mLocale);

    mAlert.setButtonLabel(4, label);

    // Mnemonics are set after the label because the index refers to characters of that label.
    setAlertButtonMnemonic(mAlert, 4, label);

    if (mDetails != null) {
      // This label is kept because the second alert repeats it above the detail text.
      detailsLabel = mMsgMgr.getMessage("DETAILS", mLocale);
      mAlert.setButtonLabel(2, detailsLabel);
      setAlertButtonMnemonic(mAlert, 2, detailsLabel);
    }

    mAlert.addActionListener(this);

    centerWindow(mDispatcher, mDialog);

    // set the titlebar label
    mDialog.setTitle("Forms");
    // The worker waits here until a button hides the window; only then is the window disposed and
    // mResult examined.
    mDialog.setVisible(true);
    mDialog.dispose();

    // The details button was pressed: show a second alert with the details.
    if (mResult == 2) {

      // The follow-up alert repeats the message line, the details label and the details text, and
      // offers only OK.
      mAlert = new AlertPane(mDetails, 0, 4);

      mAlert.setMessage(mMsgLine + "\n\n" + detailsLabel + "\n" + mDetails);
      mAlert.setButtonLabel(4, label);

      setAlertButtonMnemonic(mAlert, 4, label);

      mDialog = createAlertDialog(mDispatcher, mOwner, mAlert);
      mDialog.setTitle("Forms");

      mAlert.addActionListener(this);

      // Narrowed to OK so actionPerformed no longer matches the details button for the second
      // alert.
      mButtons = 4;

      centerWindow(mDispatcher, mDialog);

      mDialog.setVisible(true);
      mDialog.dispose();
    }
  }

  private void doDialog() {
    mDialog.setVisible(true);
  }

  /**
   * Opens the platform print dialog; a null job means no job was started, so nothing is printed.
   */
  private void doPrint() {
    PrintJob job;
    Graphics g;
    Graphics g2;

    job = Toolkit.getDefaultToolkit().getPrintJob(mPrintFrame, mPrintTitle, null);

    if (job == null) {
      return;
    }

    g = job.getGraphics();

    Dimension dim = mPrintComponent.getSize();
    Dimension pageDim = job.getPageDimension();

    // The component is rendered into an offscreen buffer, and img is a separate copy made from
    // that buffer's producer, which is what gets drawn on the page.
    Image buffer = mPrintFrame.createImage(dim.width, dim.height);

    Image img = (buffer == null) ? null
        : Toolkit.getDefaultToolkit().createImage(buffer.getSource());

    g2 = (buffer == null) ? null : buffer.getGraphics();

    // If any graphics or image object is missing, the job beeps, releases whatever was obtained
    // and ends the job without drawing.
    boolean hadError = ((g2 == null) || (g == null) || (buffer == null) ||
      (img == null));

    if (hadError) {
      Toolkit.getDefaultToolkit().beep();

      if (g != null) {
        g.dispose();
      }

      if (g2 != null) {
        g2.dispose();
      }

      if (buffer != null) {
        buffer.flush();
      }

      if (img != null) {
        img.flush();
      }

      buffer = null;
      img = null;

      job.end();

      return;
    }

    // Clipping to the component's full size ensures printAll paints the whole component into the
    // buffer.
    g2.setClip(0, 0, dim.width, dim.height);
    mPrintComponent.printAll(g2);

    int height = dim.height;
    int width = dim.width;

    // Scale down to fit within the page margins.
    if ((dim.width > (pageDim.width - (PRINT_MARGIN * 2))) ||
        (dim.height > (pageDim.height - (PRINT_MARGIN * 2)))) {
      // Scaling applies when either side exceeds the page less both margins. Both sides are
      // scaled by the factor of the side that overflows most, so the proportions are kept.
      // Example: 848x232 on a 595x841 page gives dxRatio 0.357 against dyRatio -2.414, so width
      // = 545 and height = 232 * 545 / 848 = 149.
      float dx = dim.width - (pageDim.width - (PRINT_MARGIN * 2));
      float dy = dim.height - (pageDim.height - (PRINT_MARGIN * 2));
      float dxRatio = dx / dim.width;
      float dyRatio = dy / dim.height;

      if (dxRatio > dyRatio) {
        width = pageDim.width - (PRINT_MARGIN * 2);
        height = (dim.height * width) / dim.width;
      } else {
        height = pageDim.height - (PRINT_MARGIN * 2);
        width = (dim.width * height) / dim.height;
      }
    }

    // The image is placed at TITLE_OFFSET on both axes with the possibly scaled width and height.
    g.drawImage(img, TITLE_OFFSET, TITLE_OFFSET, width, height, null);
    g.dispose();
    img.flush();
    img = null;
    g2.dispose();
    job.end();
  }

  private void doUserAlert() {
    LWWindow owner = ((AlertDialog) mHandler).getOwner();

    mUserAlert = true;

    mAlert.addActionListener(this);

    // Listening for the closed property lets closing the window through its frame count as OK (see
    // vetoableChange).
    mDialog.addVetoableChangeListener(this);

    mAlert.setVisible(true);
    mDialog.pack();

    centerWindow(mDispatcher, mDialog);

    mDialog.setVisible(true);

    // Cleared after the window closes, so late button or close events no longer report a result.
    mUserAlert = false;

    if (!(owner instanceof ExtendedFrame)) {
      Message msg = new Message(mHandler, 476,
                            new Byte((byte) mResult));
      // SEND_BLOCK passes the chosen button id to the dispatcher as message 476 for owners that
      // are not an ExtendedFrame.
      mDispatcher.onMessage(msg, Runform.SEND_BLOCK);
    }
  }

  private static synchronized int getNextDialogThreadNum() {
    return sDialogThreadCount++;
  }

  private static synchronized int getNextPrintThreadNum() {
    return sPrintThreadCount++;
  }

  /**
   * Printing is not waited for; the caller gets the started thread and may join it.
   */
  public static Thread print(Frame f, LWComponent c, String title) {
    Thread t = new Thread(new DialogThread(f, c, title),
                          "Forms-PrintThread"+getNextPrintThreadNum());
    t.start();

    return t;
  }

  public void run() {
    switch (mUsage) {
    case USAGE_DIALOG:
      doDialog();

      break;

    case USAGE_PRINT:
      doPrint();

      break;

    case USAGE_ALERT:
      doAlert();

      break;

    case USAGE_USER_ALERT:
      doUserAlert();

      break;
    }
  }

  /**
   * An explicit mnemonic marker in the label wins; otherwise the first uppercase character is
   * used, e.g. "Details" gets index 0, and a label with neither gets no mnemonic.
   */
  private void setAlertButtonMnemonic(AlertPane alert, int which, String label) {
    int mnemonicIndex;

    mnemonicIndex = StringUtils.getMnemonicIndex(label);

    if (mnemonicIndex == -1) {
      char[] chars = label.toCharArray();

      final int numChars = chars.length;

      for (int i = 0; i < numChars; i++) {
        if (Character.isUpperCase(chars[i])) {
          alert.setButtonMnemonicIndex(which, i);

          break;
        }
      }
    } else {
      // Guaranteed to be on a/the char.
      alert.setButtonMnemonicIndex(which, mnemonicIndex);
    }
  }

  public static Thread showAlert(LWWindow owner, Runform dispatcher, MessageManager mgr,
                                 Locale locale, String msgLine, String details) {
    DialogThread dt = new DialogThread(owner, dispatcher , mgr, locale, msgLine, details);

    return startThread(dt, dt.mDialog);
  }

  public static Thread showDialog (LWWindow dialog) {
    return startThread(new DialogThread(dialog), dialog);
  }

  public static Thread showUserAlert(LWWindow dialog,
                   AlertPane alert,
                   int buttons,
                   MessageHandler handler,
                   Runform dispatcher) {
    return startThread(new DialogThread(dialog, alert, buttons, handler, dispatcher), dialog);
  }

  /**
   * Polls every 200 ms, so a caller may wait up to about one interval after the window appears.
   */
  private static Thread startThread(DialogThread dt, Component dialog) {
    Thread t = new Thread(dt , "Forms-DialogThread" + getNextDialogThreadNum());
    t.start();

    // Wait until the dialog has become visible, or its thread has ended without showing it or
    // after showing and hiding it between two looks. An interrupt ends the wait and is kept.
    while (!dialog.isVisible() && t.isAlive()) {
      try {
        Thread.yield();
        Thread.sleep(200);
      } catch (InterruptedException ie) {
        System.out.println("-- DialogThread.showDialog(): "
                                   + "Interrupted Exception.");
        Thread.currentThread().interrupt();
        break;
      }
    }

    return t;
  }

  /**
   * Property names are compared by reference, so this matches only when the window fires the
   * interned literal "closed"; a close then counts as OK, result 4.
   */
  public void vetoableChange(PropertyChangeEvent event) {
    if ((event.getPropertyName() == "closed") &&
        (event.getNewValue() == Boolean.TRUE) &&
        mUserAlert) {
      mResult = 4 ;

      LWWindow owner = ((AlertDialog) mHandler).getOwner();

      if (owner instanceof ExtendedFrame) {
        Message msg = new Message(mHandler, 476,
                              new Byte((byte) mResult));
        ((ExtendedFrame) owner).setDialogResult(msg);
      }

      // Hiding the window returns control to doUserAlert, which then reports the result for
      // non-ExtendedFrame owners.
      mDialog.setVisible(false);
    }
  }
}
