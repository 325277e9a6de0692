/*
 * Wraps a FormsToolTip as the handler's component and sets its text from the server. onCreate
 * makes the tool tip before applying the message, since onUpdate writes to it. The class id from
 * onRegister is kept in a static field that every instance shares.
 */
package oracle.forms.handler;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.ui.FormsToolTip;

/**
 * Handler of a popup help text: a FormsToolTip, which an item shows as its tip once the server
 * names this handler in the item's property 410. The text comes as the value (131).
 */
public class PopupHelpItem extends UICommon {
    private static int sHandlerClassId = 0;
    private FormsToolTip mToolTip = null;

    public PopupHelpItem() {
        setHandler(this);
    }

    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    public synchronized void onCreate(Runform dispatcher, Message message) {
        super.onCreate(dispatcher, message);
        mToolTip = new FormsToolTip();
        setComponent(mToolTip);
        onUpdate(message);
    }

    public synchronized void onRegister(int classId) {
        sHandlerClassId = classId;
    }

    public synchronized boolean onUpdate(int property, Object value) {
        if (property == 131) {
            mToolTip.setText((String)value);
            return true;
        }
        // Other properties go to the shared handling in UICommon.
        return super.onUpdate(property, value);
    }
}
