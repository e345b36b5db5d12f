/*
 * Builds the ink limit rows for the media details view from a mode data's table file.
 * getPropertyDetails parses the table with FParseInkLimitReader and falls back to a default
 * BasicInkLimit when the reader finds none. It then fills an insertion-ordered map from localized
 * label to JLabel according to the concrete ink limit type. Fractional limits are shown as whole
 * percentages, and a missing or invalid table yields an empty map.
 */
package onyx.mediamanager.detailsui;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.cms.inklimit.AdvancedInkLimit;
import onyx.mediamanager.cms.inklimit.BasicInkLimit;
import onyx.mediamanager.cms.inklimit.InkLimit;
import onyx.mediamanager.cms.inklimit.LegacyInkLimit;
import onyx.mediamanager.cms.inklimit.MultiChannelInkLimit;
import onyx.mediamanager.cms.inklimit.fparse.FParseInkLimitReader;
import onyx.printer.IModeData;
import onyx.printer.IPropertyDetail;
import onyx.printer.TableFile;

/**
 * This class is used to retrieve the Ink Limit details for a given Media-Mode
 * pair for display to the User.  It implements the IPropertyDetail methods and
 * returns the Ink Properties using a LinkedHashMap that the main Details UI
 * displays.
 *
 */
public class InkLimitModeDataDetails implements IPropertyDetail
{
  /**
   * Source of the table; the map is rebuilt from it on every call.
   */
  private IModeData modeData;
  /**
   * Constructor that populates the ModeData for display in the MediaDetailsUI.
   * @param modeData
   */
  public InkLimitModeDataDetails(IModeData modeData)
  {
    this.modeData = modeData;
  }
  
  /**
   * Returns a Map with the details about the ModeData based on the Ink Limit
   * read from the ModeData's table.
   * @return details a Map with the details.
   */
  public  LinkedHashMap<String,JComponent> getPropertyDetails()
  {
    // LinkedHashMap keeps put order, so rows appear in the order they are added below.
    LinkedHashMap<String,JComponent> details = new LinkedHashMap<String,JComponent>();
    
    TableFile table = modeData.getTable();
    
    // With no table, or an invalid one, nothing is parsed and the map is returned empty.
    if(table != null && table.isValid())
    {
      FParseInkLimitReader reader = new FParseInkLimitReader();
      reader.parse(table);
      InkLimit inkLimit = reader.getInkLimit();
      // A table without a readable limit still shows rows, taken from a default BasicInkLimit.
      if(inkLimit == null)
      {
       inkLimit = new BasicInkLimit(); 
      } 
      // Only the first matching instanceof branch runs, so the order of these checks decides how a
      // type matching more than one is shown.
      if(inkLimit instanceof LegacyInkLimit)
      {
        LegacyInkLimit legacyInkLimit = (LegacyInkLimit)inkLimit;
        // The legacy value is shown as stored, not as a percent, using the default locale. With no
        // minimum fraction digits, 240.0 prints as 240 and 240.5 as 240.5.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(0);
        String str = formatter.format(legacyInkLimit.getInkLimit());
        JLabel label = new JLabel(str);
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("jpj]imlo}")),label);
      }
      else if(inkLimit instanceof BasicInkLimit)
      {
        BasicInkLimit basicInkLimit = (BasicInkLimit)inkLimit;
        // Fractions become rounded percentages: 0.856 gives 85.6, then 86.
        int temp = (int)Math.round(basicInkLimit.getSingleInk() * 100);
        JLabel label = new JLabel(MainMenuButtonInfo.A_B_C_D("") + temp);
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("timeiaZehffz\u0080")),label);
        
        temp = (int)Math.round(basicInkLimit.getDoubleInk() * 100);
        label = new JLabel(MainMenuButtonInfo.A_B_C_D("") + temp);
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("uwn]hkki{{")),label);
        
        temp = (int)Math.round(basicInkLimit.getPlus3Ink() * 100);
        label = new JLabel(MainMenuButtonInfo.A_B_C_D("") + temp);
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("oexxweku")),label);
      }
      else if(inkLimit instanceof MultiChannelInkLimit)
      {
        MultiChannelInkLimit mcInkLimit = (MultiChannelInkLimit)inkLimit;
        int temp = (int)Math.round(mcInkLimit.getTotalInk() * 100);
        JLabel label = new JLabel(MainMenuButtonInfo.A_B_C_D("") + temp);
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("uowci[pjd")),label);
      }
      else if(inkLimit instanceof AdvancedInkLimit)
      {
        AdvancedInkLimit advInkLimit = (AdvancedInkLimit)inkLimit;
        // One list is reused for the three rows and cleared between them. Its toString gives
        // bracketed per-channel values, so {0.9, 0.75} shows as [90, 75].
        ArrayList<Integer> tempSingleInk = new ArrayList<Integer>();
        double[] singleInk = advInkLimit.getSingleInk();
        for(double temp : singleInk)
        {
          tempSingleInk.add((Integer)(int)Math.round((temp * 100)));
        }
        JLabel label = new JLabel(tempSingleInk.toString());
        // Single and double ink reuse the keys of the basic branch, so both kinds share those
        // labels.
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("timeiaZehffz\u0080")),label);
        
        tempSingleInk.clear();
        double[] doubleInk = advInkLimit.getDoubleInk();
        for(double temp : doubleInk)
        {
          tempSingleInk.add((Integer)(int)Math.round((temp * 100)));
        }
        label = new JLabel(tempSingleInk.toString());
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("uwn]hkki{{")),label);
        
        tempSingleInk.clear();
        int temp = (int)Math.round(advInkLimit.getPlus3Ink() * 100);
        // The plus-3 value is also wrapped in the list, so 2.8 shows as [280].
        tempSingleInk.add((Integer)temp);
        label = new JLabel(tempSingleInk.toString());
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("oexxweku")),label);
        
        // Auto black shows a localized text instead of a number.
        if(advInkLimit.getAutoBlack())
        {
          label = new JLabel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("buwmjesol")));
          details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("cndap")),label);
        }
        else
        {
          double black = advInkLimit.getBlack();
          // Maps the black setting to a percent and truncates rather than rounds: 3.0 gives
          // (2/4)*100 = 50, and 2.3 gives 32.5, shown as 32.
          temp = (int)(((black - 1) / 4) * 100);
          label = new JLabel(MainMenuButtonInfo.A_B_C_D("") + temp);
          details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("cndap")),label);
        }
        
        if(advInkLimit.getAutoChromatic())
        {
          label = new JLabel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("buwmjesol")));
          details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("djqmjesol")),label);
        }
        else
        {
          double chromatic = advInkLimit.getChromatic();
          // Chromatic uses the same scale, so 1.0 shows 0 and 5.0 shows 100.
          temp = (int)(((chromatic - 1) / 4) * 100);
          label = new JLabel(MainMenuButtonInfo.A_B_C_D("") + temp);
          details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("djqmjesol")),label);
        }
      }
    }
    
    // An ink limit of none of the four types leaves the map empty.
    return details;
  }
}
