/*
 * Supplies ordered property rows for a print mode: dot pattern name, resolution name, and a scale
 * row when there is exactly one ResScaleAdjust. It then adds one row per default mode-data entry,
 * keyed by that entry's type display name.
 */
package onyx.mediamanager.detailsui;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPropertyDetail;
import onyx.printer.ResScaleAdjust;

public class ModeDetails implements IPropertyDetail
{
    private IMode   mode;
    
    public ModeDetails(IMode mode)
    {
        this.mode = mode;
    }
    
    public LinkedHashMap<String, JComponent> getPropertyDetails()
    {
        LinkedHashMap<String, JComponent> map = new LinkedHashMap<String, JComponent>();
        JLabel label = new JLabel(mode.getDotPattern().getName());
        map.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), label);
        label = new JLabel(mode.getResolution().getName());
        map.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), label);
        
        Collection<ResScaleAdjust> resScaleAdjusts = mode.getResScaleAdjusts();
        // The scale row appears only when exactly one adjustment exists; null, zero or several
        // adjustments produce no row.
        if(resScaleAdjusts != null && resScaleAdjusts.size() == 1)
        {
            ResScaleAdjust resScaleAdjust = resScaleAdjusts.iterator().next();
            // Uses the default-locale number format with exactly three fraction digits and at
            // least one integer digit. For example, 0.5 prints as 0.500 in a locale that uses a
            // dot.
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(3);
            format.setMinimumFractionDigits(3);
            format.setMinimumIntegerDigits(1);
            label = new JLabel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + format.format(resScaleAdjust.getScaleX()) + MainMenuButtonInfo.A_B_C_D("") + DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + format.format(resScaleAdjust.getScaleY()));
            map.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), label);
        }
        
        // A raw double cast presents getModeData() as Collection<IModeData>. Any element that is
        // not an IModeData fails with ClassCastException in the loop.
        Collection<IModeData> modeDataSet = (Collection<IModeData>) (Collection) mode.getModeData();
        for(IModeData data : modeDataSet)
        {
            // Non-default entries are skipped. If two default entries share a type, the later
            // label replaces the earlier one under the same key.
            if(data.isDefault())
            {
                label = new JLabel(data.getName());
                map.put(data.getType().getDisplayName(), label);
            }
        }
        return map;
    }
}
