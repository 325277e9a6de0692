/*
 * Wraps an ExtendedFrame added to the applet's desktop and makes it the dispatcher's root window
 * when none is set yet. Showing or activating the window brings it to the front and makes it the
 * dispatcher's current frame. Destroy undoes each of these links before disposing of the frame.
 */
package oracle.forms.handler;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.ExtendedFrame;

/**
 * Handler of a form window: an ExtendedFrame on the desktop. The first window of a form is the
 * dispatcher's root window, and the window last shown or activated is its frame. Closing the
 * window only asks the server (216); the window goes when the server destroys it.
 */
public class FormWindow extends UICommon implements VetoableChangeListener {
    private static int sHandlerClassId = 0;
    private ExtendedFrame mFrame = null;
    /**
     * Set by the menu when it attaches, and read by the menu on destroy so that it clears only its
     * own link.
     */
    private FormMenu mMenu = null;

    public FormWindow() {
        setHandler(this);
    }

    private void activate() {
        mFrame.moveToFront();
        mFrame.setActive(true);
        getDispatcher().setFrame(mFrame);
    }

    public void doShowComponent(boolean visible) {
        super.doShowComponent(visible);
        // Hiding does not deactivate; only showing activates.
        if (visible)
            activate();
    }

    public ExtendedFrame getFrame() {
        return mFrame;
    }

    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    public FormMenu getMenu() {
        return mMenu;
    }

    public synchronized void onCreate(Runform dispatcher, Message message) {
        super.onCreate(dispatcher, message);
        mFrame = new ExtendedFrame(this);
        setComponent(mFrame);
        Image icon = getDefaultFrameIcon();
        if (icon != null)
            mFrame.setFrameIcon(icon);
        mFrame.addVetoableChangeListener(this);
        dispatcher.getApplet().getDesktop().addWindow(mFrame, false);
        // Only a window created while no root is set becomes the root.
        if (dispatcher.getRootWindow() == null)
            dispatcher.setRootWindow(this);
        onUpdate(message);
    }

    public synchronized void onDestroy() {
        Runform dispatcher = getDispatcher();
        mFrame.removeVetoableChangeListener(this);
        // Each dispatcher link is cleared only if it still points at this window, so a role held
        // by another window is kept.
        if (dispatcher.getRootWindow() == this)
            dispatcher.setRootWindow(null);
        if (dispatcher.getFrame() == mFrame)
            dispatcher.setFrame(null);
        dispatcher.getApplet().getDesktop().removeWindow(mFrame);
        super.onDestroy();
        mFrame.dispose();
        mMenu = null;
    }

    public synchronized void onRegister(int classId) {
        sHandlerClassId = classId;
    }

    public synchronized boolean onUpdate(int property, Object value) {
        if (property == ID.WINDOW_ACTIVATE.toID()) {
            // False is accepted and ignored; this property can only activate the window.
            if (((Boolean)value).booleanValue())
                activate();
            return true;
        }
        if (property == ID.WINDOW_PRINT.toID()) {
            // DialogThread.print is passed the applet's frame, this window's frame and its title.
            if (((Boolean)value).booleanValue())
                DialogThread.print(getDispatcher().getApplet().getFrame(), mFrame, mFrame.getTitle());
            return true;
        }
        return super.onUpdate(property, value);
    }

    /** The size given is that of the window's inside, so the frame's insets are added. */
    public void setSize(Point size) {
        Insets insets = mFrame.getInsets();
        // Example: an inside of 400 by 300 with insets left 4, right 4, top 24 and bottom 4 gives
        // a frame of 408 by 328.
        mFrame.setSize(size.x + insets.left + insets.right, size.y + insets.top + insets.bottom);
    }

    /** Called by the form's menu when the server puts it in this window. */
    public void setMenu(FormMenu menu) {
        mMenu = menu;
    }

    /**
     * A close by the user is vetoed and sent to the server instead.
     */
    public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
        // Only a change of closed to true is vetoed, and only while a dispatcher exists; any other
        // change goes through.
        if ("closed".equals(pce.getPropertyName()) && Boolean.TRUE.equals(pce.getNewValue())
            && getDispatcher() != null) {
            getDispatcher().onMessage(Message.newMessage(this, 216, Boolean.TRUE), Runform.SEND_BLOCK);
            // The message is sent before the veto is thrown, and the veto keeps the frame open.
            throw new PropertyVetoException("closed by the server", pce);
        }
    }
}
