/*
 * Builds and runs a modal logon dialog with three label and field rows and a button bar, and
 * reports the user's choice to the dispatcher. onCreate creates the widgets and applies the
 * creation message through onUpdate, whose property codes set the title, labels and field text and
 * create the default button. That button is either Connect (code 110) or the password-change OK
 * (code 119). actionPerformed turns a click into a Message holding the three field values, or into
 * a cancel event. All instances share one handler class id, which onRegister sets.
 */
package oracle.forms.handler;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.painter.AbstractBorderPainter;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.GenericBorderPainter;
import oracle.forms.ui.OracleBorderPainter;
import oracle.forms.ui.VTextField;

public class LogonDialog extends CommonDialog implements ActionListener {
  //~ Static fields/initializers ---------------------------------------------

  private static int sHandlerClassId = 0;

  //~ Instance fields --------------------------------------------------------

  // Dialog objects
  // LWLabel for Username field
  private LWLabel mLabel1;

  // LWLabel for Password field
  private LWLabel mLabel2;

  // LWLabel for Connect String field
  private LWLabel mLabel3;

  // Text field for Username field
  private VTextField mField1;

  // Text field for Password field
  private VTextField mField2;

  // Text field for Connect String field
  private VTextField mField3;

  // Connect button
  private PushButton mConnectButton;

  // OK button for Password Change case
  private PushButton mOKButton;

  // Cancel button
  private PushButton mCancelButton;

  // Default button (Connect or OK)
  private PushButton mButton;

  /**
   * Insets in pixels: the outer margin around rows and the button panel, and the gap between label
   * and field.
   */
  private static final int LOGON_MARGIN = 10;
  private static final int LOGON_FIELD_SPACING = 4;
  /**
   * Width of each text field in columns.
   */
  private static final int LOGON_FIELD_LENGTH = 25;

  // ------------------------------------------------------------------------
  // CONSTRUCTORS
  // ------------------------------------------------------------------------
  public LogonDialog() {
    super();
    // Makes getHandler() return this dialog, so actionPerformed sends its messages with this
    // handler as the source.
    setHandler(this);

  }

