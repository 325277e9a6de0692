/*
 * Shows a form window whose content is swapped with setContentView, and owns one list-of-values
 * button for the whole window. The button sits inside a read-only, unfocusable text field that
 * starts hidden and is handed out through getLovButtonParent. A press goes to actionPerformed,
 * which asks the handler's dispatcher for the item that has the focus and lets that item send the
 * request. Alert results also go through the handler's dispatcher.
 */
package oracle.forms.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.handler.ComponentItem;
import oracle.forms.handler.FormWindow;

/**
 * A form window on the desktop. Its content is the scroll box of its content view, the panel of
 * its content canvas. It also keeps the list-of-values button that a text item with a list of
 * values shows beside itself while it has the focus: pressing it asks the server for the list of
 * the item that has the focus.
 */
public class ExtendedFrame extends LWWindow implements ActionListener
{
  /**
   * Width and height of the list-of-values button, in pixels; the field that holds it has the same
   * size.
   */
  private static final int LOV_BUTTON_SIZE = 16;

  private FormWindow mHandler;
  private DrawnPanel mContentView = null;
  private LWTextField mLovButtonParent;
  private PushButton mLovButton;

  public ExtendedFrame(FormWindow handler)
  {
    mHandler = handler;
    // The button is never given the focus, so pressing it leaves the item's focus alone.
    mLovButton = new PushButton("...");
    mLovButton.setFocusable(false);
    mLovButton.setBounds(0, 0, LOV_BUTTON_SIZE, LOV_BUTTON_SIZE);
    mLovButton.addActionListener(this);
    // The holder cannot be edited or focused and stays hidden until it is shown beside an item.
    mLovButtonParent = new LWTextField();
    mLovButtonParent.setEditable(false);
    mLovButtonParent.setFocusable(false);
    mLovButtonParent.add(mLovButton);
    mLovButtonParent.setSize(LOV_BUTTON_SIZE, LOV_BUTTON_SIZE);
    mLovButtonParent.setVisible(false);
  }

  public void actionPerformed(ActionEvent e)
  {
    // The dispatcher decides which item the press is for. When no item has the focus, the press
    // sends nothing.
    ComponentItem owner = mHandler.getDispatcher().getFocusOwner();
    if (owner != null)
      owner.sendLOVButtonPressedMessage();
  }

  public DrawnPanel getContentView()
  {
    return mContentView;
  }

  public FormWindow getHandler()
  {
    return mHandler;
  }

  public Component getLovButton()
  {
    return mLovButton;
  }

  public LWTextField getLovButtonParent()
  {
    return mLovButtonParent;
  }

  /**
   * Takes the focus from whatever has it, as when the part that holds it is hidden.
   */
  public void loseFocus()
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
  }

  /**
   * Shows the panel of a content canvas as this window's content, in the scroll box that holds
   * it, in place of the one shown before.
   */
  public void setContentView(DrawnPanel view)
  {
    mContentView = view;
    // The view must already sit two levels down in its scroll box, under the viewport; the scroll
    // box, not the panel, becomes the window content.
    setContent(view.getParent().getParent());
    // Lays the window out again so the new scroll box is sized before it is painted.
    validate();
  }

  /**
   * The result of an alert this window owns goes to the server at once.
   */
  public void setDialogResult(Message msg)
  {
    mHandler.getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
  }
}
