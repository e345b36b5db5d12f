package onyx.cutters.procut;

import onyx.core.cutfile.xml.CutFileInfo;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CustomCutMark;
import onyx.core.source.BufferedSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.ui.Zoom;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Registration mark image that is redrawn by its creator at any scale instead of being resampled.
 */
public class ProCutMark extends CustomCutMark {

	private ProCutMarkCreator creator;
	private Dimension2D originalSize;
	private Resolution originalRes;
	private Color markColor;
	private Zoom zoom;// zoom on ui (onscreen, not the drawing)

	/**
	 * Creates a new mark and generates its image at the given zoom.
	 * 
	 * @param iSourceImage
	 *            initial source image
	 * @param regM
	 *            creator that draws the mark
	 * @param originalSize
	 *            size of the mark at the original resolution
	 * @param originalRes
	 *            resolution the original size refers to
	 * @param markColor
	 *            color of the mark
	 * @param zoom
	 *            zoom over the current scaling displayed by the UI
	 */
	public ProCutMark(ISourceImage iSourceImage, ProCutMarkCreator regM, Dimension2D originalSize, Resolution originalRes,
			Color markColor, double zoom) {
		super(iSourceImage);
		this.creator = regM;
		this.originalSize = originalSize;
		this.originalRes = originalRes;
		this.markColor = markColor;
		this.zoom = new Zoom(zoom);
		regenerateImage();
	}

	/**
	 * @param pl
	 *            mark to copy
	 */
	public ProCutMark(ProCutMark pl) {
		// Shares the creator, size, resolution and color objects with the source mark; only the
		// zoom is new.
		this(pl.getISourceImage(), pl.creator, pl.originalSize, pl.originalRes, pl.markColor, pl.zoom.getValue());
	}

	public void updateData(ISourceImage iSourceImage, ProCutMarkCreator regM, Dimension2D size, Resolution res,
			Color markColor, double zoom) {
		super.setISourceImage(iSourceImage);
		this.creator = regM;
		this.originalSize = size;
		this.originalRes = res;
		this.markColor = markColor;
		this.zoom = new Zoom(zoom);
		regenerateImage();
	}

	@Override
	public ISourceImage getPrintImage(Resolution res, Rectangle moveTo) {
		// Scale is the ratio of output to original resolution; e.g. 600 dpi over 300 dpi draws the
		// mark at twice its original size.
		double factX = res.getResX() / originalRes.getResX();
		double factY = res.getResY() / originalRes.getResY();
		ISourceImage ph = generateScaledImage(factX, factY);
		if (moveTo != null && ph != null)
			ph = new JAISourceImage(ph, moveTo);
		return ph;
	}

	/**
	 * Replaces the displayed source image with one drawn at the zoom factor on both axes.
	 */
	public void zoomChanged(double value) {
		zoom = new Zoom(value);
		super.setISourceImage(generateScaledImage(value, value));
	}

	// ////////////////////////// PRIVATE HELP

	private void regenerateImage() {
		// Zoom is set before this is called, so the null fallback of 1 only matters if that order
		// changes.
		zoomChanged(zoom == null ? 1 : zoom.getValue());
	}

	private ISourceImage generateScaledImage(double factX, double factY) {
		double w = originalSize.getWidth() * factX;
		double h = originalSize.getHeight() * factY;
		// Pixel size is truncated toward zero; e.g. 10.9 by 3.2 becomes 10 by 3.
		Dimension stdRegSize = new Dimension((int) w, (int) h);
		// factX is also passed on, so the creator can scale details to match the pixel size.
		BufferedImage regMark = creator.getBufferedImage(stdRegSize, markColor, Color.WHITE, factX);
		// Resolution scales with the pixels so that the physical size in mm stays the same.
		Resolution imageResolution = Resolution.getResolutionScale(originalRes, factX, factY);
		Dimension resInMM = new Dimension(regMark.getWidth(), regMark.getHeight());
		ImageDimension imgDim = new ImageDimension(imageResolution, resInMM);
		// registration mark in the centre of the image
		CutFile genTemp = new CutFile();
		// One mark at the centre of the image lets the mark image itself be placed by its
		// registration point.
		genTemp.addRegistrationMark(new CutRegMark(imgDim.getWidthmm() / 2, imgDim.getHeightmm() / 2, CutFileInfo.A_B_C_D("Pp||")));
		BufferedSourceImage scaledImage = new BufferedSourceImage(regMark, imgDim, genTemp);
		return scaledImage;
		

	}

}
