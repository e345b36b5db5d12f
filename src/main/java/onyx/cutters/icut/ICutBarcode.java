/*
 * Builds a barcode cut mark image from a BarcodeCreator, sized from a stored original size and
 * resolution. The image is rebuilt whenever the data or the zoom changes. The constructor and
 * updateData store every input, then regenerateImage calls zoomChanged, which renders at the zoom
 * factor on both axes and installs the result as the mark's displayed source image. getPrintImage
 * instead renders at the ratio of the output resolution to the original one, and returns that
 * image without replacing the displayed one. Every render goes through generateScaledImage, which
 * resizes the creator before drawing.
 */
package onyx.cutters.icut;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;

import onyx.core.cutter.CustomCutMark;
import onyx.core.source.BufferedSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.barcode.BarcodeCreator;
import onyx.framework.ui.Zoom;
import onyx.framework.utils.Dimension2DDouble;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

public class ICutBarcode extends CustomCutMark {

	/**
	 * The copy constructor shares this creator with the copy, and generateScaledImage changes its
	 * size on every render.
	 */
	private BarcodeCreator creator;
	private Dimension2D originalSize;
	private Resolution originalRes;
	private boolean rotate180;
	private Zoom zoom;

	/**
	 * Creates a new ICutBarcode instance with the necessary data to create a Barcode.
	 */
	public ICutBarcode(ISourceImage image, BarcodeCreator creator, Dimension2D originalSize, Resolution originalRes, boolean rotate180, double zoomValue) {
		super(image);
		this.creator = creator;
		this.originalSize = originalSize;
		this.originalRes = originalRes;
		this.rotate180 = rotate180;
		this.zoom = new Zoom(zoomValue);
		// This call must follow the field assignments, because rendering reads the creator, both
		// sizes, the resolution and the rotation flag.
		regenerateImage();
	}

	public ICutBarcode(ICutBarcode barcode) {
		this(barcode.getISourceImage(), barcode.creator, barcode.originalSize, barcode.originalRes, barcode.rotate180, barcode.zoom.getValue());	
	}

	/**
	 * Replaces all inputs at once and rebuilds the displayed image at the new zoom.
	 */
	public void updateData(ISourceImage image, BarcodeCreator creator, Dimension2D originalSize, Resolution originalRes, boolean rotate180, double zoomValue) {		
		super.setISourceImage(image);
		this.creator = creator;
		this.originalSize = originalSize;
		this.originalRes = originalRes;
		this.rotate180 = rotate180;
		this.zoom = new Zoom(zoomValue);	
		regenerateImage();
	}

	@Override
	public ISourceImage getPrintImage(Resolution currentRes, Rectangle paperRegion) {
		// Scales each axis by output resolution over original resolution; for example, 600 over
		// 300 gives 2.
		ISourceImage result = generateScaledImage(currentRes.getResX() / originalRes.getResX(), currentRes.getResY() / originalRes.getResY());
		if (paperRegion != null && result != null) {
			result = new JAISourceImage(result, paperRegion);
		}
		return result;
	}

	@Override
	public void zoomChanged(double newZoom) {
		// Stores the new zoom, so later calls to regenerateImage reapply it.
		this.zoom = new Zoom(newZoom);
		super.setISourceImage(generateScaledImage(newZoom, newZoom));
	}

	private void regenerateImage() {
		// Both callers set zoom first, so this reapplies the current zoom value.
		zoomChanged(this.zoom == null ? 1 : this.zoom.getValue());
	}

	private ISourceImage generateScaledImage(double xScale, double yScale) {
		
		double width;
		double height;
		
		// Keeps the aspect ratio by using the smaller factor on both axes; with scales 2 and 1.5
		// and an original of 40 by 20, the size becomes 60 by 30.
		if (xScale == yScale) {
			width = originalSize.getWidth() * xScale;
			height = originalSize.getHeight() * yScale;
		} else if (xScale > yScale) {
			width = originalSize.getWidth() * yScale;
			height = originalSize.getHeight() * yScale;
		} else {
			width = originalSize.getWidth() * xScale;
			height = originalSize.getHeight() * xScale;
		}
		
		Dimension2DDouble desiredSize = new Dimension2DDouble(width, height);
		creator.setSize(desiredSize);

		// Scale the DPI to match the original DPI
		Resolution scaledRes = Resolution.getResolutionScale(originalRes, xScale, yScale);

		// Generate the barcode
		BufferedImage image = creator.getAsBufferedImage(rotate180, originalRes.getScaledInstance(xScale, yScale));

		// Calculate the size of the generated barcode
		Dimension size = new Dimension(image.getWidth(), image.getHeight());
		// Turns the rendered pixel size into millimetres using the scaled resolution.
		ImageDimension imageDimension = new ImageDimension(scaledRes, size);

		// Scale the image to fit the requested size
		float destWidth = (float) originalSize.getWidth() * 10 / imageDimension.getWidthmm();
		float destHeight = (float) originalSize.getHeight() * 10 / imageDimension.getHeightmm();

		// Update the barcode image and image dimension
		BufferedImage outImage = JAICreator.createScaleOp(image, destWidth, destHeight, null, null).getAsBufferedImage();
		Dimension outSize = new Dimension(outImage.getWidth(), outImage.getHeight());
		ImageDimension outImageDimension = new ImageDimension(scaledRes, outSize);


		// The result carries the scaled resolution, so its physical size can be derived from its
		// pixels.
		ISourceImage sourceImage = new BufferedSourceImage(outImage, outImageDimension);
		return sourceImage;
	}
}
