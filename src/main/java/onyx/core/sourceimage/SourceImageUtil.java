package onyx.core.sourceimage;

import java.awt.RenderingHints;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;

import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * Stellt diverse Util-Methoden zur Verfügung.
 */
public class SourceImageUtil {

	/**
	 * Liefert neue, skalierte Quelle desgleichen neuer Auflösung zur Quelle
	 * 
	 * @param sourceImage Quelle
	 * @param width neue Weite
	 * @param height neue Höhe
	 * @param interpolation {@link Interpolation}
	 * @param renderingHints {@link RenderingHints}
	 * @return neue, skalierte Quelle desgleichen neuer Auflösung
	 */
	public static ISourceImage scale(ISourceImage sourceImage, int width,
			int height, Interpolation interpolation, RenderingHints renderingHints) {

		// The scaled image's real pixel size can differ from width/height by rounding, so the
		// dimension is derived from the result image below.
		PlanarImage image = JAICreator.createScaleOp(sourceImage.getPlanarImage(), width, height, interpolation, renderingHints);

		ImageDimension sourceImageDim = sourceImage.getSize();
		// The millimetre size comes from the source and is paired with the new pixel count, so the
		// physical size stays the same and only the resolution changes.
		ImageDimension dim = ImageDimension.calculateImageDimension(sourceImageDim, image.getWidth(), image.getHeight());

		return new JAISourceImage(image, dim);
	}
	
	/**
	 * Scales from the source's resolution to the given one; the physical size stays the same as in
	 * the width/height variant.
	 */
	public static ISourceImage scale(ISourceImage sourceImage, Resolution resolution, Interpolation interpolation, RenderingHints renderingHints) {
		PlanarImage image = JAICreator.createScaleOp(sourceImage.getPlanarImage(), sourceImage.getResolution(), resolution, interpolation, renderingHints);
		
		ImageDimension sourceImageDim = sourceImage.getSize();
		ImageDimension dim = ImageDimension.calculateImageDimension(sourceImageDim, image.getWidth(), image.getHeight());

		return new JAISourceImage(image, dim);
	}

}
