// Stand-in for JAI opimage's PatternOpImage: an image of the given bounds that repeats one raster as every tile.
package com.sun.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;

public class PatternOpImage extends OpImage {

	protected Raster pattern;

	public PatternOpImage(Raster pattern, ColorModel colorModel, int minX, int minY, int width, int height) {
		super(null, layout(pattern, colorModel, minX, minY, width, height), null, false);
		this.pattern = pattern;
	}

	private static ImageLayout layout(Raster pattern, ColorModel colorModel, int minX, int minY, int width, int height) {
		ImageLayout layout = new ImageLayout(pattern.getMinX(), pattern.getMinY(), pattern.getWidth(), pattern.getHeight(),
				pattern.getSampleModel(), colorModel);
		layout.setMinX(minX);
		layout.setMinY(minY);
		layout.setWidth(width);
		layout.setHeight(height);
		return layout;
	}

	@Override
	public Raster computeTile(int tileX, int tileY) {
		return pattern.createChild(pattern.getMinX(), pattern.getMinY(), getTileWidth(), getTileHeight(),
				tileXToX(tileX), tileYToY(tileY), null);
	}

	@Override
	public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
		// Returns null in this stub, where JAI's sourceless images throw IllegalArgumentException,
		// as they have no source to map.
		return null;
	}

	@Override
	public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
		return null;
	}
}
