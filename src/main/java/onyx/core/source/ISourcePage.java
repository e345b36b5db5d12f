package onyx.core.source;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Vector;

import onyx.core.cutfile.CutFile;
import onyx.core.process.IRipable;
import onyx.core.source.colormanagement.ColorReplacement;
import onyx.core.source.colormanagement.ICData;
import onyx.core.source.tiling.TilingPolicy;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.template.IImageTemplate;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;

public interface ISourcePage
{
	void loadDefaultSettings();

	void cleanup();

	void invalidateImages(boolean sizechanged);

	void addSourcePageChangeListener(SourcePageChangeListener listener);

	void removeSourcePageChangeListener(SourcePageChangeListener listener);

	ISource getSource();

	Collection<ISourcePageImage> getSourcePageImages();

	Collection<IRipable> getAllRipables();

	boolean hasStubImage();

	boolean hasPreviewImage();

	boolean hasPrintImage();

	boolean isToBePrinted();

	int getPageNumber();

	int getNumCopies();

	void setNumCopies(int copies);

	boolean hasColorCorrection();

	ImageDimension getSize();

	ImageDimension getOriginalSize();

	Point2D.Double getMagnification();

	boolean getAllowDisproScaling();

	DoubleRect getCrop();

	TilingPolicy getTilingPolicy();

	void setTilingOverlapSize(double inches);

	double getTilingOverlapSize();

	void setMarkColor(Color markColor);

	Color getMarkColor();

	void setTilingPolicy(TilingPolicy policy);

	void setTilingPolicyValid(boolean isValid);

	boolean isTilingPolicyValid();

	/**
	 * Set whether to print the page.
	 */
	void setPrintPolicy(boolean printPolicy);

	/**
	 * Flag that marks this page as auto-tiled.
	 */
	void setAutoTiled(boolean autotiled);

	/**
	 * @return True if this page was auto-tiled during the load pipeline.
	 */
	boolean isAutoTiled();

	/**
	 * Set the variable data for this source page. This page should replace any existing variable data if [dataSet] is
	 * null. Otherwise, it should become owner of variableData set.
	 */
	void setVariableData(IVariableDataSet variableData);

	/**
	 * 
	 * @return Variable data to apply to this page. If variable data isn't configured for this page, this method shall
	 *         return null.
	 */
	IVariableDataSet getVariableData();

	void setVariableDataEnabled(boolean enabled);

	boolean isVariableDataEnabled();

	ICData getColorCorrectionData();

	/**
	 * Create the preview panel image this is the image which gets displayed in the GUI
	 * 
	 * @return ISourceImage - The preview image
	 */
	ISourceImage createRendering(SourceRenderHint renderHint, Resolution printerResolution, Rectangle dimensions);
	ISourceImage getUnRenderedSourceImage(SourceRenderHint renderHint);

	void loadStubImage(ISourceImage stubImage);

	void loadPreviewImage(ISourceImage previewImage);

	void loadPrintImage(ISourceImage printImage);

	int getCutFileExpandAmount();

	public RotateFlip getRotateFlip();

	public void setRotateFlip(RotateFlip rfValue);

	public void updateImageBorder();

	public void rotatePage90Degrees();

	public void rotatePage180Degrees();

	public void rotatePage270Degrees();

	public void setMagnification(double a_mx, double a_my);

	public void toggleDisproportionateScaling();

	public void setFitNCrop(DoubleRect frame, double mx, double my);

	public void setCrop(DoubleRect newRect);

	void setColorCorrectData(ICData ccData);

	/**
	 * Set the list of replacement colors to be used.
	 */
	public void setColorReplacementData(Vector<ColorReplacement> ccrs, boolean enable);

	/**
	 * @return a Vector of the source colors to be replaced
	 */
	public Vector<ColorReplacement> getColorReplacementData();

	public void setCutFileExpandAmount(int expandAmount);

	public void setGeneratedCutFile(CutFile newCutFile);

	public void setWatermark(Watermark watermark);

	public boolean isRotated();

	boolean hasGeneratedCutFile();

	CutFile getGeneratedCutFile();

	public void refreshRenderings();
	
	public void setImageTemplate(IImageTemplate template);
	
	public IImageTemplate getImageTemplate();
	
	public boolean hasImageTemplate();

}
