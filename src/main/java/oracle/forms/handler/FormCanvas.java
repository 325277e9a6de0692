/*
 * Builds the canvas's panel and scroll box when the server creates it, then applies the create
 * message, taking the canvas type ahead of the other properties. The type decides placement when
 * doAddParent attaches the canvas to a window. It also decides sizing, because only a canvas that
 * is not a content canvas has its scroll box follow the panel size. Background and reading
 * direction are applied to the panel rather than to the scroll box.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Point;

import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;

/**
 * Handler of a canvas: a DrawnPanel holding the canvas's items, in a ScrollBox. A content canvas
 * (type 0) is the content view of its window, a stacked canvas (types 1 and 2) lies on the
 * content view, and a tab page's canvas is added to its TabControl by the page message.
 */
public class FormCanvas extends UICommon {
    /**
     * Shared by all canvases and set by onRegister.
     */
    private static int sHandlerClassId = 0;
    private DrawnPanel mPanel = null;
    private ScrollBox mScrollBox = null;

    public FormCanvas() {
        setHandler(this);
    }

    /**
     * A window parent shows a content canvas as its content view, and any other canvas on that
     * view. A TabControl parent adds the canvas as a page itself.
     */
    public void doAddParent(int parentId) {
        MessageHandler parent = getDispatcher().getHandler(parentId);
        if (parent instanceof FormWindow) {
            ExtendedFrame frame = ((FormWindow)parent).getFrame();
            // Type 0 becomes the frame's content view, and other types are added at index 0 of the
            // existing content view. Nothing happens if there is no content view yet or if the
            // parent is not a window.
            if (mPanel.getCanvasType() == 0)
                frame.setContentView(mPanel);
            else if (frame.getContentView() != null)
                frame.getContentView().add(mScrollBox, 0);
        }
    }

    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    public DrawnPanel getPanel() {
        return mPanel;
    }

    public synchronized void onCreate(Runform dispatcher, Message message) {
        super.onCreate(dispatcher, message);
        mPanel = new DrawnPanel(this);
        mScrollBox = new ScrollBox(mPanel, 0, 0);
        setComponent(mScrollBox);
        // the type decides where the parent puts the canvas, so it is taken first
        for (int i = 0; i < message.size(); i++) {
            // Without this pass, a size (137) listed before the type could be applied while the
            // type is not yet set, and so be handled by the wrong rule.
            if (message.getPropertyAt(i) == ID.CANVAS_TYPE.toID())
                onUpdate(message.getPropertyAt(i), message.getValueAt(i));
        }
        onUpdate(message);
    }

    public synchronized void onDestroy() {
        // Item components are taken off the panel before the base handler's destroy runs.
        mPanel.removeAll();
        super.onDestroy();
    }

    public synchronized void onRegister(int classId) {
        sHandlerClassId = classId;
    }

    public synchronized boolean onUpdate(int property, Object value) {
        switch (property) {
        case 137: // size of the canvas; a canvas on another one shows it whole
            // The value is a Point of width x and height y. A content canvas leaves the scroll box
            // size alone, while any other type sizes the box to the whole panel.
            mPanel.setSize(((Point)value).x, ((Point)value).y);
            if (mPanel.getCanvasType() != 0)
                mScrollBox.setSize(mPanel.getSize());
            mScrollBox.validate();
            return true;
        default:
            if (property == ID.CANVAS_TYPE.toID()) {
                mPanel.setCanvasType(((Integer)value).intValue());
                return true;
            }
            if (property == ID.CANVAS_USAGE.toID()) {
                mPanel.setUsage(((Integer)value).intValue());
                return true;
            }
            return super.onUpdate(property, value);
        }
    }

    /** The background fills the panel, which covers the canvas. */
    protected void updatePattern(Component comp, boolean frozen) {
        super.updatePattern(mPanel, frozen);
    }

    protected void setDirection(byte direction) {
        super.setDirection(direction);
        mPanel.setReadingDirection(getLWDirection(direction));
    }
}
