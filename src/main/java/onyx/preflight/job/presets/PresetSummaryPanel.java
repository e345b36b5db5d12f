/*
 * Shows a read-only summary of a Preset's options as a vertical stack of titled sections. Each
 * time the preset changes, the panel is emptied and rebuilt. Every section is built by its own
 * method from the PresetOptions. A section comes back null when none of its options are set, so it
 * is left out. Labels come from localized strings looked up for this class. Sizes and
 * magnifications are formatted from application properties that are read fresh on each call.
 */
package onyx.preflight.job.presets;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.labels.TextSourceLabel;
import onyx.core.marks.ISourceMarkFactory;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.UnitConvert;
import onyx.preflight.PreflightApp$1;

@LanguageResourceKey("preflight/presets")
public class PresetSummaryPanel extends JPanel 
{
  /**
   * May be null, in which case the panel shows nothing.
   */
  private Preset preset;
    
  public PresetSummaryPanel()
  {
    // A panel made this way stays empty until setPreset is called with a non-null preset.
    this(null);
  }

  /**
   * Creates a <code>PresetSummaryPanel</code> with a preset
   */
  public PresetSummaryPanel(Preset preset)
  {
    this.setLayout(new StackedBorderLayout());
    this.preset = preset;
    
    // The layout must be set before this call, because the rebuild adds its sections straight
    // away.
    updatePresetSettings();
  }

  public Preset getPreset()
  {
    return preset;
  }

  /**
   * Sets the preset to display
   */
  public void setPreset(Preset preset)
  {
    this.preset = preset;

    // Each call rebuilds every section from the preset's current options, so this is also the way
    // to refresh after the options change.
    updatePresetSettings();
  }

  /**
   * Updates UI to reflect preset's new values
   */
  private void updatePresetSettings()
  {
    // Clearing first keeps repeated rebuilds from stacking duplicate sections; a null preset
    // therefore leaves an empty panel.
    this.removeAll();
    if (preset == null) return;

    PresetOptions po = preset.getPresetOptions();
    JPanel panel;
    
    // Sections are stacked in this fixed order: sizing, finishing, marks, color, then other. Each
    // uses the same layout constraint, and a null result skips that section.
    if ((panel = createSizingPanel(po)) != null) {
      this.add(panel,PreflightApp$1.A_B_C_D("Ooqxm"));
    }
    
    if ((panel = createFinishingPanel(po)) != null) {
      this.add(panel,PreflightApp$1.A_B_C_D("Ooqxm"));
    }
   
    if ((panel = createMarksPanel(po)) != null) {
      this.add(panel,PreflightApp$1.A_B_C_D("Ooqxm"));
    }
    
    if ((panel = createColorPanel(po)) != null) {
      this.add(panel,PreflightApp$1.A_B_C_D("Ooqxm"));
    }
    
    if ((panel = createOtherPanel(po)) != null) {
      this.add(panel,PreflightApp$1.A_B_C_D("Ooqxm"));
    }
  }
    
  /**
   * Create the panel used for other features (weed border, image template, variable data)
   */
  private JPanel createOtherPanel(PresetOptions po)
  {
    PersistencePanel panel = new PersistencePanel(getString(PreflightApp$1.A_B_C_D("pvkgw")));    
    // Becomes true once any line is added; a section with only its heading is returned as null
    // instead.
    boolean draw = false;

    if (po.getWeedborder() != null) {
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("xehhgkudn|"))),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
    
