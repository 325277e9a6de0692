/*
 * Stand-in for the toolkit class oracle.ewt.alert.AlertPane: the content of an alert window, an
 * icon (0 stop, 1 caution, 2 note; the look and feel's OptionPane icons), a message of one or more
 * lines (long ones broken between words) and up to three PushButtons with the ids 1, 2 and 4 (a
 * bit set chooses them), laid out in that reading order under the message. Action listeners are added to every button, so an event's
 * source is the pressed PushButton.
 */
package oracle.ewt.alert;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.LayoutFocusTraversalPolicy;

import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.textWrapper.WordWrapper;

public class AlertPane extends LWContainer
{
  private static final int[] IDS = { 1, 2, 4 };
  private static final String[] LABELS = { "Yes", "No", "Cancel" };
  private static final String[] ICONS = { "OptionPane.errorIcon", "OptionPane.warningIcon",
                                          "OptionPane.informationIcon" };
  private static final int GAP = 12;
  private static final int WRAP_WIDTH = 400;

  private JLabel mIcon = new JLabel();
  private String mText;
  private LWLabel mMessage = new LWLabel();
  private ButtonBar mButtonBar = new ButtonBar();
  private PushButton[] mButtons = new PushButton[3];

  public AlertPane(String message, int icon, int buttons)
  {
    setLayout(new Layout());
    if (icon >= 0 && icon < ICONS.length)
      mIcon.setIcon((Icon) javax.swing.UIManager.get(ICONS[icon]));
    mText = message;
    PushButton last = null;
    for (int i = 0; i < IDS.length; i++)
    {
      if ((buttons & IDS[i]) != 0)
      {
        mButtons[i] = new PushButton(LABELS[i]);
        mButtonBar.add(mButtons[i]);
        last = mButtons[i];
      }
    }
    // until told otherwise the default is the button of the highest id (OK in an engine alert)
    if (last != null)
      last.setDefault(true);
    add(mIcon);
    add(mMessage);
    add(mButtonBar);
    // the window gives the focus to its default component: here the default button
    setFocusTraversalPolicyProvider(true);
    setFocusTraversalPolicy(new LayoutFocusTraversalPolicy()
    {
      public Component getDefaultComponent(Container c)
      {
        for (int i = 0; i < mButtons.length; i++)
          if (mButtons[i] != null && mButtons[i].isDefault())
            return mButtons[i];
        return super.getDefaultComponent(c);
      }
    });
  }

  private PushButton getButton(int id)
  {
    for (int i = 0; i < IDS.length; i++)
      if (IDS[i] == id)
        return mButtons[i];
    return null;
  }

  public void setMessage(String message)
  {
    mText = message;
    revalidate();
  }

  /** Shows the message with its long lines broken between words to fit WRAP_WIDTH. */
  private void showText()
  {
    String text = (mText == null) ? null : wrapped();
    if ((text == null) ? mMessage.getText() != null : !text.equals(mMessage.getText()))
      mMessage.setText(text);
  }

  private String wrapped()
  {
    int[] starts = WordWrapper.getTextWrapper().wrap(mText, mMessage.getFontMetrics(mMessage.getFont()),
                                                     WRAP_WIDTH);
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < starts.length; i++)
    {
      int end = (i + 1 < starts.length) ? starts[i + 1] : mText.length();
      String line = mText.substring(starts[i], end);
      b.append(line.endsWith("\n") ? line.substring(0, line.length() - 1) : line);
      if (i + 1 < starts.length)
        b.append('\n');
    }
    return b.toString();
  }

  public String getButtonLabel(int id)
  {
    PushButton b = getButton(id);
    return (b == null) ? null : b.getLabel();
  }

  public void setButtonLabel(int id, String label)
  {
    PushButton b = getButton(id);
    if (b != null)
      b.setLabel(label);
  }

  public void setButtonMnemonicIndex(int id, int index)
  {
    PushButton b = getButton(id);
    if (b != null)
      b.setMnemonicIndex(index);
  }

  /** Makes the button with this id the default one, the one that has the focus when shown. */
  public void setDefaultButton(int id)
  {
    PushButton b = getButton(id);
    if (b == null)
      return;
    for (int i = 0; i < mButtons.length; i++)
      if (mButtons[i] != null)
        mButtons[i].setDefault(mButtons[i] == b);
  }

  public void addActionListener(ActionListener l)
  {
    for (int i = 0; i < mButtons.length; i++)
      if (mButtons[i] != null)
        mButtons[i].addActionListener(l);
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  /** Icon at the leading side of the message, the buttons centred below. */
  private class Layout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      Dimension icon = mIcon.getPreferredSize();
      showText();
      Dimension msg = mMessage.getPreferredSize();
      Dimension bar = mButtonBar.getPreferredSize();
      int top = Math.max(icon.height, msg.height);
      int width = Math.max(icon.width + (icon.width > 0 ? GAP : 0) + msg.width, bar.width);
      return new Dimension(width + 2 * GAP, top + bar.height + 2 * GAP + GAP / 2);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
      showText();
      Dimension icon = mIcon.getPreferredSize();
      Dimension bar = mButtonBar.getPreferredSize();
      int w = parent.getWidth() - 2 * GAP;
      int top = parent.getHeight() - 2 * GAP - GAP / 2 - bar.height;
      int iw = icon.width + (icon.width > 0 ? GAP : 0);
      boolean rtl = getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
      mIcon.setBounds(rtl ? GAP + w - icon.width : GAP, GAP, icon.width, Math.min(icon.height, top));
      mMessage.setBounds(rtl ? GAP : GAP + iw, GAP, Math.max(0, w - iw), top);
      mButtonBar.setBounds(GAP, parent.getHeight() - GAP - bar.height, w, bar.height);
    }
  }
}
