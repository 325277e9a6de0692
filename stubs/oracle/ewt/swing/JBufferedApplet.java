/*
 * Stand-in for the toolkit class oracle.ewt.swing.JBufferedApplet: a double-buffered applet,
 * handed to javax.swing.JApplet (Swing buffers its painting). Components, layouts and removeAll
 * go to the content pane; the mouse grab provider becomes the glass pane.
 */
package oracle.ewt.swing;

import java.awt.Component;

import javax.swing.JApplet;

@SuppressWarnings("removal")
public class JBufferedApplet extends JApplet
{
  public JBufferedApplet()
  {
    // Swing gives the root pane the focus while a menu is open; the form's focused item keeps
    // it instead, as with the toolkit's lightweight menus (its focusLost would end its menu
    // state).
    getRootPane().setFocusable(false);
  }

  /** Installs the component that grabs the mouse (busy cursor, blocked input) over the
   *  applet. */
  public void setMouseGrabProvider(Component provider)
  {
    setGlassPane(provider);
  }

  public void removeAll()
  {
    getContentPane().removeAll();
  }
}
