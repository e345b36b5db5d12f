// Stand-in for JAI's PointOpImage: an OpImage whose pixels each depend on the same pixel of its sources.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.util.Map;
import java.util.Vector;

public abstract class PointOpImage extends OpImage {

	public PointOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources) {
		super(vectorize(source), layout, configuration, cobbleSources);
	}

	public PointOpImage(RenderedImage source0, RenderedImage source1, ImageLayout layout, Map configuration,
			boolean cobbleSources) {
		super(vectorize(source0, source1), layout, configuration, cobbleSources);
	}

	private static Vector vectorize(RenderedImage... images) {
		Vector v = new Vector();
		for (RenderedImage im : images) {
			if (im == null) {
				throw new IllegalArgumentException("source is null");
			}
			v.add(im);
		}
		return v;
	}

	@Override
	public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
		return sourceRect.intersection(getBounds());
	}

	@Override
	public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
		return destRect.intersection(getSourceImage(sourceIndex).getBounds());
	}
}
