/*
 * Stand-in for the toolkit class oracle.ewt.swing.JBufferedFrame: a double-buffered frame,
 * handed to javax.swing.JFrame (Swing buffers its painting). Components and layouts go to the
 * content pane; the mouse grab provider becomes the glass pane.
 */
package oracle.ewt.swing;

import java.awt.Component;

import javax.swing.JFrame;

public class JBufferedFrame extends JFrame
{
  public JBufferedFrame()
  {
    // Swing gives the root pane the focus while a menu is open; the form's focused item keeps
    // it instead, as with the toolkit's lightweight menus (its focusLost would end its menu
    // state).
    getRootPane().setFocusable(false);
  }

  /** Installs the component that grabs the mouse (busy cursor, blocked input) over the
   *  frame. */
  public void setMouseGrabProvider(Component provider)
  {
    setGlassPane(provider);
  }
}