    if (po.getImageTemplate() != null) {
      
      // The line is the localized title, then a separator string, then the template's name.
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("ueptiesc|")) + PreflightApp$1.A_B_C_D(";\"") + 
          po.getImageTemplate().getName()),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }

    if (po.getVariableData() != null) {
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("waqkfhkcXnl\u0080n"))),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
 
    if (draw) 
      return panel;
    else
      return null;
  }

  
  /**
   * Create the panel used for color features (ccx, color table, icc data, color replacement)
   */
  private JPanel createColorPanel(PresetOptions po)
  {
    PersistencePanel panel = new PersistencePanel(getString(PreflightApp$1.A_B_C_D("doomw")));    
    boolean draw = false;

    if (po.getCcxData() != null) {
      Object value = po.getCcxData();
      // The ccx value is shown by its toString alone, with no localized title in front.
      panel.add(new JLabel(value.toString()),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }

    if (po.getUseColorTable() != null) {
      Object value = po.getUseColorTable();
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("doomw[sgkfp")) + PreflightApp$1.A_B_C_D(";\"") + 
          value.toString()),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }

    if (po.getIcData() != null) {      
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("doomw[fi{|piyebb"))),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
    
    if (po.getColorReplacement() != null) {
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("doomw[ucyflijalbe"))),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
    
    if (draw) 
      return panel;
    else
      return null;
  }
  
  /**
   * Creates the panel used for source marks and labels
   */
  private JPanel createMarksPanel(PresetOptions po)
  {
    PersistencePanel panel = new PersistencePanel(getString(PreflightApp$1.A_B_C_D("jmdeb[lg{cz")));    
    boolean draw = false;

    if (po.getSourceLabel() != null) {
      draw = true;
      JLabel label;
      // A source label that is present always yields one line, picked from two localized texts by
      // isEnableLabels.
      if (po.getSourceLabel().isEnableLabels())
        label = new JLabel(getString(PreflightApp$1.A_B_C_D("maagiwZig")));
      else
        label = new JLabel(getString(PreflightApp$1.A_B_C_D("maagiwZiop")));
       
      panel.add(label,PreflightApp$1.A_B_C_D("Ooqxm"));      
    }

    if (po.getSourceBorder() != null) {
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("cnhga[s\u007fym")) + PreflightApp$1.A_B_C_D("!") + po.getSourceBorder().getType()),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
   
    if (po.getSourceMarks() != null) {
      // The line starts with the section title and a separator; each mark is then appended in list
      // order.
      String str = getString(PreflightApp$1.A_B_C_D("jmdeb[lg{cz")) + PreflightApp$1.A_B_C_D(";\"");
      ArrayList marks = po.getSourceMarks();
      Iterator iter = marks.iterator();
      while (iter.hasNext()) {
        ISourceMarkFactory mark = (ISourceMarkFactory)iter.next();
        // Every mark whose indexOf is not 0 gets a joining separator first. For marks [A, B, C]
        // this gives title, separator, A, joiner, B, joiner, C.
        if (marks.indexOf(mark) != 0) str += PreflightApp$1.A_B_C_D("-\"");
        str += mark.toString();
      }
      panel.add(new JLabel(str),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
    
    if (draw)
      return panel;
    else
      return null;
  }

  /**
   * Creates the panel used for finishing features
   */
  private JPanel createFinishingPanel(PresetOptions po)
  {
    PersistencePanel panel = new PersistencePanel(getString(PreflightApp$1.A_B_C_D("gimkxnpjp")));
    boolean draw = false;
    
    if (po.getRotateFlip() != null) {
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("sowcqaZbea{"))),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }

    if (po.getCopies() != null) {
      Object titleValue = getString(PreflightApp$1.A_B_C_D("doskbw"));
      panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + po.getCopies()),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
    
    if (po.getTiling() != null) {
      Object titleValue = getString(PreflightApp$1.A_B_C_D("uiokkc"));
      Object stringValue;
      
      // Only the tiling's mode field is shown, through string concatenation.
      stringValue = po.getTiling().mode;      
          
      panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + stringValue),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
    }
    
    if (draw)
      return panel;
    else
      return null;
  }
    
  /**
   * Creates the panel describing the sizing options
   */
  private JPanel createSizingPanel(PresetOptions po)
  {
    Double width = po.getWidth();
    Double height = po.getHeight();
    
    PersistencePanel panel = new PersistencePanel(getString(PreflightApp$1.A_B_C_D("tiykkc")));

    String titleValue;
    boolean draw = false;
    
    // getSizing() must not be null, because switching on a null enum throws NullPointerException.
    switch (po.getSizing()) {
    case ACTUAL:
      // In ACTUAL mode, width and height are each optional and are shown as physical sizes through
      // getSizeString.
      if (width != null) {
        titleValue = getString(PreflightApp$1.A_B_C_D("xigxm"));
        panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + getSizeString(width.doubleValue())),PreflightApp$1.A_B_C_D("Ooqxm"));
        draw = true;
      }
      
      if (height != null) {
        titleValue = getString(PreflightApp$1.A_B_C_D("ielemr"));
        panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + getSizeString(height.doubleValue())),PreflightApp$1.A_B_C_D("Ooqxm"));
        draw = true;
      }
      break;
      
    case MAGNIFICATION:
      // In MAGNIFICATION mode, the same width and height values are read as scale factors and
      // shown as percentages.
      if (width != null) {
        titleValue = getString(PreflightApp$1.A_B_C_D("xigxm"));
        panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + getMagString(width.doubleValue())),PreflightApp$1.A_B_C_D("Ooqxm"));
        draw = true;
      }

      if (height != null) {
        titleValue = getString(PreflightApp$1.A_B_C_D("ielemr"));
        panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + getMagString(height.doubleValue())),PreflightApp$1.A_B_C_D("Ooqxm"));
        draw = true;
      }
      break;
      
    case FIT_TO_PAGE:
      panel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("giw]qkZxjop"))),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
      break;
      
    case FITANDCROP:
    case FITANDCROP_NOROTATE:
      // These asserts only run when assertions are enabled; the lines below still need both
      // values, because doubleValue() is called on them.
      assert width != null;
      assert height != null;
      
      titleValue = getString(PreflightApp$1.A_B_C_D("tjnrq[ddpm"));
      panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + getSizeString(width.doubleValue())),PreflightApp$1.A_B_C_D("Ooqxm"));
      titleValue = getString(PreflightApp$1.A_B_C_D("mome\\acan"));
      panel.add(new JLabel(titleValue + PreflightApp$1.A_B_C_D(";\"") + getSizeString(height.doubleValue())),PreflightApp$1.A_B_C_D("Ooqxm"));
      draw = true;
      break;
      
    default:
      // Any other sizing mode produces no sizing section at all.
      return null;
    }
      
    if (draw)
      return panel;
    else
      return null;
  }
 
  
  /**
   * Returns a magnification string as a percentage, using the
   * user's preferred number of fraction digits
   */
  private String getMagString(double mag)
  {
    double m;
    
    // Scales the factor to a percentage: 1.5 becomes 150 and 0.125 becomes 12.5, before the suffix
    // is appended.
    m = mag * 100;
    
    String str;
    // The digit count comes from an application property with a default; a non-numeric value makes
    // parseInt throw NumberFormatException.
    int digits = Integer.parseInt(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("qthanwpig"),PreflightApp$1.A_B_C_D("3")));

    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMaximumFractionDigits(digits);
    // Keeps a leading zero, so 0.005 prints as 0.5 and not as .5.
    nf.setMinimumIntegerDigits(1);
    str = nf.format(m) + PreflightApp$1.A_B_C_D("&");
    return str;
  }

  /**
   * Gets user preference for metric/imperial and returns 
   * a size with units
   */
  private String getSizeString(double size)
  {
    double s;
    boolean metric = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("newrng"),PreflightApp$1.A_B_C_D("utxg")));
    
    // In metric mode the value is divided by 1000, so 210000 prints as 210 before the metric
    // suffix is added.
    if (metric)            
      s = size / 1000;
    else
      s = UnitConvert.mm2inches((int)size);
    
    String str;
    int digits = Integer.parseInt(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("qthanwpig"),PreflightApp$1.A_B_C_D("3")));

    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMaximumFractionDigits(digits);
    nf.setMinimumIntegerDigits(1);
    str = nf.format(s);
    
    if (metric)
      str += PreflightApp$1.A_B_C_D("!cp");
    else
      str += PreflightApp$1.A_B_C_D("#");
    
    return str;
  }

  private static String getString(String key)
  {
    // Looks up localized text through the ResourceProvider factory, keyed by this class and the
    // given key.
    return ResourceProvider.Factory.getInstance().getString(PresetSummaryPanel.class,key);
  }

  /**
   * Simple panel with a bold title label, grouping the summary
   * lines of one section
   */
  public static 
  class PersistencePanel extends JPanel
  {
    /**
     * Shared by every instance; it is derived once, from the first panel built.
     */
    private static Font font;
    
    public PersistencePanel(String title)
    {
      if (font == null) {
        JLabel label = new JLabel();
        Font f = label.getFont();
        // ORs BOLD into the default label style, so an italic default stays italic as well as
        // bold.
        int style = Font.BOLD | f.getStyle();
        font = f.deriveFont(style,f.getSize());
      }
      this.setLayout(new StackedBorderLayout());
      JLabel label = new JLabel(title);
      label.setFont(font);
      // The label must be opaque, or its translucent grey background would not be painted.
      label.setOpaque(true);
      label.setBackground(new Color(200,200,200,200));
      this.add(label,PreflightApp$1.A_B_C_D("Ooqxm"));
    }    
  }
}
