/*
 * Helpers that apply an ISourceLabel to images and sizes: getImage draws the label's annotations
 * onto a source image through a JAI operation, and the two size methods sum the padding that
 * SourceImageLabelFactory computes for the label.
 */
package onyx.core.labels;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.utils.ImageDimension;

public class ImageLabelUtil {
	
	/**
	 * Returns the input unchanged when no annotations come back; otherwise the result keeps the
	 * input's resolution but takes its pixel width and height from the JAI output.
	 */
	public static ISourceImage getImage(ISourceImage image, ISourceLabel label) {
		ISourceImage newImage = image;
		Collection annotations = new ArrayList();
		annotations.addAll(SourceImageLabelFactory.getAnnotations(label, image.getSize(), new Padding(0, 0, 0, 0)));
		if (annotations.size() > 0) {
			ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{"));
			pb.setSource(image.getPlanarImage(), 0);
			pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), annotations);
			// The extra parameter holding 255 is set only when the color space is an
			// RGBColorSpace; for other color spaces it is left unset.
			if ((Object) image.getPlanarImage().getColorModel().getColorSpace() instanceof RGBColorSpace) {
				pb.setParameter(AboutTab.A_B_C_D("giophkki{"), new Number[] { 255 });
			}
			PlanarImage newPlanarImage = JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb, CacheManager.getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ")));
			ImageDimension size = new ImageDimension(image.getResolution(), new Dimension(newPlanarImage.getWidth(), newPlanarImage.getHeight()));
			newImage = new JAISourceImage(newPlanarImage, size);
		}
		return newImage;
	}
	
	public static ImageDimension getLabeledSize(ImageDimension imageSize, ISourceLabel label) {
		Padding p = SourceImageLabelFactory.getPadding(label, imageSize);
		// Adds all four padding sides to the image's integer size; for example, a 1000 by 500
		// image whose padding has one nonzero side of 40 grows to 1040 or 540 along that side's
		// axis.
		int width = imageSize.getWidthmm() + p.getLeftPad() + p.getRightPad();
		int height = imageSize.getHeightmm() + p.getTopPad() + p.getBottomPad();
		return ImageDimension.calculateAdjustedSize(imageSize, new Dimension(width, height));
	}
	
	public static Dimension getLabelSize(ImageDimension imageSize, ISourceLabel label) {
		Padding p = SourceImageLabelFactory.getPadding(label, imageSize);
		// Only the padding is summed, so a single nonzero side of 40 yields 40 along that side's
		// axis and 0 along the other.
		int width = p.getLeftPad() + p.getRightPad();
		int height = p.getTopPad() + p.getBottomPad();
		return new Dimension(width, height);
	}

}
