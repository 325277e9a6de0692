/*
 * Stand-in for the toolkit class oracle.ewt.LookAndFeel: the two looks, "Generic" (the
 * system's control colours) and "Oracle" (the colours of a colour scheme), as a table of
 * colours under named keys. Installing a look hands its colours to Swing's Metal look, so the
 * Swing components the toolkit uses take them too.
 */
package oracle.ewt;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Hashtable;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import oracle.ewt.painter.PaintContext;

public class LookAndFeel
{
  public static final String GENERIC = "Generic";
  public static final String ORACLE = "Oracle";

  /** Colour keys. */
  public static final String VERY_DARK_INTENSITY = "veryDarkIntensity";
  public static final String DARK_INTENSITY = "darkIntensity";
  public static final String NORMAL_INTENSITY = "normalIntensity";
  public static final String LIGHT_INTENSITY = "lightIntensity";
  public static final String PINSTRIPE1 = "pinstripe1";
  public static final String PINSTRIPE2 = "pinstripe2";
  public static final String PINSTRIPE3 = "pinstripe3";
  public static final String PINSTRIPE4 = "pinstripe4";
  public static final String CONTROL = "control";
  public static final String TEXT = "text";
  public static final String TEXT_TEXT = "textText";
  public static final String TEXT_HIGHLIGHT = "textHighlight";
  public static final String TEXT_HIGHLIGHT_TEXT = "textHighlightText";
  public static final String SECONDARY_TEXT_HIGHLIGHT = "secondaryTextHighlight";
  public static final String SELECTED_FOCUS = "selectedFocus";

  private static final ColorScheme[] _sSchemes =
  {
    new ColorScheme("Titanium", new Color(0xA4, 0xAC, 0xB4)),
    new ColorScheme("Teal", new Color(0x66, 0x99, 0x99)),
    new ColorScheme("Red", new Color(0xB4, 0x64, 0x64)),
    new ColorScheme("Khaki", new Color(0xB4, 0xAA, 0x82)),
    new ColorScheme("Blue", new Color(0x70, 0x8C, 0xB8)),
    new ColorScheme("Olive", new Color(0x8C, 0x96, 0x64)),
    new ColorScheme("Purple", new Color(0x96, 0x80, 0xAA)),
  };

  private static final Hashtable _sLooks = new Hashtable();

  private final String mName;
  private ColorScheme mScheme;
  private UIDefaults mDefaults;

  private LookAndFeel(String name, ColorScheme scheme)
  {
    mName = name;
    mScheme = scheme;
  }

  /** The look of that name, case as given; null if there is none. */
  static synchronized LookAndFeel getLookAndFeel(String name)
  {
    LookAndFeel lf = (LookAndFeel)_sLooks.get(name);
    if (lf == null)
    {
      if (GENERIC.equals(name))
        lf = new LookAndFeel(GENERIC, null);
      else if (ORACLE.equals(name))
        lf = new LookAndFeel(ORACLE, _sSchemes[0]);
      else
        return null;
      _sLooks.put(name, lf);
    }
    return lf;
  }

  public String getName()
  {
    return mName;
  }

  /** The colour schemes this look offers; the Generic look has none. */
  public ColorScheme[] getColorSchemes()
  {
    return (mScheme == null) ? new ColorScheme[0] : _sSchemes.clone();
  }

  public ColorScheme getDefaultColorScheme()
  {
    return mScheme;
  }

  /** Swing's look is installed again outside the lock, as in UIManager. */
  public void setDefaultColorScheme(ColorScheme scheme)
  {
    synchronized (this)
    {
      if ((mScheme == null) || (scheme == null) || (scheme == mScheme))
        return;
      mScheme = scheme;
      mDefaults = null;
    }
    if (UIManager.getLookAndFeel() == this)
      install();
  }

  public UIDefaults getDefaults()
  {
    return getDefaults(null);
  }

  /** The colours; the same for every paint context. */
  public synchronized UIDefaults getDefaults(PaintContext context)
  {
    if (mDefaults == null)
      mDefaults = _createDefaults();
    return mDefaults;
  }

