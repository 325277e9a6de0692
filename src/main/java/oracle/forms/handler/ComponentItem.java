/*
 * Connects a Forms item's lightweight component to the dispatcher. It listens for focus, mouse and
 * key events on the component and turns them into Message objects sent with SEND_BLOCK or
 * SEND_ENQUEUE, and it applies the property updates that arrive through onUpdate. A bit mask set
 * by property 163 decides which mouse listeners setMouseEventListeners attaches and whether
 * presses are forwarded. Focus changes go through the dispatcher's focus owner, so a newly focused
 * item first sends a blur for the previous owner unless UICommon's expected focus-out or focus-in
 * markers match. Property 187 starts auto-scrolling: the enclosing scroll boxes move so the item
 * becomes visible, the chosen offsets pass from isScrollingNeeded to the scroll methods through
 * mXScroll and mYScroll, and each move is reported with message 139 carrying the new panel
 * location.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.PrintStream;

import javax.accessibility.AccessibleContext;

import oracle.ewt.button.PushButton;
import oracle.ewt.comboBox.ComboBox;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.tabPanel.TabPanel;
import oracle.ewt.util.ClipboardProxy;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.engine.MessageHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.DrawnPanel;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.FormsToolTip;
import oracle.forms.ui.IView;
import oracle.forms.ui.VTextArea;

/**
 * Implements the AWT listener interfaces itself, so the same object is registered on its event
 * component. Several of these callbacks only return early on a missing handler or a disabled
 * component, and presses and releases carry the message work.
 */
