/*
 * Holds one set of page layout choices (page size, rotation, cropping, labelling, scale factor,
 * colour profile data, colour-table flag, label and flood-fill settings) as plain fields that are
 * read back through the PrintSettings getters. Values are stored as given, with no checks, and the
 * label is the only one that can be replaced after construction.
 */
package onyx.mediamanager.process;

import onyx.core.labels.SourceImageLabel;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.FloodFillSettings;
import onyx.printer.PageSize;

/**
 * Basic implementation of PrintSettings interface
 */
public class BasicPrintSettings implements PrintSettings {

    private PageSize pageSize;
    private boolean rotated;
    private boolean cropped;
    private boolean labeled;
    /**
     * Multiplier applied to the image size; ImagePrintable skips its scale step only when this is
     * exactly 1.0.
     */
    private double scale;
    private CCXData profile;
    private boolean useColorTable;
    private SourceImageLabel label;
    private FloodFillSettings floodFillSettings;

    public BasicPrintSettings(PageSize pageSize, 
        boolean rotated, 
        boolean cropped, 
        boolean labeled, 
        double scale,
        CCXData profile, boolean useColorTable,
        SourceImageLabel label,
        FloodFillSettings floodFillSettings) {
        
      this.pageSize = pageSize;
      this.rotated = rotated;
      this.cropped = cropped;
      this.labeled = labeled;
      this.scale = scale;
      this.profile = profile;
      this.useColorTable  = useColorTable;
      this.label = label;
      this.floodFillSettings = floodFillSettings;
    }
    
    /**
     * Copies another PrintSettings, which must not be null. Only the page size is cloned, so the
     * profile, label and flood-fill objects stay shared with the source, and a change made through
     * one is seen by both.
     */
    public BasicPrintSettings(PrintSettings settings) {
      this.pageSize = settings.getPageSize().clone();
      this.rotated = settings.isRotated();
      this.cropped = settings.isCropped();
      this.labeled = settings.isLabeled();
      this.scale = settings.getScale();
      this.profile = settings.getProfileData();
      this.useColorTable  = settings.getUseColorTable();
      this.label = settings.getSourceImageLabel();
      this.floodFillSettings = settings.getFloodFillSettings();
    }

    public boolean isRotated() {
        return rotated;
    }

    public boolean isCropped() {
        return cropped;
    }

    public boolean isLabeled() {
        return labeled;
    }

    public double getScale() {
        return scale;
    }

    public PageSize getPageSize() {
        return pageSize;
    }

    public CCXData getProfileData() {
        return profile;
    }

    public boolean getUseColorTable() {
        return useColorTable;
    }
    
    public SourceImageLabel getSourceImageLabel() {
        return label;
    }
    
    public void setLabel(SourceImageLabel label) {
      this.label = label;
    }
    
    public FloodFillSettings getFloodFillSettings() {
      return floodFillSettings;
    }

}