  private UIDefaults _createDefaults()
  {
    UIDefaults d = new UIDefaults();
    if (mScheme == null)
    {
      d.put(VERY_DARK_INTENSITY, new Color(SystemColor.controlDkShadow.getRGB()));
      d.put(DARK_INTENSITY, new Color(SystemColor.controlShadow.getRGB()));
      d.put(NORMAL_INTENSITY, new Color(SystemColor.control.getRGB()));
      d.put(LIGHT_INTENSITY, new Color(SystemColor.controlHighlight.getRGB()));
      d.put(PINSTRIPE1, new Color(SystemColor.controlLtHighlight.getRGB()));
      d.put(PINSTRIPE2, new Color(SystemColor.controlHighlight.getRGB()));
      d.put(PINSTRIPE3, new Color(SystemColor.control.getRGB()));
      d.put(PINSTRIPE4, new Color(SystemColor.controlShadow.getRGB()));
      d.put(CONTROL, new Color(SystemColor.control.getRGB()));
      d.put(TEXT_HIGHLIGHT, new Color(SystemColor.textHighlight.getRGB()));
      d.put(TEXT_HIGHLIGHT_TEXT, new Color(SystemColor.textHighlightText.getRGB()));
      d.put(SECONDARY_TEXT_HIGHLIGHT, new Color(SystemColor.controlShadow.getRGB()));
    }
    else
    {
      d.put(VERY_DARK_INTENSITY, mScheme.getShade(0.45f));
      d.put(DARK_INTENSITY, mScheme.getShade(0.7f));
      d.put(NORMAL_INTENSITY, mScheme.getShade(1f));
      d.put(LIGHT_INTENSITY, mScheme.getShade(1.5f));
      d.put(PINSTRIPE1, mScheme.getShade(1.6f));
      d.put(PINSTRIPE2, mScheme.getShade(1.7f));
      d.put(PINSTRIPE3, mScheme.getShade(1.8f));
      d.put(PINSTRIPE4, mScheme.getShade(1.9f));
      d.put(CONTROL, mScheme.getShade(1.5f));
      d.put(TEXT_HIGHLIGHT, mScheme.getShade(0.7f));
      d.put(TEXT_HIGHLIGHT_TEXT, Color.white);
      d.put(SECONDARY_TEXT_HIGHLIGHT, mScheme.getShade(1.3f));
    }
    d.put(TEXT, new Color(SystemColor.text.getRGB()));
    d.put(TEXT_TEXT, new Color(SystemColor.textText.getRGB()));
    d.put(SELECTED_FOCUS, d.getColor(TEXT_HIGHLIGHT_TEXT));
    return d;
  }

  /** Hands the colours to Swing: the Metal look with a theme made of them. */
  void install()
  {
    final UIDefaults d = getDefaults();
    DefaultMetalTheme theme = new DefaultMetalTheme()
    {
      public String getName()
      {
        return mName;
      }

      protected ColorUIResource getPrimary1()
      {
        return new ColorUIResource(d.getColor(VERY_DARK_INTENSITY));
      }

      protected ColorUIResource getPrimary2()
      {
        return new ColorUIResource(d.getColor(DARK_INTENSITY));
      }

      protected ColorUIResource getPrimary3()
      {
        return new ColorUIResource(d.getColor(LIGHT_INTENSITY));
      }

      protected ColorUIResource getSecondary1()
      {
        return new ColorUIResource(d.getColor(VERY_DARK_INTENSITY));
      }

      // Also the colour of disabled text, so it must differ from the control colour.
      protected ColorUIResource getSecondary2()
      {
        return new ColorUIResource(d.getColor(DARK_INTENSITY));
      }

      protected ColorUIResource getSecondary3()
      {
        return new ColorUIResource(d.getColor(CONTROL));
      }
    };
    MetalLookAndFeel.setCurrentTheme(theme);
    try
    {
      javax.swing.UIManager.setLookAndFeel(new MetalLookAndFeel());
    }
    catch (Exception e)
    {
      throw new IllegalStateException("The Swing look cannot be installed: " + e);
    }
  }
}
