package onyx.framework.media.jai.opimage;

import com.sun.media.jai.opimage.RIFUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.media.jai.CRIFImpl;
import javax.media.jai.ImageLayout;

import onyx.framework.color.colorspace.CMYColorSpace;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.RGBColorSpace;

import unnamed.Listener;

/**
 * The AnnotatorCRIF creates AnnotatorOpImages from a parameter block.
 */
public class AnnotatorCRIF extends CRIFImpl {

	public AnnotatorCRIF() {
		super(Listener.A_B_C_D(""));
	}

	/**
	 * Constructs an AnnotatorOpImage.
	 *
	 * @param paramBlock The source and parameters.  See the source code below for
	 *          documentation of particular parameters which allow tuning of this 
	 *          operations behavior.
	 *
	 */
	@Override
	public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints) {

		Vector sources = paramBlock.getSources();
		
		for (int i=0;i<sources.size();i++){
			if (!(sources.get(i) instanceof RenderedImage)){
				throw new IllegalArgumentException(Listener.A_B_C_D("")+i+Listener.A_B_C_D(""));
			}
		}
		
		Dimension dim = (Dimension)paramBlock.getObjectParameter(1);
		

		Integer tileSize = (Integer) paramBlock.getObjectParameter(2);
		//specifies the size of the square internal tiles used in the
		//rendering of this image

		if (tileSize == null) {
			tileSize = 64;
		}

		//collection of onx annotations
		Collection annotations = (Collection) paramBlock.getObjectParameter(3);
		if (annotations == null) {
			annotations = new LinkedList();
		}

		//upper left coordinates of the expanded origin image
		//e.g. Point(0,0)
		Point[] locations = (Point[]) paramBlock.getObjectParameter(4);

		if ((locations != null) && (locations.length != sources.size())
							&& ((locations.length != 1) || !locations[0]
							.equals(new Point(0, 0)))) {
			throw new IllegalArgumentException(
			Listener.A_B_C_D(""));
		}

		ImageLayout layout = RIFUtil.getImageLayoutHint(hints);

		if ((sources.size() == 0) && (layout == null)) {
			throw new IllegalArgumentException(
			Listener.A_B_C_D(""));
		}

		layout = layoutHelper(sources, layout);

		int numBands = layout.getSampleModel(null).getNumBands();

		//the user supplied colors to be used in background
		Number[] fillColor = (Number[]) paramBlock.getObjectParameter(0);

		if ((fillColor != null) && (fillColor.length > numBands)) {
			throw new IllegalArgumentException(
			Listener.A_B_C_D(""));
		}

		//fit the fill color to the number of bands
		fillColor = fillColorHelper(fillColor, numBands);

		return new AnnotatorOpImage(sources,
									layout,
									fillColor,
									dim,
									tileSize,
									locations,
									annotations,
									hints);
	}

	/** 
	 * Returns true if every parameter is a non-null Integer.
	 */
	protected static boolean validateParameters(ParameterBlock pb) {
        Object value;
        for (int k = 0; k < pb.getNumParameters(); k++) {
            value = pb.getObjectParameter(k);
            if (value == null)
                return false;
            if (!(value instanceof Integer))
                return false;
        }
        return true;
	}

	/**
	 * A utility method which builds the ImageLayout from the hint or the first
	 * source, using an opaque byte color model in an onx color space.
	 */
	private static ImageLayout layoutHelper(Vector sources, ImageLayout layout) {
		if ((sources.size() == 0) && (layout == null)) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		//get the source (if a source exists) to obtain a sampleModel and
		//colorModel for the layout
		ColorModel colorModel = null;
		RenderedImage source = null;
		SampleModel sampleModel = null;

		if (sources.size() != 0) {
			source = (RenderedImage) sources.get(0);
			if (source == null) {
				throw new IllegalArgumentException(Listener.A_B_C_D(""));
			}
			sampleModel = source.getSampleModel();
			colorModel = source.getColorModel();
		}

		if (layout == null) {
			layout = new ImageLayout();
		} else {
			layout = (ImageLayout) layout.clone();

			sampleModel = layout.getSampleModel(null);
			colorModel = layout.getColorModel(null);

			if (sources.size() != 0) {
				if (sampleModel == null) {
					sampleModel = source.getSampleModel();
				}

				if (colorModel == null) {
					colorModel = source.getColorModel();
				}
			}
		}

		if (!(colorModel.getColorSpace() instanceof OnxColorSpace)) {
			switch (colorModel.getColorSpace().getType()) {
			case ColorSpace.TYPE_RGB:
				colorModel = new ComponentColorModel(new RGBColorSpace(),
						false,
						colorModel.isAlphaPremultiplied(),
						colorModel.getTransparency(),
						DataBuffer.TYPE_BYTE);
				break;

			case ColorSpace.TYPE_CMYK:
				colorModel = new ComponentColorModel(new CMYKColorSpace(),
						false,
						colorModel.isAlphaPremultiplied(),
						colorModel.getTransparency(),
						DataBuffer.TYPE_BYTE);
				break;

			case ColorSpace.TYPE_CMY:
				colorModel = new ComponentColorModel(new CMYColorSpace(),
						false,
						colorModel.isAlphaPremultiplied(),
						colorModel.getTransparency(),
						DataBuffer.TYPE_BYTE);
				break;

			default:
				throw new IllegalArgumentException(Listener.A_B_C_D(""));
			}
		}

		if (colorModel.hasAlpha()) {
			ColorSpace cs = colorModel.getColorSpace();
			colorModel = new ComponentColorModel(cs,
													false,
													false,
													Transparency.OPAQUE,
													colorModel.getTransferType());
		}

		if (colorModel.getTransferType() != DataBuffer.TYPE_BYTE) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		layout.setColorModel(colorModel);

		if (!colorModel.isCompatibleSampleModel(sampleModel)) {
			sampleModel = colorModel.createCompatibleSampleModel(sampleModel.getWidth(), 
																 sampleModel.getHeight());
		}

		layout.setSampleModel(sampleModel);

		return layout;
	}

	/**
	 * Utility method to correctly analyze fillColor parameter set by the user.
	 *
	 * @param fillColor The Number[] color parameter passed-in by the user
	 * to indicate the color for background.
	 *
	 * @param len The length by which fillColor should be tailor-fit.
	 *
	 * @return The properly altered fillColor.
	 */
	private static Number[] fillColorHelper(Number[] fillColor, int len) {
		Number[] newColor = new Number[len];

		if ((fillColor != null) && (fillColor.length > 0)) {
			for (int i = 0; i < len; i++) {
				if (i >= fillColor.length) {
					newColor[i] = newColor[i - 1];
				} else {
					newColor[i] = fillColor[i];
				}
			}

		} else {
			newColor = null;
		}

		return newColor;
	}

}
