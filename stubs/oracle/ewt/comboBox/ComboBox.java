/*
 * Stand-in for the toolkit class oracle.ewt.comboBox.ComboBox: a text field with a drop-down list
 * of entries. The list, its button and the picking are handed to a javax.swing.JComboBox child
 * whose editor is the project's own oracle.ewt.lwAWT.lwText.LWTextField (getLWTextField), so typing
 * goes to that field and a picked entry is put into it. ItemListeners hear of the entries the
 * user picks (not of changes made through the ComboBox's own methods), with the ComboBox as
 * source.
 */
package oracle.ewt.comboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.lwText.LWTextField;

public class ComboBox extends LWContainer
{
  private LWTextField mField = new LWTextField();
  private JComboBox mCombo = new JComboBox();
  private boolean mSetting;

  public ComboBox()
  {
    setLayout(new BorderLayout());
    mCombo.setEditor(new Editor());
    mCombo.setEditable(true);
    mCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() == ItemEvent.SELECTED && !mSetting)
          fireItem(e.getItem());
      }
    });
    add(mCombo, BorderLayout.CENTER);
  }

  /** The field that shows and edits the text. */
  public LWTextField getLWTextField()
  {
    return mField;
  }

  public void addItem(Object item)
  {
    mSetting = true;
    try
    {
      mCombo.addItem(item);
    }
    finally
    {
      mSetting = false;
    }
  }

  public void removeAllItems()
  {
    mSetting = true;
    try
    {
      mCombo.removeAllItems();
    }
    finally
    {
      mSetting = false;
    }
  }

  /** Selects entry index (its text goes into the field), or none for -1. */
  public void setSelectedIndex(int index)
  {
    mSetting = true;
    try
    {
      mCombo.setSelectedIndex(index);
    }
    finally
    {
      mSetting = false;
    }
  }

  /** The entry the field shows: the selected one, else the one the typed text equals, else -1. */
  public int getSelectedIndex()
  {
    String text = mField.getText();
    int selected = mCombo.getSelectedIndex();
    if (selected >= 0 && text.equals(String.valueOf(mCombo.getItemAt(selected))))
      return selected;
    for (int i = 0; i < mCombo.getItemCount(); i++)
      if (text.equals(String.valueOf(mCombo.getItemAt(i))))
        return i;
    return -1;
  }

  public void addItemListener(ItemListener l)
  {
    listenerList.add(ItemListener.class, l);
  }

  public void removeItemListener(ItemListener l)
  {
    listenerList.remove(ItemListener.class, l);
  }

  private void fireItem(Object item)
  {
    ItemEvent event = new ItemEvent(mCombo, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED);
    event.setSource(this);
    Object[] ls = listenerList.getListenerList();
    for (int i = 0; i < ls.length; i += 2)
      if (ls[i] == ItemListener.class)
        ((ItemListener) ls[i + 1]).itemStateChanged(event);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    mCombo.setEnabled(enabled);
    mField.setEnabled(enabled);
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    mCombo.setFont(font);
    mField.setFont(font);
  }

  public void setForeground(Color c)
  {
    super.setForeground(c);
    mField.setForeground(c);
  }

  public void setBackground(Color c)
  {
    super.setBackground(c);
    mField.setBackground(c);
  }

  public Dimension getPreferredSize()
  {
    return isPreferredSizeSet() ? super.getPreferredSize() : mCombo.getPreferredSize();
  }

  /** Lets the JComboBox edit through the LWTextField. */
  private class Editor implements ComboBoxEditor
  {
    public Component getEditorComponent()
    {
      return mField;
    }

    public void setItem(Object item)
    {
      String text = (item == null) ? "" : item.toString();
      if (!text.equals(mField.getText()))
        mField.setText(text);
    }

    public Object getItem()
    {
      return mField.getText();
    }

    public void selectAll()
    {
      mField.selectAll();
    }

    public void addActionListener(ActionListener l)
    {
      mField.addActionListener(l);
    }

    public void removeActionListener(ActionListener l)
    {
      mField.removeActionListener(l);
    }
  }
}
