// Stand-in for JAI's TileScheduler: works out the tiles of an image (here at once, in the caller's thread).
package javax.media.jai;

import java.awt.Point;
import java.awt.image.Raster;

public class TileScheduler {

	/** Works the tiles out now, so later reads find them made. */
	public void prefetchTiles(PlanarImage target, Point[] tileIndices) {
		scheduleTiles(target, tileIndices);
	}

	public Raster[] scheduleTiles(PlanarImage target, Point[] tileIndices) {
		Raster[] tiles = new Raster[tileIndices.length];
		for (int i = 0; i < tileIndices.length; i++) {
			tiles[i] = target.getTile(tileIndices[i].x, tileIndices[i].y);
		}
		return tiles;
	}
}
