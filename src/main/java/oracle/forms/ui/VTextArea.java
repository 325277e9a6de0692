/*
 * Shows a multi-line text item as a text area inside a scroll box. The scroll box handles the
 * vertical bar and wrapping properties itself and gives all other properties to a TextProperties,
 * with the scroll box as the view and the text area as the text. Colour and enabled changes are
 * copied to the text area so the two look alike. Word wrapping is in force until WRAP_STYLE says
 * otherwise.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.util.EventListener;

import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.CharacterWrapper;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.forms.properties.ID;

/**
 * The view of a multi-line text item: a text area in a scroll box. The value properties go to
 * the text area (getContent), those of place and border to the scroll box. Wrapping (208: 1 none,
 * 2 by character, 3 by word) and the vertical bar (209) come from the item; the horizontal bar
 * shows only when lines are not wrapped.
 */
public class VTextArea extends ScrollBox implements IView
{
  // Scroll bar policies of the ScrollBox.
  private static final int AS_NEEDED = 0;
  private static final int ALWAYS = 1;
  private static final int NEVER = 2;

  /**
   * The scroll box's content, cast once here in the constructor.
   */
  private LWTextArea mTextArea;
  private TextProperties mProperties;

  public VTextArea()
  {
    super(new LWTextArea(""), NEVER, AS_NEEDED);
    mTextArea = (LWTextArea)getContent();
    // Word wrapping to start with, the same as any WRAP_STYLE other than 1 or 2.
    mTextArea.setTextWrapper(WordWrapper.getTextWrapper());
    mProperties = new TextProperties(this, mTextArea);
  }

  public void addListener(Class type, EventListener listener)
  {
    // Listeners reach the text area, not the scroll box.
    mProperties.listen(type, listener, true);
  }

  public Object getProperty(ID id)
  {
    return mProperties.get(id);
  }

  public void removeListener(Class type, EventListener listener)
  {
    mProperties.listen(type, listener, false);
  }

  /**
   * The colours and the enabled state the item sets on the view are the text area's too.
   */
  public void setBackground(Color color)
  {
    super.setBackground(color);
    // mTextArea is null until the constructor assigns it, so a call that comes while the super
    // constructor runs reaches only the scroll box.
    if (mTextArea != null)
      mTextArea.setBackground(color);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (mTextArea != null)
      mTextArea.setEnabled(enabled);
  }

  public void setForeground(Color color)
  {
    super.setForeground(color);
    if (mTextArea != null)
      mTextArea.setForeground(color);
  }

  public boolean setProperty(ID id, Object value)
  {
    if (id == ID.VSBARPOLICY)
      setVDisplayPolicy(((Boolean)value).booleanValue() ? ALWAYS : NEVER);
    else if (id == ID.WRAP_STYLE)
    {
      // The style comes as any Number.
      byte style = ((Number)value).byteValue();
      // For example, style 1 turns wrapping off and lets the horizontal bar appear as needed.
      // Style 2 wraps by character and style 3, or any other value, wraps by word, and both hide
      // the horizontal bar.
      if (style == 1)
        mTextArea.setTextWrapper(NoWrapper.getTextWrapper());
      else if (style == 2)
        mTextArea.setTextWrapper(CharacterWrapper.getTextWrapper());
      else
        mTextArea.setTextWrapper(WordWrapper.getTextWrapper());
      setHDisplayPolicy((style == 1) ? AS_NEEDED : NEVER);
    }
    else
      return mProperties.set(id, value);
    return true;
  }

  public boolean setProperty(int id, Object value)
  {
    return setProperty(ID.toID(id), value);
  }
}