  public void actionPerformed(ActionEvent e) {
    // Without a dispatcher there is nowhere to send the result, so the click is ignored.
    if (getDispatcher() == null) {
      return;
    }
    if (e.getSource() == mConnectButton) {
      // The fields are only nulled in onDestroy, so their text can still be read after the dialog
      // is disposed.
      disposeDialog();

      // Codes 433 to 435 are the same codes onUpdate uses to fill fields 1 to 3, so each value
      // travels under the code of its field in both directions.
      Message m = new Message(getHandler(), 433, mField1.getText());

      m.add(434, mField2.getText());
      m.add(435, mField3.getText());
      getHandler().getDispatcher().onMessage(m, Runform.SEND_BLOCK);
    }
    else if (e.getSource() == mOKButton)
      {
        // In password-change mode, fields 2 and 3 must match. On a mismatch the dialog stays open,
        // shows the localized PWDMISMATCH alert, clears both fields and puts focus back on field
        // 2.
        if (!mField2.getText().equals(mField3.getText())) {
          String msg = null;
          MessageManager messages =
            new MessageManager("oracle.forms.engine.RunformBundle");
          msg =
            messages.getMessage("PWDMISMATCH",
                          getDispatcher().getApplet().getLocale());
          getDispatcher().showAlert(msg, null);
          mField3.setText("");
          mField2.setText("");
          mField2.requestFocus();
          return;
        }
        disposeDialog();

        // Codes 439 to 441 are the password-change counterparts of 433 to 435.
        Message m = new Message(getHandler(), 439, mField1.getText());
        m.add(440, mField2.getText());
        m.add(441, mField3.getText());
        getHandler().getDispatcher().onMessage(m, Runform.SEND_BLOCK);
      }
      else if (e.getSource() == mCancelButton)
      {
        disposeDialog();

        sendCancelDialogEvent();
      }
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  public void keyPressedImpl(KeyEvent e) {
    // Enter pressed in a field is redirected to the default button, so it acts like clicking
    // Connect or OK; on a push button, Enter is left to that button.
    if ((e.getKeyCode() == KeyEvent.VK_ENTER) &&
        !(e.getSource() instanceof PushButton)) {
      retargetKeyEvent(mButton);
    }

  }

  public void listProperties(PrintStream stream, String prefix) {}

  public synchronized void onCreate(Runform form, Message msg) {
    int direction;
    GridBagLayout gbLayout = new GridBagLayout();
    GridBagConstraints con = new GridBagConstraints();
    Container buttonPanel = new ButtonBar();
    super.onCreate(form, msg);
    // The dialog is modal and owned by the form's frame.
    mDialog = createDialog(form.getFrame(), true);
    setComponent(mDialog);
    Container c = getContent();

    c.setLayout(gbLayout);
    con.fill = GridBagConstraints.HORIZONTAL;
    mLabel1 = new LWLabel();
    mField1 = new VTextField();
    mField1.setText("");
    mField1.setColumns(LOGON_FIELD_LENGTH);
    mField1.addKeyListener(this);
    mLabel1.setLabelFor(mField1);
    mLabel2 = new LWLabel();
    mField2 = new VTextField();
    mField2.setText("");
    mField2.setColumns(LOGON_FIELD_LENGTH);
    mField2.addKeyListener(this);
    mField2.setTextSecure(true);
    mLabel2.setLabelFor(mField2);
    mLabel3 = new LWLabel();
    mField3 = new VTextField();
    mField3.setText("");
    mField3.setColumns(LOGON_FIELD_LENGTH);
    mField3.addKeyListener(this);
    mLabel3.setLabelFor(mField3);
    // One painter, chosen by the applet's look and feel, is shared by all three fields.
    AbstractBorderPainter paint =
      (form.getApplet().hasOracleLF() ? new OracleBorderPainter(false)
       : new GenericBorderPainter(false));
    mField1.setBorderPainter(paint);
    mField2.setBorderPainter(paint);
    mField3.setBorderPainter(paint);
    mCancelButton = new PushButton("Cancel");
    mCancelButton.addActionListener(this);
    mCancelButton.addKeyListener(this);

    // This must run after the fields and the Cancel button exist, because its codes write to them.
    // It must also run before layout, because layout uses mButton, which only codes 110 or 119
    // create.
    onUpdate(msg);
    direction = getDirection();
    // Direction 2 lays the dialog out right to left
    if (direction == 2) {
      // In right-to-left mode the field is placed first in each row with the full margin, and the
      // label ends the row with no right inset. For example, field 1 gets insets (10,10,4,4), and
      // fields 2 and 3 get top 0.
      con.insets = new Insets(LOGON_MARGIN, LOGON_MARGIN, LOGON_FIELD_SPACING, LOGON_FIELD_SPACING);
      // GridBagLayout.setConstraints stores a copy of the constraints, so the same object can be
      // changed and reused for the next component.
      gbLayout.setConstraints(mField1, con);
      con.insets.top = 0;
      gbLayout.setConstraints(mField2, con);
      gbLayout.setConstraints(mField3, con);
      con.insets.top = LOGON_MARGIN;
      con.insets.bottom = LOGON_FIELD_SPACING;
      con.insets.left = LOGON_MARGIN;
      con.insets.right = 0;
      con.weightx = 1.0;
      // REMAINDER ends the row after each second-column component, so each label and field pair
      // forms one row; weightx 1.0 gives any extra width to that column.
      con.gridwidth = GridBagConstraints.REMAINDER;
      gbLayout.setConstraints(mLabel1, con);
      con.insets.top = 0;
      gbLayout.setConstraints(mLabel2, con);
      gbLayout.setConstraints(mLabel3, con);
      int readingDirection = LWComponent.READING_DIRECTION_RIGHT_TO_LEFT;
      mLabel1.setReadingDirection(readingDirection);
      mLabel2.setReadingDirection(readingDirection);
      mLabel3.setReadingDirection(readingDirection);
      mButton.setReadingDirection(readingDirection);
      mCancelButton.setReadingDirection(readingDirection);
    }
    else {
      con.insets = new Insets(LOGON_MARGIN, LOGON_MARGIN, LOGON_FIELD_SPACING, LOGON_FIELD_SPACING);
      gbLayout.setConstraints(mLabel1, con);
      con.insets.top = 0;
      gbLayout.setConstraints(mLabel2, con);
      gbLayout.setConstraints(mLabel3, con);
      con.insets.top = LOGON_MARGIN;
      con.insets.bottom = LOGON_FIELD_SPACING;
      con.insets.left = 0;
      con.insets.right = LOGON_MARGIN;
      con.weightx = 1.0;
      con.gridwidth = GridBagConstraints.REMAINDER;
      gbLayout.setConstraints(mField1, con);
      con.insets.top = 0;
      gbLayout.setConstraints(mField2, con);
      gbLayout.setConstraints(mField3, con);
    }

    con.insets.top = LOGON_MARGIN;
    con.insets.bottom = LOGON_MARGIN;
    con.insets.left = LOGON_MARGIN;
    con.insets.right = LOGON_MARGIN;
    con.anchor = GridBagConstraints.CENTER;
    con.fill = GridBagConstraints.HORIZONTAL;
    // The button panel still has gridwidth REMAINDER, so it gets its own row, stretched
    // horizontally with a 10-pixel margin on every side.
    gbLayout.setConstraints(buttonPanel, con);
    con.insets.top = 0;
    con.insets.bottom = 0;
    con.insets.left = 0;
    con.insets.right = 0;
    con.fill = GridBagConstraints.NONE;
    con.gridwidth = 1;
    // Components fill the grid in the order they are added, so right-to-left mode adds each field
    // before its label and Cancel before the default button, mirroring the left-to-right order.
    if (direction == 2) {
      buttonPanel.add(mCancelButton);
      buttonPanel.add(mButton);
      getContent().add(mField1);
      getContent().add(mLabel1);
      getContent().add(mField2);
      getContent().add(mLabel2);
      getContent().add(mField3);
      getContent().add(mLabel3);
      getContent().add(buttonPanel);
    }
    else {
      buttonPanel.add(mButton);
      buttonPanel.add(mCancelButton);
      getContent().add(mLabel1);
      getContent().add(mField1);
      getContent().add(mLabel2);
      getContent().add(mField2);
      getContent().add(mLabel3);
      getContent().add(mField3);
      getContent().add(buttonPanel);
    }
    // mButton is whichever of Connect or OK onUpdate created last.
    mButton.setDefault(true);
    setCancelButton(mCancelButton);
    setResizable(false);
    show();
  }

  public synchronized void onDestroy() {
    // Always do this first.
    super.onDestroy();

    // Destroy instance and component objects.
    mDialog = null;
    // Nulling the widgets releases them; actionPerformed must not run after this, because it reads
    // the fields.
    mLabel1 = null;
    mLabel2 = null;
    mLabel3 = null;
    mField1 = null;
    mField2 = null;
    mField3 = null;
    mConnectButton = null;
    mCancelButton = null;
  }

  public synchronized void onRegister(int handlerId) {
    // Stored statically, so the id applies to the whole class and not just this instance.
    sHandlerClassId = handlerId;
  }

  public synchronized boolean onUpdate(int code, Object arg) {
    boolean result = true;

    switch (code) {
    // Title
    case 129: {
      // The title is set on the dialog and is also passed to the base handling.
      mDialog.setTitle((String)arg);

      // Base handling.
      super.onUpdate(code, arg);
      break;
    }

    // Dialog buttons
    case 106: {
      String label = processLabel((String)arg, mCancelButton);
      mCancelButton.setLabel(label);
      break;
    }

    case 110:
    {
      // Code 110 sets up normal logon: it creates the Connect button, wires it to this listener
      // and makes it the default.
      mConnectButton = new PushButton();
      mConnectButton.addActionListener(this);
      mConnectButton.addKeyListener(this);
      String btnLabel = processLabel((String)arg, mConnectButton);
      mConnectButton.setLabel(btnLabel);
        mButton = mConnectButton;
      break;
    }

    case 119:
    {
      // Code 119 sets up password change: the OK button becomes the default, and fields 1 and 3
      // are masked as well, so all three fields hide their text.
      mOKButton = new PushButton();
      mOKButton.addActionListener(this);
      mOKButton.addKeyListener(this);
      String btnLabel = processLabel((String)arg, mOKButton);
      mOKButton.setLabel(btnLabel);
        mButton = mOKButton;
      mField1.setTextSecure(true);
      mField3.setTextSecure(true);
      break;
    }

    // Label text
    case 430:
    // Codes 430 to 435 serve connect mode and 436 to 441 serve password-change mode; each pair
    // sets the same widget.
    case 436:
    {
      mLabel1.setText((String)arg);
      break;
    }

    case 431:
    case 437:
    {
      mLabel2.setText((String)arg);
      break;
    }

    case 432:
    case 438:
    {
      mLabel3.setText((String)arg);
      break;
    }

    // Field text
    case 433:
    case 439:
    {
      mField1.setText((String)arg);
      break;
    }

    case 434:
    case 440:
    {
      mField2.setText((String)arg);
      break;
    }

    case 435:
    case 441:
    {
      mField3.setText((String)arg);
      break;
    }

    // All the rest of the attributes go to common
    default:
    {
      // Codes not handled here return the base class's result; codes handled here return true.
      result = super.onUpdate(code, arg);
      break;
    }
    }

    return (result);
  }
}

// End LogonDialog
