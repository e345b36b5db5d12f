/*
 * Produces an image whose pixels are the first source's pixels passed through a colour correction
 * and, when one exists, a colour replacement. Both helpers work in the colour space of this
 * image's colour model. The constructor queries both helpers once and, if corrections exist, calls
 * initColorAdjust with the band count before any tile is computed. computeRect then iterates the
 * source and destination rectangles together, changing each pixel array in place before writing
 * it. Source and destination rectangles map one to one, so each tile request reads the same area
 * of the source.
 */
package onyx.framework.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.iterator.RectIter;
import javax.media.jai.iterator.RectIterFactory;
import javax.media.jai.iterator.WritableRectIter;

import onyx.framework.color.IColorCorrection;
import onyx.framework.color.IColorReplacer;

import unnamed.Listener;

/**
 * The ColorManipulationOpImage class applies color correction and color
 * replacement to every pixel of the source image.
 */
public class ColorManipulationOpImage extends OpImage {

	/**
	 * Both helpers are called directly in the constructor, so neither may be null.
	 */
	private final IColorReplacer colorReplacer;
	private final IColorCorrection colorCorrection;
	private final int bands;
	/**
	 * Snapshots of the helpers' answers, taken once at construction time.
	 */
	boolean hasReplacements;
	boolean hasCorrections;

	/**
	 * 
	 * @param sources
	 *            The Vector of the source images
	 * @param layout
	 * @param configuration
	 * @param colorReplacer
	 * @param colorCorrection
	 */
	@SuppressWarnings("rawtypes")
	public ColorManipulationOpImage(Vector sources, 
									ImageLayout layout,
									Map configuration, 
									IColorReplacer colorReplacer, 
									IColorCorrection colorCorrection) {
		super(sources, layout, configuration, true);
		this.colorCorrection = colorCorrection;
		this.colorReplacer = colorReplacer;
		this.hasReplacements = colorReplacer.hasReplacement();
		this.hasCorrections = colorCorrection.hasCorrection();

		// The assert is only checked when assertions are enabled. Otherwise an empty vector makes
		// firstElement throw NoSuchElementException.
		assert (sources.size() > 0);
		// The band count comes from the first source and is passed to initColorAdjust.
		this.bands = ((RenderedImage) sources.firstElement()).getSampleModel()
				.getNumBands();

		// we do the set across bands once in the beginning
		if (this.hasCorrections)
			this.colorCorrection.initColorAdjust(bands);
	}

	/**
	 * computes the Raster of the image based on one of the tiles in the source.
	 *
	 */
	@Override
	protected void computeRect(Raster[] sources, WritableRaster dest,
			Rectangle destRect) {
		RectIter srcIter;
		WritableRectIter dstIter;

		Rectangle srcRect = mapDestRect(destRect, 0);

		srcIter = RectIterFactory.create(sources[0], srcRect);
		dstIter = RectIterFactory.createWritable(dest, destRect);

		// The output colour model's colour space is passed to both helpers so they can interpret
		// the band values.
		ColorSpace colorSpace = this.colorModel.getColorSpace();
		// Replacement is queried again on each call rather than read from the field, so it
		// reflects the replacer's current state.
		boolean hasReplacement = this.colorReplacer.hasReplacement();

		int numBands = sources[0].getSampleModel().getNumBands();
		// One array is reused for every pixel. The helpers change it in place and setPixel then
		// writes the result.
		int pixel[] = new int[numBands];

		srcIter.startLines();
		dstIter.startLines();

		// An empty rectangle leaves nothing to compute.
		if (dstIter.finishedLines() || srcIter.finishedLines())
			return;

		do {
			// start pixel processing
			srcIter.startPixels();
			dstIter.startPixels();

			if (!dstIter.finishedPixels() && !srcIter.finishedPixels()) {
				// run through all pixel in row
				do {

					srcIter.getPixel(pixel);

					this.colorCorrection.colorAdjustPixel(pixel, colorSpace);

					if(hasReplacement){
						this.colorReplacer.colorReplacePixel(pixel,	colorSpace);
					}

					dstIter.setPixel(pixel);

				} while (!srcIter.nextPixelDone() && !dstIter.nextPixelDone());
			}

		} while (!srcIter.nextLineDone() && !dstIter.nextLineDone());
	}

	/**
	 * An identity mapping that also checks the rectangle is non-null and the source index lies in
	 * the range 0 to getNumSources()-1.
	 */
	@Override
	public Rectangle mapSourceRect(Rectangle destRect, int sourceIndex) {
		if (destRect == null) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		if ((sourceIndex < 0) || (sourceIndex >= this.getNumSources())) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		// A new Rectangle is returned so the caller's rectangle is never shared or altered.
		Rectangle sourceRect = new Rectangle(destRect);
		return sourceRect;
	}

	@Override
	public Rectangle mapDestRect(Rectangle sourceRect, int sourceIndex) {
		if (sourceRect == null) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		if ((sourceIndex < 0) || (sourceIndex >= this.getNumSources())) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		// Identity as well, so the mapDestRect call in computeRect gives the same area as
		// destRect.
		Rectangle destRect = new Rectangle(sourceRect);
		return destRect;
	}

}
