package onyx.core.sourceimage;

import java.awt.RenderingHints;

import javax.media.jai.PlanarImage;

import onyx.framework.utils.JAICreator;

/**
 * Erzeugt ein Image aus einem vorhandenen Image mit dem aktuellen Colormodel und einem Alpha 
 * Channel für diese Daten.
 */
public class TransparencySourceImage extends SourceImageDecorator {

	/**
	 * Erzeugt einen neuen TransparencySourceImage ohne Renderingoptionen.
	 * @param sourceImage Quelle
	 */
	public TransparencySourceImage(ISourceImage sourceImage) {
		super(sourceImage);
	}

	/**
	 * Erzeugt einen neuen TransparencySourceImage.
	 * @param sourceImage Quelle
	 * @param renderingHints Renderingoptionen
	 */
	public TransparencySourceImage(ISourceImage sourceImage, RenderingHints renderingHints) {
		super(sourceImage, renderingHints);
	}

	@Override
	public PlanarImage getPlanarImage() {
		// The alpha channel is added on top of whatever the wrapped source yields, on every call.
		return JAICreator.addTransparency(super.getPlanarImage(), getRenderingHints());
	}
}
