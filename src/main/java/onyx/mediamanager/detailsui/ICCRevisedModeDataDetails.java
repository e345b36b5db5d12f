package onyx.mediamanager.detailsui;

import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.CMMType;
import onyx.printer.IPropertyDetail;
import onyx.printer.modedata.ICCRevisedModeData;

/*
 * This class is used to retrieve the ICC Revised property details for a Media-Mode pair.
 * It implements the IPropertyDetail methods and returns a LinkedHashMap that
 * holds the CMM used for the ModeData and the creation date of the ModeData.
 *
 */
public class ICCRevisedModeDataDetails implements IPropertyDetail
{
  private ICCRevisedModeData modeData;
  /**
   * Constructor that populates the ModeData for display in the MediaDetailsUI.
   * @param modeData
   */
  public ICCRevisedModeDataDetails(ICCRevisedModeData modeData)
  {
    this.modeData = modeData;
  }
  /**
   * Returns a Map with the details about the ModeData: its CMM, its creation
   * date and a fixed localized label.
   * @return details a Map with the details
   */
  public LinkedHashMap<String, JComponent> getPropertyDetails()
  {
    // A LinkedHashMap keeps the rows in insertion order: CMM, creation date, then the fixed label.
    LinkedHashMap<String,JComponent> details = new LinkedHashMap<String,JComponent>();
    // The CMM type must not be null, because toString is called on it.
    CMMType cmm = modeData.getCMM();
    JLabel label = new JLabel(cmm.toString());
    // Keys are localized strings, so two rows with the same localized text would overwrite each
    // other.
    details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("uysg")),label);
    
    label = new JLabel(modeData.getCreationDate());
    details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("dthcqmjjXnl\u0080j")),label);
    
    // This row uses a different resource key than the plain ICC details, which lets the two kinds
    // be told apart.
    label = new JLabel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("zer")));
    details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("seukxac")),label);
    
    return details;
  }
}
