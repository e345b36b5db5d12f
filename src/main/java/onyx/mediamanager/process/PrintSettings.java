package onyx.mediamanager.process;

import onyx.core.labels.SourceImageLabel;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.FloodFillSettings;
import onyx.printer.PageSize;

/**
 * Contains the variables needed to perform a print job.
 */
public interface PrintSettings
{
	/**
	 * @return If the image should be rotated
	 */
	public boolean isRotated();
	
	/**
	 * @return If the image should be cropped
	 */
	public boolean isCropped();
	
	/**
	 * @return If the image should be labeled
	 */
	public boolean isLabeled();
	
	/**
	 * Returns how much the image should be scaled.
	 * @return The scale the image should be printed
	 */
	public double getScale();
	
	/**
	 * @return The page size 
	 */
	public PageSize getPageSize();
	
	/**
	 * returns the profile to use for the color management
	 * @return The profile used in color management
	 */
	public CCXData getProfileData();
	
	/**
	 * @return If a color table is set it should be used
	 */
	public boolean getUseColorTable();
	
	/**
	 * @return The label to use
	 */
	public SourceImageLabel getSourceImageLabel();
	
	/**
	 * An optional value for the flood fill.
	 * @return The settings for the floodfill
	 */
	public FloodFillSettings getFloodFillSettings();
}
