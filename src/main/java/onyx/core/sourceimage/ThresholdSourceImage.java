package onyx.core.sourceimage;

import java.awt.RenderingHints;

import javax.media.jai.PlanarImage;

import onyx.framework.utils.JAICreator;

/**
 * Erzeugt ein Image aus einem min und max Thresholdwert.
 */
public class ThresholdSourceImage extends SourceImageDecorator {

	private double[] low;
	private double[] high;
	private double[] constants;

	/**
	 * Erzeugt einen neuen ThresholdSourceImage ohne Renderingoptionen.
	 * @param sourceImage Quelle
	 * @param min unterer Thresholdwert
	 * @param max oberer Thresholdwert
	 */
	public ThresholdSourceImage(ISourceImage sourceImage, int min, int max) {
		this(sourceImage, min, max, null);
	}
	
	/**
	 * Erzeugt einen neuen ThresholdSourceImage.
	 * @param sourceImage Quelle
	 * @param min unterer Thresholdwert
	 * @param max oberer Thresholdwert
	 * @param renderingHints Renderingoptionen
	 */
	public ThresholdSourceImage(ISourceImage sourceImage, int min, int max, RenderingHints renderingHints) {
		super(sourceImage, renderingHints);

		// Bands are counted from the colour model at construction, so the source must already
		// deliver an image here; null throws.
		int numBands = sourceImage.getPlanarImage().getColorModel().getNumComponents();
		
		
		low = new double[numBands];
		high = new double[numBands];
		constants = new double[numBands];
		for (int i = 0; i < numBands; ++i) {
			// The same min/max range goes to every band, e.g. 3 bands with min 10 and max 50 give
			// low={10,10,10}, high={50,50,50}.
			low[i] = min;
			high[i] = max;
			// Pixels inside [min,max] are set to 0 in each band.
			constants[i] = 0;
		}
	}

	@Override
	public PlanarImage getPlanarImage() {
		// A new threshold op is built on every call; nothing is cached.
		return JAICreator.createThreshold(super.getPlanarImage(), low, high, constants, getRenderingHints());
	}
}
