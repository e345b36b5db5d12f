/*
 * Supplies two ordered rows for one mode-data entry: its name, then a localized string chosen by
 * isDefault(). MediaLibraryDetailsUI uses these as the base map and merges type-specific rows into
 * it.
 */
package onyx.mediamanager.detailsui;

import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IModeData;
import onyx.printer.IPropertyDetail;

public class ModeDataDetails implements IPropertyDetail
{
    private IModeData   modeData;
    
    public ModeDataDetails(IModeData modeData)
    {
        this.modeData = modeData;
    }
    
    public LinkedHashMap<String, JComponent> getPropertyDetails()
    {
        // A new map is built on each call, so callers can add to it with putAll without changing
        // any shared state.
        LinkedHashMap<String, JComponent> map = new LinkedHashMap<String, JComponent>();
        JLabel label = new JLabel(modeData.getName());
        map.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), label);
        label = new JLabel(modeData.isDefault() ? DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) : DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
        map.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), label);
        return map;
    }
}
