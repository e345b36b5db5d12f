/*
 * Builds a tabbed Swing view of an ink-restriction mode, with one tab per ink channel showing a
 * restriction graph above a density table. getChannelItems derives the channels from the media's
 * color space, or the ink configuration's when the media has no color info, keeps only those that
 * the MLInfo reports as present, and attaches one ChannelSeparation per curve entry. getGraph
 * loads the profile swatch and fetches each channel's density data by that channel's position in
 * the list, so the list order must match the swatch order. A ColorProcessException is logged, and
 * the tab pane built so far is returned.
 */
package onyx.mediamanager.detailsui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.NameValuePair;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.controls.DensityTable;
import onyx.mediamanager.controls.NewInkRestrictionsGraph;
import onyx.mediamanager.utils.ChannelItem;
import onyx.mediamanager.utils.ChannelSeparation;
import onyx.mediamanager.utils.DensityPoint;
import onyx.printer.CMSType;
import onyx.printer.ColorInfo;
import onyx.printer.IModeData;
import onyx.printer.IPropertyDetail;
import onyx.printer.MLInfo;

public class InkRestrictionsModeDataDetails implements IPropertyDetail
    {
        
        private IModeData modeData;
        private NumberFormat volumeFormatter;
        private NumberFormat densityFormatter;
                
        public InkRestrictionsModeDataDetails(IModeData modeData)
            {
            // The assert only runs when assertions are enabled; callers must pass ink-restriction
            // mode data.
            assert modeData.getType().equals(CMSType.INKRESTRICTION);
        
            // Percentages always show one decimal, so 0.753 formats as about 75.3% in the current
            // locale.
            volumeFormatter = NumberFormat.getPercentInstance();		
            volumeFormatter.setMaximumFractionDigits(1);
            volumeFormatter.setMinimumFractionDigits(1);
            
            // Densities show one or two decimals, so 1.5 stays 1.5 and 1.234 becomes 1.23.
            densityFormatter = NumberFormat.getNumberInstance();
            densityFormatter.setMaximumFractionDigits(2);
            densityFormatter.setMinimumFractionDigits(1);
            
            this.modeData = modeData;
            }
        
        
        public LinkedHashMap<String,JComponent> getPropertyDetails()
            {
            LinkedHashMap<String,JComponent> details = new LinkedHashMap<String,JComponent>();
            // The details hold a single entry, whose value is the tabbed pane of graphs.
            details.put(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")), getGraph());
            return details;
            }
                
        private JComponent getGraph()
            {
            JTabbedPane tabbedPanel = new JTabbedPane();
            tabbedPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,5));

            Profile profile;
            try {
                // If the constructor or loadSwatch throws, the catch below runs and no tabs are
                // added.
                profile = new Profile(modeData, modeData.getMode(), false);
                profile.loadSwatch();

                ArrayList<ChannelItem> channels = getChannelItems();
            
                for (ChannelItem channel : channels)
                    {
                    // The swatch info is looked up by the channel's position in the list, so
                    // channel k reads swatch entry k.
                    ArrayList<ArrayList<DensityPoint>> points = DensityPoint.getDensityPoints( profile.getSwatchSpecialInfo(channels.indexOf(channel)));
                    // The reversed lists go to both the graph and the table, so both show the same
                    // order.
                    Collections.reverse(points);
                    NewInkRestrictionsGraph graph = new NewInkRestrictionsGraph(channel, true);
                    graph.setPreferredSize(new Dimension(200, 100));
                    graph.updateGraph(points);

                    JPanel graphPanel = new JPanel();
                    graphPanel.setLayout(new StackedBorderLayout());
                    graphPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));

                    graphPanel.add(graph);
                    DensityTable table = new DensityTable();
                    table.setShowGrid(false);
                    table.setFillsViewportHeight(false);
                    table.updateData(channel, points, false);

                    // The header is added as its own component because the table is not inside a
                    // scroll pane, which would normally supply it.
                    graphPanel.add(table.getTableHeader(), MainMenuButtonInfo.A_B_C_D("Toxxm"));
                    graphPanel.add(table, MainMenuButtonInfo.A_B_C_D("Toxxm"));

                    // tab icon: a small square filled with the channel color
                    Dimension size = new Dimension(10,10);
                    BufferedImage img = new BufferedImage(size.width,size.height,BufferedImage.TYPE_INT_RGB);
                    for (int i=0; i<size.width;i++) for (int j=0;j<size.height;j++) img.setRGB(i,j,channel.getColor().getRGB());
                    // The tab has no title, only the color square, so the tab is identified by its
                    // channel color alone.
                    tabbedPanel.addTab(null,new ImageIcon(img),graphPanel);
                    }
                
                profile.dispose();    
            } catch (ColorProcessException e) {
                ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
            }
            return tabbedPanel;
            }
        
        /**
         * The media's color info wins when present; otherwise the ink configuration's color space
         * is used.
         */
        private ColorSpace getColorSpace()
            {
            ColorSpace colorSpace = null;
            ColorInfo colorInfo = modeData.getMode().getMedia().getColorInfo();
            if (colorInfo != null) colorSpace = colorInfo.getCompatibleColorSpace();
                else colorSpace = modeData.getMode().getInkConfig().getCompatibleColorSpace();
            return colorSpace;
            }
        
        private ArrayList<ChannelItem> getChannelItems()
            {
            ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
    		ColorSpace imageColorSpace = getColorSpace();
    		int nColors = imageColorSpace.getNumComponents();
    		HashSet<String> mlInfoKeys = new HashSet<String>();
            HashMap<String,String> hashSpots = new HashMap<String,String>();    // map of spot channel key to original spot name
    		ArrayList<SpotDefinition> spotDefs = modeData.getMode().getMedia().getColorInfo().getSpotDefinitions();
    		for (int i = 0; i < nColors; i++)
    			{
    			// OnxColorSpace supplies long component names; any other ColorSpace falls back to
    			// its standard component name.
    			String name = (imageColorSpace instanceof OnxColorSpace) ? ((OnxColorSpace)imageColorSpace).getLongName(i) : imageColorSpace.getName(i);
    			String originalName = name;
    				for (int j = 0; j < spotDefs.size(); j++)
    					{
    					SpotDefinition sd = spotDefs.get(j);
    					// A component that matches a spot definition is renamed with that
    					// definition's 1-based position, so the third definition gives the prefix
    					// followed by 3. hashSpots maps that new key back to the component's
    					// original name.
    					if (name.equals(sd.getName()))
    						{
    						name = MainMenuButtonInfo.A_B_C_D("")+(j+1);
                            hashSpots.put(name,originalName);
    						}
    					}
    			// The set holds renamed spot keys and unchanged process names, and it filters the
    			// MLInfo channels below.
    			mlInfoKeys.add(name);
    			}

    		MLInfo mlInfo = modeData.getMode().getInkConfig().getMLInfo();

    		// The colors are in color-space component order.
    		Vector<Color> colors = new Vector<Color>(OnxColorSpace.getColors(imageColorSpace));
            int channelIndex = 0;
    		for (MLInfo.Channel channel : mlInfo.getChannelsPresent() )
    			{
    			if (mlInfoKeys.contains(channel.getName()))
    				{
    				// channelIndex only advances for kept channels, so their names run 0, 1, 2
    				// with no gaps even when present channels are skipped.
    				String channelName = MainMenuButtonInfo.A_B_C_D("")+(channelIndex++);
                    // The color is picked by the channel's position among all present channels,
                    // not by channelIndex. Present channel k takes color-space color k.
                    Color c = colors.get(mlInfo.getChannelsPresent().indexOf(channel));
                    // hashSpots.get gives null for channels that were not renamed from a spot, so
                    // only spot channels carry an original name.
                    ChannelItem item = new ChannelItem(null, null, channel.getLocalizedName(), hashSpots.get(channel.getName()),
                            c, channelName, MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
    				channels.add(item);

                   ArrayList<NameValuePair> curve = mlInfo.getChannelData(channel);
                   int valuesToAdd = curve.size();
                   // numToAdd counts down as entries are added, so a three-entry curve gets the
                   // suffixes 2, 1 and 0 in turn.
                   int numToAdd = curve.size()-1;
                   for (NameValuePair nvp : curve )
                       {
                       String name = nvp.getName();
                       String hex = MainMenuButtonInfo.A_B_C_D("Meugi")+numToAdd;
                       ChannelSeparation sep;
                       // The flags depend on position. A lone entry gets false,true,false,false.
                       // The first of several gets false,true,true,true, the last gets
                       // true,true,false,false, and the middle entries get all true.
                       if (valuesToAdd == 1)
                           sep = new ChannelSeparation(null, null, name, channelName, hex, false, true, false, false);
                       else if (curve.indexOf(nvp) == 0)
                           sep = new ChannelSeparation(null, null, name, channelName, hex, false, true, true, true);
                       else if (curve.indexOf(nvp) == valuesToAdd-1)
                           sep = new ChannelSeparation(null, null, name, channelName, hex, true, true, false, false);
                       else
                           sep = new ChannelSeparation(null, null, name, channelName, hex, true, true, true, true);
                       item.addChannelSep(sep);
                       numToAdd--;
                       }
    				}
                }
            return channels;
            }
    }