public class ComponentItem extends UICommon implements ItemListener,
                                        MouseListener,
                                        MouseMotionListener,
                                        FocusListener {
    /**
     * Bits read by the isMouse*Enabled and isPopupMenuEnabled tests: 1 click, 2 move, 4 cross, 8
     * key, 0x100 popup menu. setEventMask replaces the whole value.
     */
    private int mEventMask = 0;
    /**
     * Component that received the last popup-trigger press. mouseReleased consumes the matching
     * release instead of sending a mouse-up, then clears this.
     */
    protected Component mPopupMenuView = null;

    /**
     * Scroll position chosen by isScrollingNeeded and its x and y helpers and read right
     * afterwards by the scroll methods. The values only hold meaning directly after a true return.
     */
    private int mXScroll = 0;
    private int mYScroll = 0;
    /**
     * Handle of the popup help item last set by property 410, used to look up its tooltip
     * component.
     */
    private int mPopupHelpId;

    public ComponentItem() {
    }

    public ComponentItem(MessageHandler aHandler) {
        super(aHandler);
    }

    /**
     * Assumes the item's component sits directly in a DrawnPanel. Validating first makes sizes and
     * locations current before the scroll arithmetic reads them. Canvas type 0 goes to
     * scrollContentCanvas, types 1 and 2 go to scrollStackedCanvas, and any other type does
     * nothing.
     */
    public void doAutoScroll() {

        DrawnPanel canvasView =
            (DrawnPanel)this.getComponent().getParent();
        canvasView.validate();

        if (canvasView.getCanvasType() == 0) {
            this.scrollContentCanvas();
        } else if ((canvasView.getCanvasType() == 1) ||
                 (canvasView.getCanvasType() == 2)) {
            this.scrollStackedCanvas();
        }
    }

    /**
     * Check that the item does not intersect with other items.
     */
    public void doCheckObscurity(Message aMessage) {
        Rectangle itemRect = null;
        Rectangle otherRect = null;

        int itemCount = aMessage.size();
        Object itemHandle = null;
        Point contentViewLoc = null;
        Point canvasLoc = null;

        Component contentView = this.getContentView();
        
        // Item rectangles are moved into one coordinate space by adding the locations of the
        // containers between the item and the window's content view. An item under a DrawnPanel
        // with usage 2 or 3 adds no content view offset.
        if (this.isParentToolbar())
            contentViewLoc = new Point(0, 0);
        else
            contentViewLoc = contentView.getLocation();
        itemRect = this.getComponent().getBounds();
        // For canvas and tab control handlers only the content view location is added. Otherwise
        // the drawn panel, its scroll box and, inside a TabPanel, the tab page and panel locations
        // are added as well. Example: item at (10,5), content view at (0,20), scroll box at (30,0)
        // and drawn panel at (0,0) give (40,25).
        if (!(getHandler() instanceof FormCanvas) && !(getHandler() instanceof TabControl)) {
            DrawnPanel canvasView =
                (DrawnPanel)this.getComponent().getParent();
            Point canvasViewLoc = canvasView.getLocation();
            if (!this.isParentToolbar()) {
                // The scroll box is two levels above the drawn panel, so the cast needs exactly
                // that nesting.
                Component canvas =
                    (ScrollBox)canvasView.getParent().getParent();
                canvasLoc = canvas.getLocation();
                // When the scroll box sits in a page of a TabPanel, the page and panel locations
                // are added so the offset reaches the content view.
                if ((canvas.getParent() != null) && (canvas.getParent().getParent() != null) &&
                    (canvas.getParent().getParent() instanceof TabPanel)) {
                    canvasLoc.x += canvas.getParent().getLocation().x + canvas.getParent().getParent().getLocation().x;
                    canvasLoc.y += canvas.getParent().getLocation().y + canvas.getParent().getParent().getLocation().y;
                }
            } else
                canvasLoc = new Point(0, 0);
            itemRect.x += (contentViewLoc.x + canvasLoc.x + canvasViewLoc.x);
            itemRect.y += (contentViewLoc.y + canvasLoc.y + canvasViewLoc.y);
        } else {
            itemRect.x += contentViewLoc.x;
            itemRect.y += contentViewLoc.y;
        }

        
        // Only the first intersecting item is reported, as one 188 message naming its handle, sent
        // with SEND_NEXT. If nothing intersects, nothing is sent.
        for (int i = 0; i < itemCount; i++) {

            // Each message value is an Integer item handle that the dispatcher resolves to its
            // handler.
            itemHandle = aMessage.getValueAt(i);

            UICommon targetItem = null;
            targetItem = (UICommon)this.getDispatcher().getHandler(((Integer)itemHandle).intValue());
            otherRect = targetItem.getComponent().getBounds();
            // Other items are shifted by the content view location only.
            otherRect.x += contentViewLoc.x;
            otherRect.y += contentViewLoc.y;

            if ((otherRect != null) && (otherRect.intersects(itemRect))) {
                Message msg = null;
                msg = Message.newMessage(this.getHandler(), 188,
                                         itemHandle);
                this.getDispatcher().onMessage(msg, Runform.SEND_NEXT);
                return;
            }
        }

        return;
    }

    /**
     * Look for a default button in the chain of components
     */
    private boolean findDefaultButtonInCont(Container container, Component compSoFar) {
        int numChildren = container.getComponentCount();
        for (int i = 0; i < numChildren; i++) {
            Component child = container.getComponent(i);
            if (child != compSoFar && child.isVisible()) {
                // Don't process if item is disabled
                if (!child.isEnabled())
                    continue;
                
                if ((child instanceof PushButton && 
                     ((PushButton)child).isDefault())
                    || (child instanceof Container &&
                        findDefaultButtonInCont((Container)child, null))) {
                    return true; 
                }
            }
        }
        return false;
    }
    
    /**
     * Does nothing when the item has no handler or focus is hidden. Otherwise it first updates the
     * clipboard menu items, then moves focus ownership in the dispatcher and sends the blur and
     * focus messages.
     */
    public void focusGained(FocusEvent e) {
        LWTextComponent textCont;

        if (getHandler() == null || UICommon.isFocusHidden()) {
            return;
        }
        // clipboard menu item checking
        if (this instanceof TextComponentItem ||
        this instanceof ComboBoxItem) {
            textCont = null;
            // The text component is found by item class: the content of a VTextArea, the view
            // itself for a text field, or a combo box's embedded text field. Each branch casts the
            // view, so the view type must match the item class.
            if (this instanceof TextAreaItem)
                textCont = (LWTextArea) ((VTextArea) getView()).getContent();
            else if (this instanceof TextFieldItem)
                textCont = (LWTextField) getView();
            else
                textCont = ((ComboBox) getView()).getLWTextField();

            if (textCont != null) {
                Transferable tr = ClipboardProxy.getSystemClipboard().getContents(textCont);
                boolean okToPaste = false;
                boolean okToCopy = false;

                // Paste is enabled only when the clipboard holds contents the field accepts, and
                // copy only when the selection is non-empty. Nothing is disabled here, because
                // focusLost clears both.
                if (tr != null && textCont.isOKToPaste(tr)) {
                    okToPaste = true;
                }
                if(textCont.getSelectionStart() != textCont.getSelectionEnd()) {
                    okToCopy = true;
                }
                // An item outside any window, such as one on a toolbar, has no menu to update.
                if ((okToPaste || okToCopy) && getParentWindow() != null) {
                    FormMenu menu =
                    ((ExtendedFrame) getParentWindow()).getHandler().getMenu();
                    if(menu != null && menu.getMenuInfo() != null) {
                        if (okToPaste) {
                            menu.getMenuInfo().doEnablePaste(true);
                        }
                        if(okToCopy) {
                            menu.getMenuInfo().doEnableCopy(true);
                        }
                    }
                }
            }
        }
        
        // check for the current owner and send a blur
        ComponentItem currentFocusOwner = getDispatcher().getFocusOwner();
        // A repeated focusGained on the current owner sends nothing, so the engine never sees a
        // blur and a focus for the same item.
        if (currentFocusOwner == this) {
            // do nothing if item that got a focus is already you
            return;
        }
            
        // If the previous owner's component is the one marked as expected to lose focus, the
        // marker is used up and no blur is sent. Otherwise the blur goes out with aNow false,
        // which means SEND_ENQUEUE.
        if (currentFocusOwner != null) {
            // we are sending a BlurItem on behalf of the last item.
            if (currentFocusOwner.getComponent() == UICommon.getExpectedFocusOut()) {
                UICommon.setExpectedFocusOut(null);
            } else {
                currentFocusOwner.sendFocusEvent(false, false);
            }
        }

        // Ownership moves before the focus message, so the next focusGained elsewhere sends a blur
        // for this item.
        getDispatcher().setObserver(this);
        getDispatcher().setFocusOwner(this);

        // send a FocusItem
        if (getComponent() == UICommon.getExpectedFocusIn()) {
            UICommon.setExpectedFocusIn(null);
        } else {
            // The expected focus-in marker works like the focus-out one: a match clears it and
            // sends nothing. Without a match, the focus message with TRUE is sent with SEND_BLOCK.
            sendFocusEvent(true, true);
        }
    }

    /**
     * Only disables paste and copy for text and combo items. Focus ownership and blur messages are
     * left to the next item's focusGained.
     */
    public void focusLost(FocusEvent e) {
        if (this instanceof TextComponentItem ||
            this instanceof ComboBoxItem){
            ExtendedFrame frame = (ExtendedFrame) getParentWindow();
            if (frame != null) {
                FormMenu menu = frame.getHandler().getMenu();
                if (menu != null && menu.getMenuInfo() != null) {
                    menu.getMenuInfo().doEnablePaste(false);
                    menu.getMenuInfo().doEnableCopy(false);
                }
            }
        }
    }

    /**
     * Returns the canvas x that shows the item in the viewport. An item at least as wide as the
     * viewport is aligned by its right edge when the painter's isToLeft is set, and by its left
     * edge otherwise. When the canvas from the item onward fits, the canvas is pinned by its right
     * edge. Otherwise the item's right edge meets the viewport's. Example: viewport 300, canvas
     * 800, item at x 500 with width 100: 800-500 = 300 fits, giving 300-800 = -500.
     */
    private int getCanvasXLocation(Point canvasLoc, Dimension canvasViewSize, Point locationOfViewComp, Dimension compSize, Dimension viewportSize) {

        FormCanvas drawnPanelPainter = (FormCanvas)((DrawnPanel)this.getComponent().getParent()).getPainter();
        int xLocation = 0;

        if (compSize.width >= viewportSize.width) {
            if (drawnPanelPainter.isToLeft())
                xLocation = viewportSize.width - (locationOfViewComp.x + compSize.width);
            else
                xLocation = -locationOfViewComp.x;
        } else if (canvasViewSize.width - locationOfViewComp.x <= viewportSize.width)
            xLocation = viewportSize.width - canvasViewSize.width;
        else
            xLocation = viewportSize.width - (locationOfViewComp.x + compSize.width);

        return xLocation;
    }

    /**
     * Returns null when the item has no parent window. The parent window must be an ExtendedFrame.
     */
    public DrawnPanel getContentView() {
        ExtendedFrame frame = (ExtendedFrame)getParentWindow();
        DrawnPanel canvasView = null;


        if (frame != null) {
            canvasView = frame.getContentView();
        }
        return canvasView;
    }

    public int getEventMask() {
        return mEventMask;
    }

    /**
     * Nearest TabPanel ancestor of the component, or null if there is none.
     */
    protected TabPanel getTabPanel() {
        Component comp = this.getComponent().getParent();
        while ((comp != null) && !(comp instanceof TabPanel))
            comp = comp.getParent();
        return (TabPanel)comp;
    }

    /**
     * Check if this item is for default button
     */
    private boolean isForDefaultButton() {
        Component comp = getComponent();
        Component compSoFar = null;

        // Walks up from the component. At each level it checks the component itself, then searches
        // that container's other children, passing the level just left as compSoFar so that
        // subtree is not searched twice. A true result makes keyPressedImpl leave ENTER alone.
        while (comp != null) {
            // Yes, default button has been focused
            if (comp.isVisible() && comp.isEnabled() && comp instanceof PushButton
                    && ((PushButton)comp).isDefault()) {
                return true;
            }

            if (comp instanceof Container && findDefaultButtonInCont((Container)comp, compSoFar))
                return true;

            compSoFar = comp;
            comp = comp.getParent();
        }    
        return false;
    }
    
    /**
     * Each of these tests one bit of mEventMask. With a mask of 0 they are all false, and
     * setMouseEventListeners adds no listener.
     */
    public boolean isMouseClickEnabled() {
        return ((mEventMask & 1) != 0);
    }

    public boolean isMouseCrossEnabled() {
        return ((mEventMask & 4) != 0);
    }

    public boolean isMouseKeyEnabled() {
        return ((mEventMask & 8) != 0);
    }

    public boolean isMouseMoveEnabled() {
        return ((mEventMask & 2) != 0);
    }

    /**
     * True when any DrawnPanel ancestor reports usage 2 or 3. The climb continues past DrawnPanels
     * with other usages up to the top of the hierarchy.
     */
    public boolean isParentToolbar() {
        Component comp = getComponent().getParent();
        while (comp != null) {
            if (comp instanceof DrawnPanel) {
                int usage = ((DrawnPanel)comp).getUsage();
                if ((usage == 2) || (usage == 3)) {
                    return true;
                }
            }
            comp = comp.getParent();
        }
        return false;
    }

    public boolean isPopupMenuEnabled() {
        return ((mEventMask & 0x100) != 0);
    }

    /**
     * Starts mXScroll and mYScroll at the current scroll position, which is the negated canvas
     * location, and lets the x and y helpers overwrite them. The non-short-circuit | makes the y
     * check run even when x already needs scrolling; with || mYScroll would keep its start value.
     */
    private boolean isScrollingNeeded(Point canvasLoc, Dimension canvasViewSize, Dimension viewportSize) {
        mXScroll = -canvasLoc.x;
        mYScroll = -canvasLoc.y;
        boolean retval = isXScrollingNeeded(canvasLoc, canvasViewSize, viewportSize);
        retval = (retval | isYScrollingNeeded(canvasLoc, viewportSize));
        if (!retval)
            return false;
        return true;
    }

    /**
     * Picks leftPoint, the canvas x that shows the item, and reports scrolling only when it
     * differs from the current canvasLoc.x.
     */
    private boolean isXScrollingNeeded(Point canvasLoc, Dimension canvasViewSize, Dimension viewportSize) {
        int leftPoint = canvasLoc.x;
        Dimension compSize = null;
        Point locationOfViewComp = new Point();
        compSize = this.getComponent().getSize();
        locationOfViewComp = this.getComponent().getLocation();


        DrawnPanel canvasView = (DrawnPanel)this.getComponent().getParent();
        FormCanvas drawnPanelPainter = (FormCanvas)canvasView.getPainter();

        // For canvas type 0 the item x is turned into content coordinates. It adds the drawn
        // panel's x, or, inside a tab panel, the x of every container from the drawn panel up to
        // and including the TabPanel.
        if (canvasView.getCanvasType() == 0) {
            Component tabPanel = null;
            if ((tabPanel = this.getTabPanel()) != null) {
                Component comp = this.getComponent().getParent();
                while (comp != tabPanel.getParent()) {
                    locationOfViewComp.x += comp.getLocation().x;
                    comp = comp.getParent();
                }
            } else
                locationOfViewComp.x += canvasView.getLocation().x;
        }

        // A canvas no wider than the viewport is pinned to the right when isToLeft is set, and to
        // 0 otherwise, wherever the item is.
        if (canvasViewSize.width <= viewportSize.width) {
            if (drawnPanelPainter.isToLeft())
                leftPoint = viewportSize.width - canvasViewSize.width;
            else
                leftPoint = 0;
        } else if (canvasLoc.x == 0) {

            // don't need to scroll
            if (locationOfViewComp.x + compSize.width <= viewportSize.width)
                return false;
            leftPoint = this.getCanvasXLocation(canvasLoc, canvasViewSize, locationOfViewComp, compSize, viewportSize);

        } else if (canvasLoc.x < 0) {
            // When scrolled left with the item's left edge still on screen, scrolling happens only
            // if its right edge passes the viewport. When the item is off the left, the canvas
            // returns to 0 if the item fits from the origin; otherwise a new offset is computed.
            // Example: canvasLoc.x -200, item x 150 with width 100, viewport 300: -50 is not above
            // 0 and 250 <= 300, so leftPoint is 0.
            if (canvasLoc.x + locationOfViewComp.x > 0) {

                // don't need to scroll
                if (canvasLoc.x + locationOfViewComp.x + compSize.width <= viewportSize.width)
                    return false;
                leftPoint = this.getCanvasXLocation(canvasLoc, canvasViewSize, locationOfViewComp, compSize, viewportSize);

            } else if (locationOfViewComp.x + compSize.width <= viewportSize.width)
                leftPoint = 0;
            else
                leftPoint = this.getCanvasXLocation(canvasLoc, canvasViewSize, locationOfViewComp, compSize, viewportSize);
        } else if (canvasLoc.x > 0) {

            // don't need to scroll
            if (locationOfViewComp.x + compSize.width <= viewportSize.width)
                return false;
            leftPoint = this.getCanvasXLocation(canvasLoc, canvasViewSize, locationOfViewComp, compSize, viewportSize);
        }


            // mXScroll is the negated canvas x, the form the scroll box position takes.
            if (leftPoint != canvasLoc.x) {
                mXScroll = -leftPoint;
                return true;
            }

        return false;
    }

    /**
     * belowPoint is the current vertical scroll amount, the absolute canvas y. An item above the
     * visible top that fits within the first viewport height scrolls to 0. An item above the top
     * or below the bottom is otherwise centred. Example: viewport 200, item y 500 with height 40,
     * scroll 0: 540 > 200, so belowPoint becomes 80 and mYScroll 420.
     */
    private boolean isYScrollingNeeded(Point canvasLoc, Dimension viewportSize) {
        int belowPoint = 0;
        boolean retval = false;
        Dimension compSize = null;
        Point locationOfViewComp = new Point();
        compSize = this.getComponent().getSize();
        locationOfViewComp = this.getComponent().getLocation();

        if (canvasLoc.y != 0) {
            belowPoint = Math.abs(canvasLoc.y);
            mYScroll = belowPoint;
        }

        if ((locationOfViewComp.y < belowPoint) && ((locationOfViewComp.y + compSize.height) < viewportSize.height)) {
            mYScroll = 0;
            retval = true;
        } else if ((locationOfViewComp.y < belowPoint) ||
                   ((locationOfViewComp.y + compSize.height) > (viewportSize.height + belowPoint))) {
            belowPoint = (viewportSize.height - compSize.height) / 2;
            mYScroll = locationOfViewComp.y - belowPoint;
            retval = true;
        }

        return retval;
    }


    public void itemStateChanged(ItemEvent e) {
        if (getHandler() == null) {
            return;
        }
    }

    /**
     * The tab access key opens the tab drop-down menu and is consumed. ENTER gets no handling here
     * when a default button is found. TAB or ENTER without Meta or Alt, non-modifier action keys,
     * and Ctrl+A..Z without Alt first enqueue any pending final message, then send the key code
     * and modifiers. Only TAB is consumed in the first branch, so ENTER still reaches the
     * component.
     */
    public void keyPressedImpl(KeyEvent e) {
        if( getDispatcher().isTabAccessKey(e)) {
            showDropDownMenu();
            e.consume();
            return;
        }
        
        // Treat ENTER for default button a bit differently
        if (e.getKeyCode() == KeyEvent.VK_ENTER && isForDefaultButton())
            return;
            
        if (((e.getKeyCode() == KeyEvent.VK_TAB) ||
                 (e.getKeyCode() == KeyEvent.VK_ENTER))
                    && !(e.isMetaDown() || e.isAltDown())) {
            sendFinalMessage(false);
            sendFunctionKey(e.getKeyCode(), e.getModifiers());
            if (e.getKeyCode() == KeyEvent.VK_TAB) {
            	e.consume();
            }
        } else if (e.isActionKey()) {
            // These modifier and lock key codes produce no message and are not consumed.
            if ((e.getKeyCode() == KeyEvent.VK_SHIFT)
                    || (e.getKeyCode() == KeyEvent.VK_CONTROL)
                    || (e.getKeyCode() == KeyEvent.VK_ALT)
                    || (e.getKeyCode() == KeyEvent.VK_META)
                    || (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK)
                    || (e.getKeyCode() == KeyEvent.VK_SCROLL_LOCK)
                    || (e.getKeyCode() == KeyEvent.VK_NUM_LOCK)) {
                // modifier and lock keys are ignored
            } else {
                sendFinalMessage(false);
                sendFunctionKey(e.getKeyCode(), e.getModifiers());
                e.consume();
            }
        } else if (e.isControlDown() && !e.isAltDown()
                && (e.getKeyCode() >= KeyEvent.VK_A && e.getKeyCode() <= KeyEvent.VK_Z)) {
            // A Ctrl+letter key without Alt is forwarded and then consumed, so it goes no further
            // after the message.
            sendFinalMessage(false);
            sendFunctionKey(e.getKeyCode(), e.getModifiers());
            e.consume();
    }
    }
    
    public void keyReleasedImpl(KeyEvent e) {
        // Consumes releases of the tab access key and of F1, so they go no further.
        if( getDispatcher().isTabAccessKey(e) || e.getKeyCode() == KeyEvent.VK_F1 ) {            
            e.consume();
        }
    }

    public void listProperties(PrintStream out, String indent) {
    }

    /**
     * Does nothing past the handler and enabled checks.
     */
    public void mouseClicked(MouseEvent e) {
        if (getHandler() == null) {
            return;
        }

        if (!this.getEventComponent().isEnabled()) {
            return;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (getHandler() == null) {
            return;
        }

        if (!this.getEventComponent().isEnabled()) {
            return;
        }
    }

    public void mouseEntered(MouseEvent e) {
        if (getHandler() == null) {
            return;
        }
        if (!this.getEventComponent().isEnabled()) {
            return;
        }
    }

    public void mouseExited(MouseEvent e) {
        if (getHandler() == null) {
            return;
        }
        if (!this.getEventComponent().isEnabled()) {
            return;
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (getHandler() == null) {
            return;
        }

        if (!this.getEventComponent().isEnabled()) {
            return;
        }
    }

    public void mousePressed(MouseEvent e) {
        if (getHandler() == null) {
            return;
        }

        if (!this.getEventComponent().isEnabled()) {
            return;
        }

        boolean isPopup;
        // When the os.name property is exactly "Windows NT" or "Windows 95", a press with button 3
        // marks a popup. On every other platform AWT's isPopupTrigger decides.
        String osName = System.getProperty("os.name");
        if (osName.equals("Windows NT") || osName.equals("Windows 95")) {
            isPopup = false;
            if((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
                 isPopup = true;
        } else
            isPopup = e.isPopupTrigger();

        // A popup press is always consumed and remembered, even when popup menus are disabled, so
        // its release is swallowed too. A normal press sends a mouse-down message only when clicks
        // are enabled.
        if (isPopup)
        {
            if (isPopupMenuEnabled())
                {
                    sendShowOptionsEvent(e);
                }
            mPopupMenuView = e.getComponent();
            e.consume();
        }
        else if (isMouseClickEnabled())
        {
            sendMouseEvent(e, true);
            retargetKeyEvent(this);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (getHandler() != null && this.getEventComponent().isEnabled()) {
            // The release of a popup press is consumed instead of becoming a mouse-up message.
            if (e.getComponent() == mPopupMenuView) {
                e.consume();
            }
            else
            {
                if (isMouseClickEnabled()) {
                    sendMouseEvent(e, false);
                }
            }
        }
        // Cleared in every case, even with no handler or a disabled component, so a stale popup
        // view cannot swallow a later release.
        mPopupMenuView = null;
    }

    public synchronized void onDestroy() {

        // Clears the dispatcher's focus owner when it is this item, so a later focusGained
        // elsewhere does not send a blur for a destroyed item.
        if( getDispatcher().getFocusOwner() == this ) {
            getDispatcher().setFocusOwner(null);
        }
        
        super.onDestroy();
    }

    public synchronized boolean onUpdate(int aProperty, Object aValue) {
        // Ids handled here return true. Every other id goes to UICommon and returns its result.
        boolean retVal = true;
        Object popupHelp = null;
        Component toolTip = null;

        switch (aProperty) {
        // Property 410 carries the handle of a popup help item whose component becomes this item's
        // tooltip. For a ScrollBox the tooltip goes on its content, and the target must be an
        // LWComponent.
        case 410:
            mPopupHelpId = ((Integer)aValue).intValue();
            popupHelp = this.getDispatcher().getHandler(mPopupHelpId);

            toolTip = ((PopupHelpItem)popupHelp).getComponent();
            Component tipTarget = null;
            tipTarget = this.getComponent();
            if (tipTarget instanceof ScrollBox)
                tipTarget =
                    ((ScrollBox)tipTarget).getContent();
            ((LWComponent)tipTarget).setToolTipValue((FormsToolTip)toolTip);
            break;
        // Property 402 carries a Message of name and value entries, applied by setCustomProperty.
        case 402:
            this.setCustomProperty((Message)aValue);
            break;
        // Property 163 replaces the event mask. Listeners that are already attached are not
        // removed here.
        case 163:
            this.setEventMask(aValue);
            break;
        case 187:
            this.doAutoScroll();
            break;
        // Property 188's value is the Message listing the item handles to test for overlap.
        case 188:
            this.doCheckObscurity((Message)aValue);
            break;
        case 514: {
            // Property 514 sets both the accessible name and the description to the same string.
            // The target is the scroll box's content, the first child of a non-empty LWContainer,
            // or else the component itself.
            Component accessibleTarget = this.getComponent();
            if(accessibleTarget instanceof ScrollBox) {
                accessibleTarget = ((ScrollBox)accessibleTarget).getContent();
            }
            else if(accessibleTarget instanceof LWContainer && ((Container)accessibleTarget).getComponentCount() > 0 ) {
                accessibleTarget =((LWContainer)accessibleTarget).getComponent(0);
            }
    
            AccessibleContext accessibleContext = ((LWComponent)accessibleTarget).getAccessibleContext();
            accessibleContext.setAccessibleDescription((String)aValue);
            accessibleContext.setAccessibleName((String)aValue);            
            } break;
        
        default:
            retVal = super.onUpdate(aProperty, aValue);
            break;
        }
        return retVal;
    }



    /**
     * Scrolls the window's content view scroll box so this item shows. The viewport size is the
     * scroll box viewport plus the scroll box insets.
     */
    public void scrollContentCanvas() {

        DrawnPanel canvasView =
            (DrawnPanel)this.getComponent().getParent();

        DrawnPanel drawnPanel = this.getContentView();
        Dimension viewportsize = drawnPanel.getParent().getSize();
        ScrollBox scrollBox = (ScrollBox)drawnPanel.getParent().getParent();
        FormCanvas drawnPanelPainter = (FormCanvas)drawnPanel.getPainter();

        Insets insets = scrollBox.getInsets();
        viewportsize.width = viewportsize.width + insets.left + insets.right;
        viewportsize.height =
            viewportsize.height + insets.top + insets.bottom;

        // reset the scroll position if another canvas scrolled the content view last
        if ((scrollBox.getScrollPosition().x != 0
                || scrollBox.getScrollPosition().y != 0)
                  && drawnPanel.getRecentScrollee() != null
                    && drawnPanel.getRecentScrollee() !=
                       canvasView) {
            // The reset is reported with message 139 like any other move, so the canvas handler
            // learns the new location before the item's own scroll is computed.
            scrollBox.setScrollPosition(0, 0);
            drawnPanel.setOrigin(drawnPanel.getLocation());
            Message msg = null;
            msg =
                    Message.newMessage(drawnPanelPainter.getHandler(), 
                                       139, 
                                       drawnPanel.getLocation());
            // Message 139 carries the panel's new location to the canvas handler and is enqueued
            // rather than sent at once.
            this.getDispatcher().onMessage(msg, Runform.SEND_ENQUEUE);
        }

        if (this.isScrollingNeeded(drawnPanel.getLocation(),
                                   drawnPanel.getSize(), viewportsize)) {
            scrollBox.setScrollPosition(mXScroll, mYScroll);
            drawnPanel.setOrigin(drawnPanel.getLocation());
            Message msg = null;
            msg =
                    Message.newMessage(drawnPanelPainter.getHandler(), 
                                       139, 
                                       drawnPanel.getLocation());
            this.getDispatcher().onMessage(msg, Runform.SEND_ENQUEUE);
            // Recording this canvas view lets a later scroll from a different canvas detect that
            // it must reset first.
            drawnPanel.setRecentScrollee(canvasView);
        }
        
        if (!drawnPanel.isValid())
            drawnPanel.validate();

        return;
    }



    /**
     * Moves the content view so the item, placed inside its canvas, becomes visible in the window
     * viewport. It sums the item, canvas view and canvas locations with the content view location
     * to get viewport coordinates, then works out each axis separately.
     */
    public void scrollContentView() {

        Point locationOfViewComp = new Point();
        Dimension compSize = null;
        Component canvasView = null;
        Point canvasViewLoc = new Point();
        Component canvas = null;
        Point canvasLoc = new Point();
        Dimension canvasSize = null;
        int xLocation = 0;
        int yLocation = 0;
        int xScroll = 0;
        int yScroll = 0;
        int difference = 0;
        boolean needScrolling = false;
        compSize = this.getComponent().getSize();

        locationOfViewComp = this.getComponent().getLocation();

        canvasView = this.getComponent().getParent();
        canvasViewLoc = canvasView.getLocation();

        canvas = canvasView.getParent().getParent();
        canvasLoc = canvas.getLocation();
        canvasSize = canvas.getSize();



        DrawnPanel drawnPanel = this.getContentView();

        Point drawnPanelLoc = drawnPanel.getLocation();

        Dimension viewportsize = drawnPanel.getParent().getSize();
        ScrollBox scrollBox = (ScrollBox)drawnPanel.getParent().getParent();

        FormCanvas drawnPanelPainter = (FormCanvas)drawnPanel.getPainter();

        Insets insets = scrollBox.getInsets();
        viewportsize.width =
                    viewportsize.width + insets.left + insets.right;
        viewportsize.height =
                    viewportsize.height + insets.top + insets.bottom;



        // there is no need to scroll right now if stacked canvas is shown completely in x dimension(x and y both)
        if (((drawnPanelLoc.x + canvasLoc.x) > 0) && ((drawnPanelLoc.x + canvasLoc.x + canvasSize.width) <=
                                                         viewportsize.width) &&
            ((drawnPanelLoc.y + canvasLoc.y) > 0) && ((drawnPanelLoc.y + canvasLoc.y + canvasSize.height) <=
                                                         viewportsize.height)) {
            // Nothing moves when the whole canvas already lies inside the viewport on both axes,
            // with its left and top edges above 0.
            return;
        }


        // Item position in viewport coordinates. Example: content view x -100, canvas 50, canvas
        // view 0 and item 120 give xLocation 70.
        xLocation = (drawnPanelLoc.x + canvasLoc.x + locationOfViewComp.x + canvasViewLoc.x);
        yLocation = (drawnPanelLoc.y + canvasLoc.y + locationOfViewComp.y + canvasViewLoc.y);
        xScroll = -drawnPanelLoc.x;// if scroll is needed then move this to current position of scollbar
        yScroll = -drawnPanelLoc.y;// if scroll is needed then move this to current position of scollbar


        if (((drawnPanelLoc.x + canvasLoc.x) > 0) && ((drawnPanelLoc.x + canvasLoc.x + canvasSize.width) <=
                                                         viewportsize.width)) {

            // can't do anything on this dimension
        }
        else {
            if ((xLocation + compSize.width <= viewportsize.width) &&
                (xLocation >= 0)) {

                // no scrolling required for this items
                if (!(canvasSize.width < viewportsize.width) || !this.isToLeft()) {
                    // do nothing
                }
                else {
                    // needs scrolling as we have to show blank space on the right side
                    difference = (canvasLoc.x + canvasSize.width) - viewportsize.width;
                    xScroll = difference;
                    needScrolling = true;
                }
            }
            else {

                // needs scrolling
                if (canvasSize.width > viewportsize.width) {
                    // width of canvas is more so need to adjust origin acordingly only if part of item is outside visible area
                    if (xLocation < 0)
                        difference = Math.abs(canvasLoc.x + locationOfViewComp.x + canvasViewLoc.x);
                    else
                        difference = Math.abs(canvasLoc.x + locationOfViewComp.x + canvasViewLoc.x + compSize.width -
                                              viewportsize.width);
                    // Example: content view at 0, canvas x 50, canvas view 0, item x 400 with
                    // width 100, viewport 300 and a wider canvas. xLocation 450 is not below 0, so
                    // difference is |50+400+0+100-300| = 250.
                    xScroll = difference;
                    needScrolling = true;
                }
                // place this canvas scrollBox will take care of scrolling
                else {
                    // A canvas narrower than the viewport is aligned by its right edge when
                    // isToLeft is set, and centred otherwise. Example: canvas x 50, width 200,
                    // viewport 300 gives 50+100-150 = 0.
                    if (this.isToLeft())
                        xScroll = canvasLoc.x + canvasSize.width -
                                  viewportsize.width;
                    else
                        xScroll = canvasLoc.x + canvasSize.width / 2 -
                                  viewportsize.width / 2;

                    needScrolling = true;
                }

            } // scrolling computaion done for x dimension.
        } // dimensions of stacked canvas on x direction is less than or equal to ScrollBox

        if (((drawnPanelLoc.y + canvasLoc.y) > 0) && ((drawnPanelLoc.y + canvasLoc.y + canvasSize.height) <=
                                                         viewportsize.height)) {
            // can't do anything in y dimension
        }
        else {
            // The y axis follows the x rules without the isToLeft case: a tall canvas shifts by
            // the amount the item lies outside, and a short one is centred.
            if ((yLocation + compSize.height <= viewportsize.height) &&
                ((yLocation >= 0))) {

                // no scrolling required for this items
            }
            else {

                // needs scrolling
                if (canvasSize.height > viewportsize.height) {
                    if (yLocation < 0)
                        difference = Math.abs(canvasLoc.y + locationOfViewComp.y + canvasViewLoc.y);
                    else
                        difference = Math.abs(canvasLoc.y + locationOfViewComp.y + canvasViewLoc.y + compSize.height -
                                              viewportsize.height);
                    yScroll = difference;
                    needScrolling = true;
                }
                else {
                    // place this canvas at the center and let the scrollBox take care of scrolling
                    yScroll = canvasLoc.y + canvasSize.height / 2 -
                              viewportsize.height / 2;
                    needScrolling = true;
                }
            } // scrolling computaion done for y dimension.
        } // dimensions of stacked canvas on y direction is less than or equal to ScrollBox

        // need to set origin of a drawn panel and then notify the peer to the same
        if (needScrolling == true) {
            
            // Both axes are applied together. An axis that needed no change keeps its starting
            // value, the current scroll position.
            scrollBox.setScrollPosition(xScroll, yScroll);
            drawnPanel.setOrigin(drawnPanel.getLocation());
            Message msg = null;
            msg =
                    Message.newMessage(drawnPanelPainter.getHandler(), 
                                       139, 
                                       drawnPanel.getLocation());
            this.getDispatcher().onMessage(msg, Runform.SEND_ENQUEUE);
        }
        
        if (!drawnPanel.isValid())
            drawnPanel.validate();

        return;
    }



    /**
     * First scrolls the canvas's own scroll box so the item shows inside the stacked canvas, then
     * scrollContentView moves the content view so that canvas region shows in the window. The
     * second step runs even when the first needed no scroll. The expected nesting is component,
     * DrawnPanel, viewport, ScrollBox.
     */
    public void scrollStackedCanvas() {
        Component canvasView = null;
        Point canvasViewLoc = null;
        Component canvas = null;
        Container scrollBox = null; // ScrollBox Object
        Dimension viewportsize = null;

        canvasView =
                this.getComponent().getParent(); // this should be a DrawnPanel
        canvasViewLoc = canvasView.getLocation();
        canvas = canvasView.getParent();
        scrollBox = canvas.getParent();

        // The viewport is the drawn panel's parent, and its size plus the scroll box insets gives
        // the full viewport size.
        viewportsize = canvas.getSize();
        Insets insets =
            ((ScrollBox)scrollBox).getInsets();
        // add the insets to get the full view port size
        viewportsize.width =
                    viewportsize.width + insets.left + insets.right;
        viewportsize.height =
                    viewportsize.height + insets.top + insets.bottom;


        DrawnPanel drawnPanel = (DrawnPanel)canvasView;
        Dimension drawnPanelSize = drawnPanel.getSize();
        FormCanvas drawnPanelPainter = (FormCanvas)drawnPanel.getPainter();


        if (this.isScrollingNeeded(canvasViewLoc, drawnPanelSize,
                                   viewportsize)) {
            ((ScrollBox)scrollBox).setScrollPosition(mXScroll, mYScroll);

            ((DrawnPanel)canvasView).setOrigin(canvasView.getLocation());
            Message msg = null;
            msg =
                    Message.newMessage(drawnPanelPainter.getHandler(), 
                                       139, 
                                       canvasView.getLocation());
            this.getDispatcher().onMessage(msg, Runform.SEND_ENQUEUE);
        }
        this.scrollContentView();
        return;
    }

    /**
     * Sends message 325 for the given handler with SEND_BLOCK. sendLOVButtonPressedMessage calls
     * it with this item's own handler.
     */
    public void sendButtonPressedMessage(MessageHandler aHandler) {
        Message msg = null;
        msg =
                Message.newMessage(aHandler, 325, 
                                   null);
        this.getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
    }

    /**
     * aNow true sends with SEND_BLOCK, false with SEND_ENQUEUE. A null final message sends nothing.
     */
    protected void sendFinalMessage(boolean aNow) {
        Message finalMessage = null;
        finalMessage = getHandler().getFinalMessage();

        int callWhen = Runform.SEND_BLOCK;

        if (aNow) {
            callWhen = Runform.SEND_BLOCK;
        } else {
            callWhen = Runform.SEND_ENQUEUE;
        }

        if (finalMessage != null) {
            getHandler().getDispatcher().onMessage(finalMessage, callWhen);
        }
    }

    protected void sendFocusEvent(boolean aGained, boolean aNow) {
        // Message 174 carries Boolean.TRUE for focus gained and FALSE for focus lost, and aNow
        // picks SEND_BLOCK over SEND_ENQUEUE. It is built with this item as the handler, while the
        // other senders use getHandler().
        Message msg = Message.newMessage(this, 174,
                                         aGained ? Boolean.TRUE : Boolean.FALSE);

        int callWhen = Runform.SEND_BLOCK;

        if (aNow) {
            callWhen = Runform.SEND_BLOCK;
        } else {
            callWhen = Runform.SEND_ENQUEUE;
        }

        this.getDispatcher().onMessage(msg, callWhen);
    }

    private void sendFunctionKey(int keyCode, int modifiers) {
        Message msg = null;
        // The key code goes into the Point's x and the modifiers into its y for message 176, which
        // is sent with SEND_BLOCK.
        Point p = new Point(keyCode, modifiers);
        msg = Message.newMessage(getHandler(), 176, p);
        getHandler().getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
    }

    public void sendLOVButtonPressedMessage() {
        this.sendButtonPressedMessage(getHandler());
    }

    /**
     * Builds message 180 for a press or 181 for a release. It wraps message 185 with the click
     * point, and property 186 holds a byte with the click count in the high bits and the low four
     * modifier bits. Example: a double click with Shift (mask 1) gives (2<<4)+1 = 33. Click counts
     * of 8 or more wrap past the byte's range. Presses block only when clicks are enabled and are
     * enqueued otherwise; releases always block.
     */
    protected void sendMouseEvent(MouseEvent e, boolean aDown) {
        Message msg = null;

        Message clickPos = null;
        clickPos =
                Message.newMessage(this.getHandler(), 185, 
                                   e.getPoint());
        msg =
                Message.newMessage(this.getHandler(), 
                                   aDown ? 180 : 181, clickPos);

        int modifiersMask = (e.getModifiers() & 0xF);
        clickPos.add(186, 
                     new Byte((byte)((e.getClickCount() << 4) + modifiersMask)));

        if (this.isMouseClickEnabled() || !aDown) {
            this.getHandler().getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
        } else {
            this.getHandler().getDispatcher().onMessage(msg, Runform.SEND_ENQUEUE);
        }
    }

    protected void sendShowOptionsEvent(MouseEvent e) {
        Message msg = null;

        // Message 481 carries the press point and is sent with SEND_BLOCK.
        msg =
                Message.newMessage(this.getHandler(), 481, 
                                   e.getPoint());
        this.getHandler().getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
    }

    /**
     * Reads the message as 403 name entries followed by 404 value entries. A value applies to the
     * latest name only if ID already has that name registered, and the name is cleared only after
     * a successful set, so a second value without a new name is ignored. Values before any name
     * and entries with other ids are skipped. Nothing happens when the item has no view.
     */
    private void setCustomProperty(Message aMessage) {
        int count = aMessage.size();
        Object entry = null; // value at the current position of the message
        String pendingName = null;
        IView targetView = this.getView();

        int propertyId;
        int property;

        if (targetView == null) {
            return;
        }

        for (int i = 0; i < count; i++) {
            property = aMessage.getPropertyAt(i);
            entry = aMessage.getValueAt(i);


            switch (property) {
            case 403:
                pendingName = (String)entry;
                break;
            case 404:
                if (pendingName != null) {
                    if (ID.isRegistered(pendingName)) {
                        propertyId = ID.registerProperty(pendingName);
                        targetView.setProperty(propertyId, entry);
                        pendingName = null;
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    public void setEventMask(Object aEventMask) {
        // The value must be an Integer, or the cast throws ClassCastException.
        mEventMask = ((Integer)aEventMask).intValue();
    }

    public void setMouseEventListeners() {
        // Click, cross or popup bits attach the mouse listener, and the move bit attaches the
        // motion listener. The key bit attaches no listener here.
        if (this.isMouseClickEnabled() || this.isMouseCrossEnabled() ||
            this.isPopupMenuEnabled()) {
            this.getEventComponent().addMouseListener(this);
        }

        if (this.isMouseMoveEnabled()) {
            this.getEventComponent().addMouseMotionListener(this);
        }
    }

    /**
     * Finds the TabPanel whose drop-down menu to show: the component itself, or else the nearest
     * TabPanel above its closest DrawnPanel ancestor. If another DrawnPanel is met first while
     * climbing, its children after the one holding this item are searched for a visible TabPanel
     * whose bounds contain that child's location, and the climb stops there. Without a match no
     * menu is shown.
     */
    private void showDropDownMenu() {
        TabPanel tabPanel = null;
        Component comp = getComponent();
        if( comp instanceof TabPanel )
            tabPanel = (TabPanel)comp;
        else {
            while ((comp != null) && !(comp instanceof DrawnPanel))
                comp = comp.getParent();
            if( comp != null) {
                Component child = comp;
                comp = comp.getParent();
                while ((comp != null) )
                {
                    if(comp instanceof TabPanel) {
                        tabPanel = (TabPanel)comp;
                        break;
                    }
                    else if( comp instanceof DrawnPanel) {
                        // Search the canvas for a visible TabPanel placed after
                        // the current component that contains its location
                        Component[] allComps = ((Container)(comp)).getComponents();
                        int indx = 0;
                        // Search for the current reference in the array
                        for(indx = 0; indx < allComps.length; indx++) {
                            // If child is not among the components, indx ends at the array length
                            // and the following loop runs zero times.
                            if(allComps[indx] == child)break;
                        }
                        Point componentLoc = child.getLocation();
                        // Now from that point find the next TabPanel that contains this
                        // component
                        for(indx = indx+1; indx < allComps.length; indx++) {
                            if(allComps[indx].isVisible() && allComps[indx] instanceof TabPanel) {
                                Rectangle bounds = allComps[indx].getBounds();
                                // Does this item contain the location of the component
                                if( (bounds.x <= (componentLoc.x)) &&
                                            ((componentLoc.x) < (bounds.x + bounds.width )) &&
                                            (bounds.y <= (componentLoc.y)) &&
                                            ((componentLoc.y) < (bounds.y + bounds.height )) ) {
                                    tabPanel = (TabPanel)allComps[indx];
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    child = comp;
                    comp = comp.getParent();
                }
            }
        }
        if( tabPanel != null) {
            tabPanel.showDropDownMenu();
        }
    }
}
