/*
 * Links a server handler id to an AWT component. onCreate stores the dispatcher and id and may
 * make the view; the subclass then calls setComponent and applies the create message with
 * onUpdate(Message), which hands each property to onUpdate(int, Object) and sends unknown ones to
 * the view. onGet(Message) reads the same properties back. Static fields hold focus and scroll-bar
 * state shared by every handler. onDestroy drops the component, its listeners and the references
 * to handler and dispatcher, and the key methods check those references, so a destroyed handler
 * ignores later events.
 */
package oracle.forms.handler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import oracle.ewt.event.AnyEventListener;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.forms.engine.Message;
import oracle.forms.engine.MessageHandler;
import oracle.forms.engine.Runform;
import oracle.forms.properties.ID;
import oracle.forms.ui.IView;

/**
 * Base of every handler that shows something on the screen. It keeps the dispatcher, the handler
 * the messages are sent for, the component and its view, and applies the properties that all
 * handlers share: parent, bounds, visibility, enabled state, colours, font, direction and focus.
 * Any other property goes to the view. Key events reach the key methods through keyPressedImpl,
 * keyReleasedImpl and keyTypedImpl, which subclasses override.
 */
public class UICommon implements MessageHandler, KeyListener {
    /** Component the server moved the focus to; its focus gain is not reported back. */
    private static Component sExpectedFocusIn = null;
    /** Component the server moved the focus from; its focus loss is not reported back. */
    private static Component sExpectedFocusOut = null;
    /** While set, focus changes are not reported to the server. */
    private static boolean sFocusHidden = false;
    /** A release kept for a scroll bar press whose release may not arrive. */
    private static MouseEvent sNeedScrollbarMouseReleasedEvent = null;
    /**
     * Loaded by getDefaultFrameIcon and then shared by all handlers.
     */
    private static Image sDefaultFrameIcon = null;

    private Runform mDispatcher = null;
    /**
     * The handler messages are sent for; onCreate makes it this when none was given, and onDestroy
     * clears it.
     */
    private MessageHandler mHandler = null;
    /**
     * The id from the create message.
     */
    private int mHandlerId = 0;
    private Component mComponent = null;
    private IView mView = null;
    /**
     * Source of the last key press, or the target that retargetKeyEvent set.
     */
    private Object mKeyEventTarget = null;
    /**
     * 0 default, 1 left to right, 2 right to left.
     */
    private byte mDirection = 0;
    /**
     * Background the server set, or while locked the one to restore; null lets the component take
     * its parent's.
     */
    private Color mBackground = null;
    /**
     * Colours the component had when setComponent ran, null when it had none of its own; the
     * server's default colour index gives these back.
     */
    private Color mDefaultForeground = null;
    private Color mDefaultBackground = null;
    private boolean mBackgroundLocked = false;
    /**
     * Set when updatePattern ran without a component, so setComponent repeats it.
     */
    private boolean mPatternPending = false;
    /**
     * Kept so onDestroy can take them off the component again.
     */
    private Vector mAnyEventListeners = new Vector();

    public UICommon() {
    }

    public UICommon(MessageHandler aHandler) {
        // onCreate keeps this handler instead of making itself the handler.
        mHandler = aHandler;
    }

    /**
     * Hands the listener to the component, which calls it around each event it processes.
     */
    public void addAnyEventListener(AnyEventListener listener) {
        mAnyEventListeners.addElement(listener);
        // Only an LWComponent takes the listener; the Vector keeps it either way.
        if (mComponent instanceof LWComponent)
            ((LWComponent)mComponent).addAnyEventListener(listener);
    }

    /**
     * Adds the component to the canvas of the parent handler.
     */
    public void doAddParent(int parentId) {
        // Needs a dispatcher, so it works only after onCreate; a parent that is not a FormCanvas,
        // or no component yet, leaves the component unplaced.
        MessageHandler parent = getDispatcher().getHandler(parentId);
        if (parent instanceof FormCanvas && mComponent != null)
            ((FormCanvas)parent).getPanel().add(mComponent);
    }

    public void doShowComponent(boolean visible) {
        if (mComponent != null)
            mComponent.setVisible(visible);
    }

    public Component getComponent() {
        return mComponent;
    }

    /** The class of the view this handler creates, or null when it builds its own component. */
    protected Class getDefaultClass() {
        return null;
    }

