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

	private static Vector vectorize(RenderedImage source) {
		Vector v = new Vector();
		v.add(source);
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
