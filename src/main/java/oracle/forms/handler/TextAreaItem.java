/*
 * Handles a multi-line text item whose view defaults to VTextArea, on top of the shared text
 * handling in TextComponentItem. onCreate makes the view the component and registers this handler
 * for focus, key, mouse, text and selection events, and onDestroy removes those same
 * registrations. Enter and the arrow, Home and End action keys are kept from the superclass.
 * Control-Tab is replayed as a plain Tab press plus a typed Tab on the same source, and the static
 * sTabRedispatched flag tells that replayed pair apart from real input. Server updates for the
 * scrollbar policy and the font index go straight to view properties.
 */
package oracle.forms.handler;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.io.PrintStream;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.SelectionListener;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.ID;
import oracle.forms.ui.VTextArea;

public class TextAreaItem extends TextComponentItem
{
  /**
   * Id stored by onRegister; it is static, so every TextAreaItem reports the same value.
   */
  private static int sHandlerClassId = 0;
  /**
   * Set when a Control-Tab is replayed and cleared when the replayed typed Tab comes back; it is
   * static, so one flag is shared by all text areas.
   */
  private static boolean sTabRedispatched = false;
  
  public TextAreaItem()
  {
    // The item is its own handler; focusGained does nothing once getHandler() returns null.
    setHandler(this);
  }
  
  
  public void focusGained(FocusEvent event)
  {
    if (getHandler() == null)
      return;
    
    // With always-home on, which is the default in TextComponentItem, the cursor is put at 0
    // before the superclass records the value at focus.
    if (getTextAlwaysHome())
      getView().setProperty(ID.CURSOR_POSITION, new Integer(0));
    
    super.focusGained(event);
  }
  
  protected Class getDefaultClass()
  {
    return VTextArea.class;
  }
  
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }
  
  public void keyPressedImpl(KeyEvent event)
  {
    if (event.getKeyCode() == KeyEvent.VK_ENTER || 
       (event.getKeyCode() == KeyEvent.VK_TAB && event.isControlDown()))
      // swallow enter and control-tab, but send control-tab as TAB's instead
    {
      if (event.getKeyCode() == KeyEvent.VK_TAB) // Control-Tab
      {
        // The replayed press has modifiers 0. When it comes back into this method it fails the
        // Control test and stops at the sTabRedispatched branch below, so it does not loop.
        KeyEvent nevent = new KeyEvent((Component)event.getSource(), KeyEvent.KEY_PRESSED, event.getWhen(), 0, event.getKeyCode(), event.getKeyChar());
        KeyEvent tevent = new KeyEvent((Component)event.getSource(), KeyEvent.KEY_TYPED, event.getWhen(), 0, 0, '\t');

        // Set before redispatching so the replayed events are recognised when they return.
        sTabRedispatched = true;
        event.consume();
        ((LWComponent)event.getSource()).redispatchEvent(nevent); 
        ((LWComponent)event.getSource()).redispatchEvent(tevent);
      }
      return; // we just swallow the keycode
    }
    else
      if (event.isActionKey() && 
          (event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_DOWN
           || event.getKeyCode() == KeyEvent.VK_HOME || event.getKeyCode() == KeyEvent.VK_END 
           || event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_RIGHT))
      {
        return; // we just swallow these keycodes
      }
    else if (event.getKeyCode() == KeyEvent.VK_TAB && 
             sTabRedispatched)
    {
      // While the flag is set, a plain Tab press is the replayed one; it stops here, and the flag
      // stays set until keyTypedImpl sees the replayed typed Tab.
      return;
    }
    super.keyPressedImpl(event);
  }

  public void keyTypedImpl(KeyEvent event)
  {
    // '\t' and VK_TAB are both 9, so this matches the replayed typed Tab and clears the flag
    // without forwarding it. A plain Tab went to the server as a key and is not text.
    if (event.getKeyChar() == KeyEvent.VK_TAB && sTabRedispatched)
    {
      sTabRedispatched = false;
    }
    else
    {
      if (event.getKeyChar() == '\t')
        event.consume();
      // Any other character, including a plain typed Tab once consumed, goes on to the shared text
      // handling.
      super.keyTypedImpl(event);
    }
  }
  
  public void listProperties(PrintStream stream, String indentation)
  { }
  
  public synchronized void onCreate(Runform form, Message message)
  {
    super.onCreate(form, message);
    
    // The view comes from super.onCreate, so it must run first before the view is cast and used as
    // component and listener source.
    setComponent((Component)getView());
    getView().addListener(FocusListener.class, this);
    getView().addListener(KeyListener.class, this);
    getView().addListener(MouseListener.class, this);
    getView().addListener(TextListener.class, this);
    getView().addListener(SelectionListener.class, this);
    
    // The bevel is forced to NONE before onUpdate applies the rest of the creation message.
    getView().setProperty(ID.BORDER_BEVEL, BorderBevel.NONE);
    onUpdate(message);
  }
  
  public synchronized void onDestroy()
  {
    if (getView() != null)
    {
      getView().removeListener(FocusListener.class, this);
      getView().removeListener(KeyListener.class, this);
      getView().removeListener(MouseListener.class, this);
      getView().removeListener(TextListener.class, this);
      getView().removeListener(SelectionListener.class, this);
      
      // setEventMask adds MouseMotionListener only when mouse moves are enabled, so it is removed
      // under the same test.
      if (isMouseMoveEnabled())
      {
        getView().removeListener(MouseMotionListener.class, this);
      }
    }
    
    super.onDestroy();
  }
  
  public synchronized void onRegister(int handlerid)
  {
    // The id goes into the static field, so the last registration applies to every instance.
    sHandlerClassId = handlerid;
  }
  
  public synchronized boolean onUpdate(int messageid, Object value)
  {
    boolean ret = true;
    
    switch (messageid)
    {
      default:
        ret = super.onUpdate(messageid, value);
        break;
        
      case 209: // vertical scrollbar policy
        // The value must be a Boolean or the cast fails.
        getView().setProperty(ID.VSBARPOLICY, (Boolean)value);
        break;
    }
    return ret;
  }
  
  public void setFontIndex(int index)
  {
    super.setFontIndex(index);
    
    // Index 0 clears the view's font; any other index is looked up through the dispatcher's
    // getFontEntry.
    if (index == 0)
    {
      getView().setProperty(ID.FONT, null);
    }
    else
    {
      getView().setProperty(ID.FONT, getDispatcher().getFontEntry(index));
    }
  }
}