    /**
     * The icon a window of the form shows, loaded once from the default images.
     */
    public Image getDefaultFrameIcon() {
        // A null result is tried again on the next call, while a loaded icon is cached for every
        // handler.
        if (sDefaultFrameIcon == null && getDispatcher() != null)
            sDefaultFrameIcon = getDispatcher().getApplet().getDefaultImage("frame_icon");
        return sDefaultFrameIcon;
    }

    public byte getDirection() {
        return mDirection;
    }

    public Runform getDispatcher() {
        return mDispatcher;
    }

    /**
     * The component that receives the mouse and key events: the content of a ScrollBox, else the
     * component itself.
     */
    public Component getEventComponent() {
        if (mComponent instanceof ScrollBox)
            return ((ScrollBox)mComponent).getContent();
        return mComponent;
    }

    public static Component getExpectedFocusIn() {
        return sExpectedFocusIn;
    }

    public static Component getExpectedFocusOut() {
        return sExpectedFocusOut;
    }

    public Message getFinalMessage() {
        return null;
    }

    public MessageHandler getHandler() {
        return mHandler;
    }

    public int getHandlerClassId() {
        return 0;
    }

    public int getHandlerId() {
        return mHandlerId;
    }

    protected Object getKeyEventTarget() {
        return mKeyEventTarget;
    }

    /**
     * Maps a Forms direction (1 left to right, 2 right to left, else default) to a reading
     * direction of the toolkit.
     */
    protected static int getLWDirection(byte direction) {
        // 1 and 2 are passed on as they are; 0 or any other value gives the toolkit default.
        if (direction == 1 || direction == 2)
            return direction;
        return LWComponent.READING_DIRECTION_DEFAULT;
    }

    public static MouseEvent getNeedScrollbarMouseReleasedEvent() {
        return sNeedScrollbarMouseReleasedEvent;
    }

    /** An applet parameter. */
    public String getParameter(String name) {
        return getDispatcher().getApplet().getParameter(name);
    }

    /** The window the component is in, or null. */
    public LWWindow getParentWindow() {
        Component comp = mComponent;
        // Climbs the parents until a window or the top; no window gives null.
        while (comp != null && !(comp instanceof LWWindow))
            comp = comp.getParent();
        return (LWWindow)comp;
    }

    public IView getView() {
        return mView;
    }

    public static boolean isFocusHidden() {
        return sFocusHidden;
    }

    public boolean isPatternPending() {
        return mPatternPending;
    }

    /** Whether the canvas keeps to the right edge, as it does right to left. */
    public boolean isToLeft() {
        return mDirection == 2;
    }

    public void keyPressed(KeyEvent event) {
        // The key methods do nothing before onCreate or after onDestroy, when the dispatcher or
        // handler is null.
        if (getHandler() == null || getDispatcher() == null)
            return;
        // Only a press records the target; release and typed events leave it.
        mKeyEventTarget = event.getSource();
        keyPressedImpl(event);
    }

    public void keyPressedImpl(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        if (getHandler() == null || getDispatcher() == null)
            return;
        keyReleasedImpl(event);
    }

    public void keyReleasedImpl(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
        if (getHandler() == null || getDispatcher() == null)
            return;
        keyTypedImpl(event);
    }

    public void keyTypedImpl(KeyEvent event) {
    }

    /**
     * Shows the component in the given colour, whatever background the server sets, until
     * unlockBackground.
     */
    public void lockBackground(Color color) {
        // Only the first lock saves the colour, so locking twice still restores the colour from
        // before the first lock. A background the server sends while locked replaces that saved
        // colour through onUpdate(147), so unlocking shows the latest one.
        if (!mBackgroundLocked && mComponent != null)
            mBackground = mComponent.isBackgroundSet() ? mComponent.getBackground() : null;
        mBackgroundLocked = true;
        if (mComponent != null)
            mComponent.setBackground(color);
    }

    public void onClientGetReturn(Message msg) {
    }

