package onyx.framework.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

import onyx.framework.media.jai.operator.OpenGLRenderSettings;

/**
 * The OpenGL render operation's image. No OpenGL renderer is part of this build: this stands in
 * for it and renders the source as it is (the settings hold nothing that would change a pixel).
 */
public class OpenGLRenderOpImage extends PointOpImage {

	public OpenGLRenderOpImage(RenderedImage source, ImageLayout layout, OpenGLRenderSettings settings) {
		// true merges the source tiles into one raster, so sources[0] covers the whole destRect.
		super(source, layout, null, true);
	}

	@Override
	protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		// The child keeps the destination's coordinates, so each pixel is copied to the same
		// position.
		dest.setRect(sources[0].createChild(destRect.x, destRect.y, destRect.width, destRect.height,
				destRect.x, destRect.y, null));
	}
}
