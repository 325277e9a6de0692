/*
 * Drives a text field item and the LOV button shared by its parent ExtendedFrame. onCreate hooks
 * the view's focus, key, mouse, text and selection events to this handler, and onDestroy unhooks
 * them. Focus changes and some property updates call setVisibleLOVButton. When this item is the
 * focus owner and editable, that method places the single shared button beside the field, and
 * shrinks the field when it is wide enough. Otherwise it hides the button and restores the field.
 * mLOVButtonDisplayed and mFieldShrunk record what the show step did, so the hide step undoes
 * exactly that.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.io.PrintStream;

import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.ID;
import oracle.forms.properties.LanguageDirection;
import oracle.forms.ui.ExtendedFrame;
import oracle.forms.ui.VTextField;

public class TextFieldItem extends TextComponentItem {

  /**
* Constructs an instance of this class.
*/
  public TextFieldItem() {
    super();
    // The focus handlers below return at once while getHandler() is null, so they only act once
    // this registration has happened.
    setHandler(this);
  }


  /**
* Invoked when a focus gained event occurs on the component.
*/
  public void focusGained(FocusEvent focusEvent) {
    if (getHandler() == null) {
      return;
    }
    super.focusGained(focusEvent);
    // mLostFocus must be cleared before the button request, because setVisibleLOVButton refuses to
    // show the button while mLostFocus is true.
    mLostFocus = false;
    Boolean isEditable = (Boolean)
        getView().getProperty(ID.EDITABLE);

    if ( hasLovButton() && isEditable.booleanValue() )
      setVisibleLOVButton(true);
  }

  /**
* Invoked when a focus lost event occurs on the component.
*/
  public void focusLost(FocusEvent e) {
    if (getHandler() == null) {
      return;
    }
    // Setting mLostFocus first blocks any later show request until focus returns, and the button
    // is hidden and the field restored before the superclass handles the loss.
    mLostFocus = true;
    Boolean isEditable = (Boolean)
        getView().getProperty(ID.EDITABLE);
    if (hasLovButton() && isEditable.booleanValue() )
      setVisibleLOVButton(false);

    super.focusLost(e);
  }

  /**
* Returns the default class for this item.
* @return The default class for this item.
*/
  protected Class getDefaultClass() {
    return VTextField.class;
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  /*
   *@param child A component which is child of parent or is the parent itself.
   *@param parent A container which might be the parent of a component
   *@return The ancestor of child (or child itself) whose parent is the given container, or null.
   */
  private Container getParentContainer(Component child, Container parent) {
    // Walks up from child until it reaches the ancestor whose parent is the given container, and
    // child itself counts when it is a direct child. If the container is never reached, the walk
    // ends at null, and a non-Container child gives null at once.
    if ((parent == null) || !(child instanceof Container)) {
      return null;
    }

    Container tempParent = (Container) child;
    while ((tempParent != null) && (tempParent.getParent() != parent)) {
      tempParent = tempParent.getParent();
    }
    return tempParent;
  }

  /**
* Returns whether this item has an LOV button.
* @return True if the item has an LOV button, false otherwise.
*/
  public final boolean hasLovButton() {
    return mHasLovButton;
  }

  /*
  Returns true if given area on screen is already occupied by a component other than the one
  whose form prperties are being displayed.
  */
  private boolean isObscurred(Rectangle areaOfInterest) {
    // Checks the content view's children in array order, stopping at the top-level container that
    // holds this field, since AWT paints lower indices on top. If that container is not found
    // (null), every child is checked. Only visible children whose bounds intersect the area count.
    Container parent = getContentView();
    Container curContainer =
        getParentContainer((Component)getView().getProperty(ID.UI_PARENT), parent);
    Component[] comps = parent.getComponents();
    int i = 0;
    boolean isObscured = false;
    while ((i < comps.length) && (comps[i] != curContainer)) {
      if (comps[i].isVisible() && (comps[i].getBounds().intersects(areaOfInterest))) {
        isObscured = true;
        break;
      }
      i++;
    }
    return isObscured;
  }

  public void keyPressedImpl(KeyEvent event) {
    // Left, right, home and end action keys return without reaching the superclass, so the text
    // component alone handles caret movement.
    if (event.isActionKey() &&
        ((event.getKeyCode() == KeyEvent.VK_LEFT) ||
        (event.getKeyCode() == KeyEvent.VK_RIGHT) ||
        (event.getKeyCode() == KeyEvent.VK_HOME) ||
        (event.getKeyCode() == KeyEvent.VK_END))) {
      return;
    }
    // Up and down are consumed but still passed to the superclass.
    if ((event.getKeyCode() == KeyEvent.VK_UP) ||
        (event.getKeyCode() == KeyEvent.VK_DOWN)) {
      event.consume();
    }
    super.keyPressedImpl(event);
  }

  public void keyTypedImpl(KeyEvent event) {
    // A typed tab is consumed so the field does not insert it, but the superclass still sees the
    // event.
    if (event.getKeyChar() == '\t') {
      event.consume();
    }
    super.keyTypedImpl(event);
  }

  public void listProperties(PrintStream printStream, String str) {
  }

  /**
* Invoked immediately before an item is created.
* @param runform The owner of this handler.
* @param message The message that initiated this action.
*/
  public synchronized void onCreate(Runform runform, Message message) {
    // The superclass runs first; the view then becomes the component and gets this handler as its
    // listener. Mouse-motion listening is not added here, and onDestroy removes it only when
    // isMouseMoveEnabled() is true.
    super.onCreate(runform, message);
    setComponent((Component) getView());
    getView().addListener(FocusListener.class, this);
    getView().addListener(KeyListener.class, this);
    getView().addListener(MouseListener.class, this);
    getView().addListener(TextListener.class, this);
    getView().addListener(SelectionListener.class, this);
    getView().setProperty(ID.BORDER_BEVEL, BorderBevel.NONE);
    // Applies the creating message's properties through the normal update path.
    onUpdate(message);
  }

  /**
   * Set by onRegister and shared by all instances.
   */
  private static int sHandlerClassId = 0;
  /**
   * Changed only by property case 203, and only when the dispatcher uses LOV buttons.
   */
  private boolean mHasLovButton = false;
  /**
   * True only between a successful add of the button and the next hide.
   */
  private boolean mLOVButtonDisplayed = false;
  private boolean mLostFocus = false;
  /**
   * Lets the hide step widen the field back only when the show step narrowed it.
   */
  private boolean mFieldShrunk = false;

  /**
* Invoked immediately before an item is destroyed.
*/
  public synchronized void onDestroy() {
    // The view may already be gone, in which case only the superclass cleanup runs.
    if (getView() != null) {
      getView().removeListener(FocusListener.class, this);
      getView().removeListener(KeyListener.class, this);
      getView().removeListener(MouseListener.class, this);
      getView().removeListener(TextListener.class, this);
      getView().removeListener(SelectionListener.class, this);
      if (isMouseMoveEnabled()) {
      getView().removeListener(MouseMotionListener.class, this);
      }
    }
    super.onDestroy();
  }

  /**
* Invoked immediately after the handler class is registered.
* @param classIndex The index of the registered class.
*/
  public synchronized void onRegister(int classIndex) {
    sHandlerClassId = classIndex;
  }

  /**
* Invoked when a property value is changed.
* @param id  The identifier of the property that has changed.
* @param value The new value of the property.
* @return Whether this action should be propogated.
*/
  public synchronized boolean onUpdate(int id, Object value) {
    boolean result = true;
    switch (id) {
    // The superclass applies the value first; the button is then hidden and shown again so its
    // placement is worked out from the updated field.
    case 135: {
      result = super.onUpdate(id, value);
      if (hasLovButton() &&
          getDispatcher().getFocusOwner() == this) {
        Boolean isEditable = (Boolean)
            getView().getProperty(ID.EDITABLE);
        if ( isEditable.booleanValue() ) {
          setVisibleLOVButton(false);
          setVisibleLOVButton(true);
        }
      }
      return result;
    }
    // The value is read as the wanted button visibility, but showing still needs this item to have
    // focus.
    case 194: {
      result = super.onUpdate(id, value);
      if (hasLovButton()) {
        setVisibleLOVButton(((Boolean) value).booleanValue());
      }
      return result;
    }
    // The button is hidden before the superclass applies the value, so the restore step uses the
    // same geometry the show step shrank. It is shown again afterwards.
    case 137: {
      boolean lovButtonActive = false;
      if (hasLovButton() &&
          getDispatcher().getFocusOwner() == this) {
        Boolean isEditable = (Boolean)
               getView().getProperty(ID.EDITABLE);
        if ( isEditable.booleanValue() ) {
          setVisibleLOVButton(false);
          lovButtonActive = true;
        }
      }
      result = super.onUpdate(id, value);
      if (lovButtonActive) {
        setVisibleLOVButton(true);
      }
      return result;
    }
    // Not passed to the superclass, and ignored entirely when the dispatcher does not use LOV
    // buttons. Turning the flag off hides the button while mHasLovButton is still true, which
    // restores the field.
    case 203: {
      if (getDispatcher().useLovButtons()) {
        if (hasLovButton() && !((Boolean) value).booleanValue()) {
          setVisibleLOVButton(false);
        }
        mHasLovButton = ((Boolean) value).booleanValue();
        if (hasLovButton() && 
            getDispatcher().getFocusOwner() == this) {
          setVisibleLOVButton(true);
        }
      }
      break;
    }
    // Mapped onto the view's SECURE property instead of the superclass; result stays true.
    case 197: {
      getView().setProperty(ID.SECURE, (Boolean) value);
      break;
    }
    default: {
      return super.onUpdate(id, value);
    }
    }
    return result;
  }

  public void setVisibleLOVButton(boolean isVisible) {
    // The parent window must be an ExtendedFrame. Its one LOV button component is moved into
    // whichever field's parent needs it.
    ExtendedFrame parentContainer = (ExtendedFrame) getParentWindow();
    LWTextField lovButtonComponent = parentContainer.getLovButtonParent();

    Container thisComponentParent = (Container) getView().getProperty(ID.UI_PARENT);

    // Only this local copy of the bounds is changed; the view changes only through the SIZE and
    // LOCATION properties set below.
    Rectangle thisComponentBounds = (Rectangle) getView().getProperty(ID.BOUNDS);
    Dimension buttonSize = lovButtonComponent.getSize();
    int lovButtonWidth = buttonSize.width;

    Object alignment = getView().getProperty(ID.LANGUAGE_DIRECTION);

    // A show request does nothing if the button is already displayed, focus was lost, or another
    // item owns focus.
    if (isVisible && (this == getDispatcher().getFocusOwner()) && !
        mLOVButtonDisplayed &&
        !mLostFocus) {
      boolean isSafeToAdd = true;
      Rectangle lovButtonBounds = lovButtonComponent.getBounds();
      Rectangle buttonInFormsDepth = parentContainer.getLovButton().getBounds();
      // The button is one pixel shorter and one pixel lower than the field. The frame's inner
      // button takes the same height and keeps its x, y and width.
      lovButtonBounds.height = thisComponentBounds.height - 1;
      lovButtonBounds.y = thisComponentBounds.y + 1;
      parentContainer.getLovButton().setBounds(buttonInFormsDepth.x, buttonInFormsDepth.y,
                                               buttonInFormsDepth.width, lovButtonBounds.height);

      // Fields at least MIN_FIELD_SIZE wide give up room for the button. For width 100 and button
      // width 20, the field becomes 82 and a left-to-right button starts at x+80, so it overlaps
      // the field by FUDGE_FACTOR. This branch never checks fit or obscuring.
      if (thisComponentBounds.width >= MIN_FIELD_SIZE) {
        //this textfield item will shrink after the button is displayed
        mFieldShrunk = true;
        thisComponentBounds.width = thisComponentBounds.width - (lovButtonWidth - FUDGE_FACTOR);
        Point buttonOpposedPoint = new Point(thisComponentBounds.width,
                                             thisComponentBounds.height);
        getView().setProperty(ID.SIZE, buttonOpposedPoint);

        if(alignment != LanguageDirection.RIGHT_TO_LEFT)
          lovButtonBounds.x = thisComponentBounds.x + thisComponentBounds.width -
              FUDGE_FACTOR;
        else{
          // Right to left, the button takes the field's old x and the field moves right by the
          // full button width.
          lovButtonBounds.x = thisComponentBounds.x;
          thisComponentBounds.x = thisComponentBounds.x + lovButtonWidth;
          Point locationOpposedPoint = new Point(thisComponentBounds.x, thisComponentBounds.y);
          getView().setProperty(ID.LOCATION, locationOpposedPoint);
        }
      }
      else {
        // Narrow fields keep their size and the button sits outside them. Example: field x=10,
        // width 30, button 20 gives button x=38 left to right, which needs a parent at least 60
        // wide.
        Dimension parentSize = thisComponentParent.getSize();

        if(alignment != LanguageDirection.RIGHT_TO_LEFT)
          lovButtonBounds.x = thisComponentBounds.x + thisComponentBounds.width -
            FUDGE_FACTOR;
        else
          lovButtonBounds.x = thisComponentBounds.x - lovButtonWidth + FUDGE_FACTOR;

        Rectangle lovButtonRectangle = new Rectangle(lovButtonBounds.x, lovButtonBounds.y,
            lovButtonWidth, lovButtonBounds.height);

        // The button is not added if it would run past the parent's right edge (with a
        // FUDGE_FACTOR margin), start left of zero, or land under another visible component.
        if ( (lovButtonBounds.x + lovButtonWidth + FUDGE_FACTOR) > parentSize.width ||
            (lovButtonBounds.x < 0) ||
            isObscurred(lovButtonRectangle)) {
          isSafeToAdd = false;
        }
      }

      if (isSafeToAdd) {
        // Index 0 puts the button in front of the parent's other children.
        thisComponentParent.add(lovButtonComponent, 0);
        lovButtonComponent.setBounds(lovButtonBounds);
        lovButtonComponent.setVisible(true);
        mLOVButtonDisplayed = true;
      }
    }
  // Hide the button and restore the field's size and location
  else if (mLOVButtonDisplayed && !isVisible) {
    // Runs only when the button is shown and a hide is asked for; repeated hides do nothing.
    mLOVButtonDisplayed = false;
    lovButtonComponent.setVisible(false);
    if (mFieldShrunk) {
      mFieldShrunk = false;
      // Undoes the shrink by the same amount, so a field shrunk from 100 to 82 returns to 100.
      thisComponentBounds.width = thisComponentBounds.width + (lovButtonWidth - FUDGE_FACTOR);
      Point buttonOpposedPoint = new Point(thisComponentBounds.width,
                                           thisComponentBounds.height);
      getView().setProperty(ID.SIZE, buttonOpposedPoint);
      if( alignment == LanguageDirection.RIGHT_TO_LEFT)
      {
          // Right to left, the field moves back left by the button width it was shifted by.
          Point locationOpposedPoint = new Point(thisComponentBounds.x - lovButtonWidth , 
                              thisComponentBounds.y);
          getView().setProperty(ID.LOCATION, locationOpposedPoint);
      
      }
    }
    thisComponentParent.remove(lovButtonComponent);
  }
  }
  /**
   * Pixels by which the button overlaps the field edge.
   */
  private static final int FUDGE_FACTOR = 2;
  /**
   * Minimum field width in pixels at which the field is shrunk instead of placing the button
   * outside it.
   */
  private static final int MIN_FIELD_SIZE = 40;
}