    /**
     * Keeps the dispatcher and the handler id, and creates the view of the default class. The
     * subclass then builds its component and applies the message with onUpdate.
     */
    public synchronized void onCreate(Runform dispatcher, Message msg) {
        mDispatcher = dispatcher;
        mHandlerId = msg.getHandlerId();
        if (mHandler == null)
            mHandler = this;
        Class cls = getDefaultClass();
        if (cls != null) {
            try {
                // The class needs a public no-argument constructor; any failure comes out as a
                // RuntimeException carrying only the message text.
                mView = (IView)cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
    }

    /**
     * Takes the component off the screen and the handler out of event handling.
     */
    public synchronized void onDestroy() {
        if (mComponent != null) {
            for (int i = 0; i < mAnyEventListeners.size(); i++)
                if (mComponent instanceof LWComponent)
                    ((LWComponent)mComponent).removeAnyEventListener(
                        (AnyEventListener)mAnyEventListeners.elementAt(i));
            // Removing the component from its parent and repainting the parent clears the area it
            // covered.
            Container parent = mComponent.getParent();
            if (parent != null) {
                parent.remove(mComponent);
                parent.repaint();
            }
        }
        mAnyEventListeners.removeAllElements();
        // Static focus references to this component are cleared, so later focus events are not
        // matched against a destroyed component.
        if (sExpectedFocusIn == mComponent)
            sExpectedFocusIn = null;
        if (sExpectedFocusOut == mComponent)
            sExpectedFocusOut = null;
        mHandler = null;
        mDispatcher = null;
        mView = null;
    }

    /**
     * Fills each requested value from onGet(int).
     */
    public void onGet(Message msg) {
        int len = msg.size();
        // Each requested value is replaced in place, so the same message carries the answers.
        for (int i = 0; i < len; i++)
            msg.setValueAt(i, onGet(msg.getPropertyAt(i)));
    }

    public synchronized Object onGet(int property) {
        switch (property) {
        // Location and size come as Points (x and y, width and height), enabled and visible as
        // Booleans, and direction as a Byte; without a component the first four give null.
        case 135:
            return (mComponent == null) ? null : new Point(mComponent.getX(), mComponent.getY());
        case 137:
            return (mComponent == null) ? null : new Point(mComponent.getWidth(), mComponent.getHeight());
        case 144:
            return (mComponent == null) ? null : new Boolean(mComponent.isEnabled());
        case 173:
            return (mComponent == null) ? null : new Boolean(mComponent.isVisible());
        case 165:
            return new Byte(mDirection);
        default:
            // Any other property is read from the view, or gives null without one.
            return (mView == null) ? null : mView.getProperty(ID.toID(property));
        }
    }

    public void onRegister(int handlerClassId) {
    }

    /**
     * Hands each property of the message to onUpdate(int, Object).
     */
    public void onUpdate(Message msg) {
        int len = msg.size();
        for (int i = 0; i < len; i++)
            onUpdate(msg.getPropertyAt(i), msg.getValueAt(i));
    }

    /**
     * Applies a shared property. Any other goes to the view; without a view it is not handled
     * and false is returned.
     */
    public synchronized boolean onUpdate(int property, Object value) {
        switch (property) {
        case 129: // title
            if (mComponent instanceof LWWindow)
                ((LWWindow)mComponent).setTitle((String)value);
            // Reported as handled even when the component is not a window and the title is
            // ignored.
            return true;
        case 135: // location
            if (mComponent != null)
                mComponent.setLocation(((Point)value).x, ((Point)value).y);
            return true;
        case 137: // size
            setSize((Point)value);
            return true;
        case 144: // enabled
            if (mComponent != null)
                mComponent.setEnabled(((Boolean)value).booleanValue());
            return true;
        case 146: // foreground colour index
            if (mComponent != null)
                mComponent.setForeground(getColor(((Integer)value).intValue(), mDefaultForeground));
            return true;
        case 147: // background colour index
            // Stored even without a component; updatePattern then marks the fill pending until
            // setComponent.
            mBackground = getColor(((Integer)value).intValue(), mDefaultBackground);
            updatePattern(mComponent, false);
            return true;
        case 149: // font index
            setFontIndex(((Integer)value).intValue());
            return true;
        case 165: // direction, which the view also keeps
            setDirection(((Byte)value).byteValue());
            if (mView != null)
                mView.setProperty(ID.LANGUAGE_DIRECTION, value);
            return true;
        case 173: // visible
            doShowComponent(((Boolean)value).booleanValue());
            return true;
        case 174: // focus
            // A false value is accepted and changes nothing.
            if (((Boolean)value).booleanValue())
                doFocus();
            return true;
        default:
            // PARENT is matched through ID, not by a constant in the switch.
            if (property == ID.PARENT.toID()) {
                doAddParent(((Integer)value).intValue());
                return true;
            }
            if (mView == null)
                return false;
            // The view's own result tells whether the property was handled.
            return mView.setProperty(ID.toID(property), value);
        }
    }

    /**
     * Moves the focus to the event component at the server's request. The focus change this
     * causes is not reported back.
     */
    private void doFocus() {
        Component comp = getEventComponent();
        // Nothing happens when this handler already owns the focus or has no event component.
        if (comp == null || getDispatcher().getFocusOwner() == this)
            return;
        // Example: focus is on handler A and the server moves it to B. A's component becomes the
        // expected focus loss and B's component the expected gain, and only then is focus
        // requested. The expected gain is the component itself, not a ScrollBox content that
        // receives the focus.
        ComponentItem owner = getDispatcher().getFocusOwner();
        if (owner != null)
            sExpectedFocusOut = owner.getComponent();
        sExpectedFocusIn = mComponent;
        comp.requestFocus();
    }

    /** A colour of the dispatcher's table; the default colour gives the component's own. */
    private Color getColor(int index, Color defaultColor) {
        Color color = getDispatcher().getColorEntry(index);
        // Example: an index whose table entry is DEFAULT_COLOR gives the saved default, which is
        // null when the component had none, so it takes its parent's.
        return (color == IView.DEFAULT_COLOR) ? defaultColor : color;
    }

    /**
     * Makes the target the one that receives the following key events, and gives it the focus.
     * A handler stands for its event component.
     */
    protected void retargetKeyEvent(Object target) {
        // A handler is swapped for its event component, so a ScrollBox gives its content.
        if (target instanceof UICommon)
            target = ((UICommon)target).getEventComponent();
        mKeyEventTarget = target;
        // Focus is requested only for a component that lacks it.
        if (target instanceof Component && !((Component)target).hasFocus())
            ((Component)target).requestFocus();
    }

    /**
     * Sets the component; the colours it has now are those the default colour gives back.
     */
    public void setComponent(Component component) {
        mComponent = component;
        if (component != null) {
            mDefaultForeground = component.isForegroundSet() ? component.getForeground() : null;
            mDefaultBackground = component.isBackgroundSet() ? component.getBackground() : null;
        }
        // A fill asked for before any component existed is applied now.
        if (mPatternPending)
            updatePattern(mComponent, false);
    }

    protected void setDirection(byte direction) {
        mDirection = direction;
        // Only lightweight components take the reading direction; the byte is kept either way.
        if (mComponent instanceof LWComponent)
            ((LWComponent)mComponent).setReadingDirection(getLWDirection(direction));
    }

    public static void setExpectedFocusIn(Component comp) {
        sExpectedFocusIn = comp;
    }

    public static void setExpectedFocusOut(Component comp) {
        sExpectedFocusOut = comp;
    }

    public static void setFocusHidden(boolean hidden) {
        sFocusHidden = hidden;
    }

    public void setFontIndex(int index) {
        // The font comes from the dispatcher's table by index; nothing happens without a
        // component.
        if (mComponent != null)
            mComponent.setFont(getDispatcher().getFontEntry(index));
    }

    public void setHandler(MessageHandler handler) {
        mHandler = handler;
    }

    public static void setNeedScrollbarMouseReleasedEvent(MouseEvent event) {
        sNeedScrollbarMouseReleasedEvent = event;
    }

    public void setSize(Point size) {
        if (mComponent != null)
            mComponent.setSize(size.x, size.y);
    }

    /**
     * Restores the background the component had, or was given, while it was locked.
     */
    public void unlockBackground() {
        // Unlocking without a lock changes nothing.
        if (!mBackgroundLocked)
            return;
        mBackgroundLocked = false;
        if (mComponent != null)
            mComponent.setBackground(mBackground);
    }

    /**
     * Fills the component with the handler's background. Without a component the fill waits
     * until one is set.
     */
    protected void updatePattern(Component comp, boolean frozen) {
        if (comp == null) {
            mPatternPending = true;
            return;
        }
        mPatternPending = false;
        // While locked, the colour stays in mBackground for unlockBackground to restore.
        if (!mBackgroundLocked) {
            comp.setBackground(mBackground);
            // frozen skips the repaint; the colour is still set.
            if (!frozen)
                comp.repaint();
        }
    }
}
