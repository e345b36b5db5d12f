package onyx.core.source.variabledata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.media.jai.PlanarImage;

import onyx.framework.barcode.BarcodeCreator;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.ui.ImageFit;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

public class BarcodeAnnotationProperties implements
		IVariableDataFactory.IVariableDataProperty {


	// the pixel resolution of the screen.
	private static Resolution pixelResolution = Resolution
			.getScreenResolution();

	// minimum size allowed for the image.
	private static Dimension minSize = new Dimension(UnitConvert.inches2mm(1.0),
			UnitConvert.inches2mm(1.0));

	// the placement of the image in mm, with point (0,0) being the top left
	// corner of the document.
	private Rectangle placement;

	// fitting of the image in the placement.
	private ImageFit fit;
	
	private BarcodeCreator.BarcodeStandards barcodeStandard;



	/**
	 * Create a default BarcodeAnnotationProperties object
	 */
	public BarcodeAnnotationProperties() {
		// The default placement is an empty rectangle, so getAnnotation skips fitting and places
		// the unscaled barcode at the origin.
		this(new Rectangle(), ImageFit.LONG,
				BarcodeCreator.BarcodeStandards.CODE39);
	}

	/**
	 * Create a new BarcodeAnnotationProperties with the given values.
	 * 
	 * @param placement
	 *            the initial placement of the annotation in mm.
	 * @param fit
	 *            the initial fit of the image in the placement.
	 */
	public BarcodeAnnotationProperties(Rectangle placement, ImageFit fit) {
		// The placement is copied so later changes to the caller's rectangle do not move this
		// annotation; a null placement throws here.
		this.placement = new Rectangle(placement);
		this.fit = fit;
		barcodeStandard = BarcodeCreator.BarcodeStandards.CODE39;

	}

	/**
	 * Create a new BarcodeAnnotationProperties with the given values.
	 * 
	 * @param placement
	 *            the initial placement of the annotation in mm.
	 * @param fit
	 *            the initial fit of the image in the placement.
	 * @param barcodeStandard
	 *            the standard that the barcode is to be standardized in.
	 */
	public BarcodeAnnotationProperties(Rectangle placement, ImageFit fit,
			BarcodeCreator.BarcodeStandards barcodeStandard) {
		this(placement, fit);
		this.barcodeStandard = barcodeStandard;
	}
	
	/**
	 * Create a new BarcodeAnnotationProperties that is a deep copy of an
	 * existing properties object.
	 * 
	 * @param toCopy the properties object to copy
	 */
	public BarcodeAnnotationProperties(BarcodeAnnotationProperties toCopy) {
		// The placement rectangle is copied again through the two-argument constructor, so the
		// copy shares no mutable state with the original.
		this(toCopy.placement, toCopy.fit, toCopy.barcodeStandard);
	}

	/**
	 * Get the annotation based on the properties of these objects.
	 * 
	 * @param barcodeString
	 *            the value of the barcode
	 * @param res
	 *            the resolution in which the annotation will be rendered.
	 * @param base
	 *            determines if the returned annotation should be for the base
	 *            image, that is, have a uniformly scaled image that has the
	 *            same resolution on both axis. Set base to true gets that, false
	 *            gets an image which has the correct x and y resolution, through
	 *            adjusting pixel size.
	 * @return an annotation with the property set up from this object.
	 */
	public Annotation getAnnotation(String barcodeString, Resolution res,
			boolean base) {
		// Null or empty barcode text gives a null annotation rather than an empty image; callers
		// that collect annotations receive that null.
		if (barcodeString == null || barcodeString.length() < 1)
			return null;
		
		PlanarImage op = null;
		
		// With no resolution given, the barcode is rendered at screen resolution.
		Resolution workingRes = (res == null) ? pixelResolution : res;
		
		if(placement == null)
			placement = new Rectangle();
		
		// Only LONG and BOTH are handled below, so any other fit is replaced by LONG and that
		// change is stored in this object.
		if (fit == null
				|| !(fit == ImageFit.LONG || fit == ImageFit.BOTH)) {
			fit = ImageFit.LONG;
		}

		
		// create the image.
		int workingWidth = workingRes.mm2PixelsX(Math.max(
				(int) minSize.getWidth(), (int) placement.getWidth()));
		
		// Each side is at least one inch in mm, so a small or empty placement still yields a
		// barcode large enough to render, which is then scaled down to the placement.
		int workingHeight = workingRes.mm2PixelsY(Math.max(
				(int) minSize.getHeight(), (int) placement.getHeight()));
		
		BarcodeCreator bcc = new BarcodeCreator(barcodeStandard, barcodeString,
				new Dimension(workingWidth, workingHeight),
				BarcodeCreator.ReadablePlacement.BOTTOM, true);
		
		if(base) {
			op = PlanarImage.wrapRenderedImage(bcc.getAsBufferedImage(false,
					workingRes));
		} else {
			// get the x and y resolution, rounded.
			double pixelsPerInchX = Math.round(workingRes.getResX());
			// Rounding keeps tiny differences between the axes from taking the uneven path.
			double pixelsPerInchY = Math.round(workingRes.getResY());
			
			if(pixelsPerInchX == pixelsPerInchY) {
				op = PlanarImage.wrapRenderedImage(bcc.getAsBufferedImage(false,
						workingRes));
			} else {
				double xFactor = 1;
				double yFactor = 1;

				// Only the larger axis is stretched relative to the smaller one; for example, 300
				// by 150 dpi gives xFactor 2 and yFactor 1.
				if (pixelsPerInchX > pixelsPerInchY)
					xFactor = pixelsPerInchX / pixelsPerInchY;
				else
					yFactor = pixelsPerInchY / pixelsPerInchX;

				op = PlanarImage.wrapRenderedImage(bcc.getAsUnevenBufferedImage(false, xFactor,
						yFactor, workingRes));
			}
		}
		
		// set the location
		Point loc = workingRes.mm2Pixels(placement.getLocation());
		
		// apply the fit factor
		if(placement.getWidth() < 1 || placement.getHeight() < 1)
		{
			//image placement has no area, can't do anything more with it.
			return new ImageAnnotation(op, loc.x, loc.y);
		}

		// Scaling always starts from the unscaled image, so factors are computed against imageSize
		// and are never applied twice.
		PlanarImage base_op = op;
		Dimension imageSize = new Dimension(op.getWidth(), op.getHeight());
		Rectangle placementBox = workingRes.mm2Pixels(placement);

		if (ImageFit.LONG.equals(fit)) {
			// fit to the longest axis
			float factor = (float) Math.min(placementBox.getWidth()
					/ imageSize.getWidth(), placementBox.getHeight()
					/ imageSize.getHeight());
			// factor is the smaller of the two ratios, so the whole barcode fits inside the box
			// while keeping its aspect ratio.
			if (factor != 1)
				op = JAICreator.createScaleOp(base_op, factor, factor, null,
						null);

			// allign the image to be centered
			int dx = (int) ((placementBox.getWidth() - op.getWidth()) / 2);
			// Centering uses the scaled size; if the image is larger than the box, dx and dy are
			// negative and shift it up or left.
			loc.x += dx;
			int dy = (int) ((placementBox.getHeight() - op.getHeight()) / 2);
			loc.y += dy;
		} else if (ImageFit.BOTH.equals(fit)) {
			// scale to both axis.
			double factorX = placementBox.getWidth() / imageSize.getWidth();
			double factorY = placementBox.getHeight() / imageSize.getHeight();

			// A negative placement size gives a negative factor, and no annotation is produced.
			if (factorX < 0 || factorY < 0)
				return null;

			if (factorX != 1 || factorY != 1)
				op = JAICreator.createScaleOp(base_op, (float) factorX,
						(float) factorY, null, null);
		}
		
		return new ImageAnnotation(op, loc.x, loc.y);
	}

	public IVariableDataFactory.Type getType() {
		return IVariableDataFactory.Type.barcode;
	}

	/**
	 * Get the placement of the image.
	 * 
	 * @return the placement rectangle of the image.
	 */
	public Rectangle getPlacement() {
		// A fresh rectangle is returned when unset, but an existing placement is returned by
		// reference, so changes to it alter this object.
		if(placement == null) 
			return new Rectangle();
		
		return placement;
	}
	
	/**
	 * Set the placement of the image.
	 * 
	 * @param placement
	 *            the placement of the image.
	 */
	public void setPlacement(Rectangle placement) {
		this.placement = new Rectangle(placement);
	}

	/**
	 * Get how the image is fitted into the placement area.
	 * 
	 * @return the image fit.
	 */
	public ImageFit getFit() {
		return fit;
	}

	/**
	 * Set how the image should be fitted into the placement area.
	 * 
	 * @param fit
	 *            the new image fit.
	 */
	public void setFit(ImageFit fit) {
		this.fit = fit;
	}
	
	/**
	 * Get the standard that the barcode is to be standardized to.
	 * @return the standard that the barcode is to be standardized to.
	 */
	public BarcodeCreator.BarcodeStandards getBarcodeStandard() {
		return barcodeStandard;
	}

	/**
	 * Set the standard that the barcode is to be standardized to.
	 * @param barcodeStandard the standard that the barcode is to be standardized to.
	 */
	public void setBarcodeStandard(BarcodeCreator.BarcodeStandards barcodeStandard) {
		this.barcodeStandard = barcodeStandard;
	}

	/**
	 * Set the properties of this object to a deep copy of the properties of a
	 * given object.
	 * 
	 * @param properties
	 *            the properties to copy
	 */
	public void setProperties(IVariableDataFactory.IVariableDataProperty properties) {
		// Properties of any other type are ignored and leave this object unchanged.
		if(properties == null || !(properties instanceof BarcodeAnnotationProperties))
			return;
		
		BarcodeAnnotationProperties other = (BarcodeAnnotationProperties)properties;

		this.placement = new Rectangle(other.placement);
		this.fit = other.fit;
		this.barcodeStandard = other.getBarcodeStandard();
	}
}
