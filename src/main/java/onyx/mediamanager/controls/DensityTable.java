/*
 * Shows one row per channel separation with its peak ink volume, spectral density and, when
 * available, a further density value, all taken from measured density curves. updateData passes
 * the channel item and one list of DensityPoint per channel to the inner DensityModel, which
 * reduces each list to its highest-density point and caches the formatted columns' raw values.
 * After the model rebuilds its columns, updateData resizes them to fit the channel names and
 * header texts. The two NumberFormat fields are shared by the model to render volume as a
 * percentage and densities with one or two decimals.
 */
package onyx.mediamanager.controls;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ChannelItem;
import onyx.mediamanager.utils.ChannelSeparation;
import onyx.mediamanager.utils.DensityPoint;

@LanguageResourceKey("mediamanager/controls")
public class DensityTable extends JTable {
    private NumberFormat volumeFormatter;
    private NumberFormat densityFormatter;
    
    private DensityModel model = null;
    
    public DensityTable() {
        super();
        setShowGrid(false);
        setFillsViewportHeight(false);
        
        model = new DensityModel(); 
        setModel(model);

        // Percent format with exactly one decimal, e.g. 0.425 renders as 42.5% in typical locales.
        volumeFormatter = NumberFormat.getPercentInstance();
        volumeFormatter.setMaximumFractionDigits(1);
        volumeFormatter.setMinimumFractionDigits(1);

        // One to two decimals, e.g. 1.234 shows as 1.23 and 2 as 2.0.
        densityFormatter = NumberFormat.getNumberInstance();
        densityFormatter.setMaximumFractionDigits(2);
        densityFormatter.setMinimumFractionDigits(1);
    }
    
    /**
     * Column widths are set after setData because its structure change rebuilds the columns and
     * would discard earlier widths.
     */
    public void updateData( ChannelItem item, ArrayList<ArrayList<DensityPoint>> dataList, boolean isCol2Editable ){
        model.setData(item, dataList, isCol2Editable);
        
        int maxWidth = 0;
        
        for (int i=0; i<model.getRowCount(); i++){
            JLabel col1Label = new JLabel((String)model.getValueAt(i, 0));
            maxWidth = Math.max(maxWidth, col1Label.getPreferredSize().width);
        }
        
        // Name column is the widest name plus 20 pixels, never less than 40, e.g. names 30 wide
        // give 50 and 10 wide give 40.
        getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(  Math.max( 40, maxWidth + 20 ) );
        if(model.getColumnCount() > 1){
            JLabel col2Label = new JLabel(model.getColumnName(1));
            getTableHeader().getColumnModel().getColumn(1).setPreferredWidth( col2Label.getPreferredSize().width + 20 );
        }
        // The third and fourth columns exist only in some data states, so each is sized only when
        // the model reports it.
        if(model.getColumnCount() > 2){
            JLabel col3Label = new JLabel(model.getColumnName(2));
            getTableHeader().getColumnModel().getColumn(2).setPreferredWidth( col3Label.getPreferredSize().width + 20 );
        }
        if(model.getColumnCount() > 3){
            JLabel col4Label = new JLabel(model.getColumnName(3));
            getTableHeader().getColumnModel().getColumn(3).setPreferredWidth( col4Label.getPreferredSize().width + 20);
        }
        
    }
    
    public static String getString(String key){
        return ResourceProvider.Factory.getInstance().getString(DensityTable.class, key);
    }
    
    private class DensityModel extends DefaultTableModel {
        private ArrayList<String> channelNames = new ArrayList<String>();
        private ArrayList<Double> volumes = new ArrayList<Double>();
        private ArrayList<Double> spectralDensities = new ArrayList<Double>();
        private ArrayList<Double> densities = new ArrayList<Double>();
        
        public DensityModel(){
        }
    
        /**
         * Expects dataList to have at least as many lists as item has channel separations, since
         * both are matched by index.
         */
        public void setData(ChannelItem item, ArrayList<ArrayList<DensityPoint>> dataList, boolean isCol2Editable){
            
            channelNames.clear();
            volumes.clear(); 
            spectralDensities.clear();
            densities.clear();

            if (dataList.size() > 0) {
                ArrayList<DensityPoint> maxPoints = new ArrayList();
                Iterator<ArrayList<DensityPoint>> it = dataList.iterator();

                while (it.hasNext()) {
                    ArrayList<DensityPoint> points = it.next();

                    DensityPoint maxPoint = null;
                    // Starting at -1 leaves maxPoint null for an empty list, or one whose
                    // densities never exceed -1, and that channel is then skipped.
                    double maxDensity = -1;

                    for (DensityPoint point : points) {
                        if (point.getDensity() > maxDensity) {
                            maxPoint = point;
                            maxDensity = point.getDensity();
                        }
                    }

                    maxPoints.add(maxPoint);
                }

                ArrayList<ChannelSeparation> channelSeps = item.getChannelSeps();
                for (ChannelSeparation sep : channelSeps) {
                    int index = channelSeps.indexOf(sep);
                    if(maxPoints.get(index) != null){
                        channelNames.add(sep.getName());
                        double volumePercent = 0;
                        
                        // For the last channel in editable mode the volume comes from its max
                        // spinner as a fraction, e.g. 0.75 becomes 75; otherwise it is the peak
                        // point's Y value.
                        if ((isCol2Editable) && (index == channelSeps.size() - 1)) {
                            volumePercent = (Double) sep.getMaxSpinner().getValue() * 100;
                        } else {
                            volumePercent = maxPoints.get(index).getY();
                        }
                        
                        double spectralDensity = maxPoints.get(index).getDensity();
                        double density = maxPoints.get(index).getDensityStatT();
                        
                        // Stored as a fraction for the percent formatter, e.g. 75 becomes 0.75 and
                        // shows as 75.0%.
                        volumes.add(volumePercent / 100.0);
                        spectralDensities.add(spectralDensity);
                        densities.add(density);
                    }
                }
            }
            
            fireTableDataChanged();
            // Also fires a structure change because the column count depends on the new densities.
            fireTableStructureChanged();
        }
                
        public int getColumnCount(){
            // A fourth column is shown only when some density value is present
            for(Double d : densities){
                if(d >= 0){
                    return 4;
                }
            }
            
            return 3;
            
        }
        
        public String getColumnName(int col){
            if(col == 1){
                return getString(MainMenuButtonInfo.A_B_C_D("jpj]skksfm"));
            }else if(col == 2){
                return getString(MainMenuButtonInfo.A_B_C_D("trhaqxhlXnpf\u0080e{w"));
            }else if(col == 3){
                return getString(MainMenuButtonInfo.A_B_C_D("eemqnr\u0080"));
            }else{
                return MainMenuButtonInfo.A_B_C_D("");
            }
        }
        
        public int getRowCount(){
            // Covers calls made before the field initializers have run, such as from the
            // superclass constructor.
            if (channelNames == null){
                return 0;
            }else{
                return channelNames.size();
            }
        }
        
        public boolean isCellEditable(int row, int col){
            return false;
        }
        
        public Object getValueAt(int row, int col){
            if(col == 0){
                return channelNames.get(row);
            }else if(col == 1){
                return volumeFormatter.format(volumes.get(row));
            }else if(col == 2){
                return densityFormatter.format(spectralDensities.get(row));
            }else if(col == 3) {
                return densityFormatter.format(densities.get(row));
            }else {
                return null;
            }
        }
        
    }
    
}
