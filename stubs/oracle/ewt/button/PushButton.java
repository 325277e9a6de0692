/*
 * Stand-in for the toolkit class oracle.ewt.button.PushButton: a lightweight push button with a
 * label, a mnemonic (Alt+letter presses it) and a default flag. It is painted by a javax.swing
 * JButton used as a renderer; mouse, Space and Enter press it and fire an ActionEvent whose source
 * is the PushButton.
 */
package oracle.ewt.button;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.ewt.lwAWT.LWComponent;

public class PushButton extends LWComponent
{
  private String mLabel;
  private boolean mDefault;
  private int mMnemonic = -1;
  private KeyStroke mMnemonicKey;
  private boolean mPressed;
  private boolean mArmed;
  private JButton mRenderer = new JButton();
  private CellRendererPane mPane = new CellRendererPane();

  public PushButton()
  {
    this(null);
  }

  public PushButton(String label)
  {
    mLabel = label;
    setFocusable(true);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    getActionMap().put("press", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (PushButton.this.isEnabled() && isShowing())
          fireAction();
      }
    });
  }

  public String getLabel()
  {
    return mLabel;
  }

  public void setLabel(String label)
  {
    mLabel = label;
    updateMnemonic();
    revalidate();
    repaint();
  }

  public boolean isDefault()
  {
    return mDefault;
  }

  public void setDefault(boolean isDefault)
  {
    mDefault = isDefault;
    repaint();
  }

  public void setMnemonicIndex(int index)
  {
    super.setMnemonicIndex(index);
    mMnemonic = index;
    updateMnemonic();
    repaint();
  }

  public void addActionListener(ActionListener l)
  {
    listenerList.add(ActionListener.class, l);
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    return setUpRenderer().getPreferredSize();
  }

  public Dimension getMinimumSize()
  {
    return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
  }

  protected void paintComponent(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();
    mPane.paintComponent(g, setUpRenderer(), this, 0, 0, w, h);
    mPane.remove(mRenderer);
    Color c = getForeground();
    g.setColor(c == null ? Color.black : c);
    if (mDefault && isEnabled())
      g.drawRect(0, 0, w - 1, h - 1);
    if (hasFocus())
    {
      for (int x = 4; x < w - 4; x += 2)
      {
        g.drawLine(x, 3, x, 3);
        g.drawLine(x, h - 4, x, h - 4);
      }
      for (int y = 4; y < h - 4; y += 2)
      {
        g.drawLine(3, y, 3, y);
        g.drawLine(w - 4, y, w - 4, y);
      }
    }
  }

  protected void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);
    if (!isEnabled() || e.isConsumed())
      return;
    switch (e.getID())
    {
      case MouseEvent.MOUSE_PRESSED:
        if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
        {
          requestFocus();
          mPressed = mArmed = true;
          repaint();
        }
        break;
      case MouseEvent.MOUSE_RELEASED:
        boolean fire = mPressed && mArmed && contains(e.getX(), e.getY());
        mPressed = mArmed = false;
        repaint();
        if (fire)
          fireAction();
        break;
      case MouseEvent.MOUSE_ENTERED:
      case MouseEvent.MOUSE_EXITED:
        mArmed = mPressed && e.getID() == MouseEvent.MOUSE_ENTERED;
        repaint();
        break;
    }
  }

  protected void processKeyEvent(KeyEvent e)
  {
    super.processKeyEvent(e);
    int code = e.getKeyCode();
    if (!isEnabled() || e.isConsumed() || (code != KeyEvent.VK_SPACE && code != KeyEvent.VK_ENTER))
      return;
    if (e.getID() == KeyEvent.KEY_PRESSED)
    {
      mPressed = mArmed = true;
      repaint();
    }
    else if (e.getID() == KeyEvent.KEY_RELEASED)
    {
      mPressed = mArmed = false;
      repaint();
      fireAction();
    }
  }

  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);
    if (e.getID() == FocusEvent.FOCUS_LOST)
      mPressed = mArmed = false;
    repaint();
  }

  private void fireAction()
  {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, mLabel);
    Object[] ls = listenerList.getListenerList();
    for (int i = 0; i < ls.length; i += 2)
      if (ls[i] == ActionListener.class)
        ((ActionListener) ls[i + 1]).actionPerformed(event);
  }

  /** Binds Alt plus the mnemonic letter, anywhere in the window, to a press. */
  private void updateMnemonic()
  {
    if (mMnemonicKey != null)
      getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(mMnemonicKey);
    mMnemonicKey = null;
    if (mLabel != null && mMnemonic >= 0 && mMnemonic < mLabel.length())
    {
      int code = KeyEvent.getExtendedKeyCodeForChar(mLabel.charAt(mMnemonic));
      if (code != KeyEvent.VK_UNDEFINED)
      {
        mMnemonicKey = KeyStroke.getKeyStroke(code, InputEvent.ALT_DOWN_MASK);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(mMnemonicKey, "press");
      }
    }
  }

  private JButton setUpRenderer()
  {
    JButton b = mRenderer;
    b.setText(mLabel);
    // a font of size 0 means the default size, as the platform font mapper takes it
    Font f = getFont();
    b.setFont(f.getSize() == 0 ? f.deriveFont((float) DEFAULT_FONT.getSize()) : f);
    b.setEnabled(isEnabled());
    if (isForegroundSet())
      b.setForeground(getForeground());
    if (isBackgroundSet())
      b.setBackground(getBackground());
    b.setDisplayedMnemonicIndex((mLabel != null && mMnemonic < mLabel.length()) ? mMnemonic : -1);
    b.getModel().setArmed(mArmed);
    b.getModel().setPressed(mPressed && mArmed);
    b.setComponentOrientation((getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT) ? ComponentOrientation.RIGHT_TO_LEFT
                              : ComponentOrientation.LEFT_TO_RIGHT);
    return b;
  }
}
