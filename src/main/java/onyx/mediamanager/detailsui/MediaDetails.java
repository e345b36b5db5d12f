/*
 * Fills an ordered map of media properties for a details view: the ink configuration name, a color
 * setup name, and, when spots exist, their count and one color swatch per spot. The setup name
 * comes from the first of the printer's color setups whose non-spot colorant count, photometric
 * value and hi-fi mode match the media's. When none matches, the media's own color info name is
 * used.
 */
package onyx.mediamanager.detailsui;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IPropertyDetail;

public class MediaDetails implements IPropertyDetail
    {
    private IMedia media;
    
    public MediaDetails(IMedia media)
        {
        this.media = media;
        }
    
    public LinkedHashMap<String,JComponent> getPropertyDetails()
        {
        LinkedHashMap<String,JComponent> details = new LinkedHashMap<String,JComponent>();
        details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), new JLabel(media.getInkConfig().getName()));  
        
        ColorInfo currColorInfo = media.getColorInfo();
        // Spot colors are excluded from the count, so 6 colors with 2 spots gives 4 colorants.
        int numColorants = currColorInfo.getNumColors()-currColorInfo.getNumSpotColors();
        int photometric = currColorInfo.getPhotometric();
        int hiFiMode = currColorInfo.getHiFiMode();
        
     // look for a printer color setup with the same colorant count, photometric and hi-fi mode
        ColorInfo ci = null;
        // The collection's iteration order decides which matching setup wins, because the loop
        // stops at the first match.
        Collection<ColorInfo> col = media.getMediaGroup().getPrinter().getAllColorSetups();
        for (ColorInfo c : col)
            {
            if (c.getNumColors()-c.getNumSpotColors() == numColorants &&
                c.getPhotometric() == photometric &&
                c.getHiFiMode() == hiFiMode)
                {
                ci = c;
                break;
                }
            }
        if (ci != null) 
            details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), new JLabel(ci.getName()));  
        else 
            details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), new JLabel(media.getColorInfo().getName()));  
         
        ArrayList<SpotDefinition> spotDefs = media.getColorInfo().getSpotDefinitions();
        // A null or empty spot list adds neither the count nor any swatches.
        if (spotDefs != null && spotDefs.size()>0)
            {
            details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), new JLabel(Integer.toString(spotDefs.size())));  
            for (SpotDefinition sd : spotDefs)
                {
                JPanel panel = new JPanel();
                panel.setLayout(new StackedBorderLayout());
                JLabel colorLabel = new JLabel();
                colorLabel.setPreferredSize(new Dimension(12,12));
                // A JLabel is not opaque by default, and without this its background color would
                // not be painted.
                colorLabel.setOpaque(true);
                colorLabel.setBackground(sd.getRGB());
                panel.add(colorLabel, MainMenuButtonInfo.A_B_C_D(""));
                // Each swatch is keyed by the prefix plus the spot name, so two spots with the
                // same name leave only the later panel, in the earlier one's position.
                details.put(MainMenuButtonInfo.A_B_C_D("")+sd.getName(), panel);
                }
            
            }
        return details;
        }
    }
