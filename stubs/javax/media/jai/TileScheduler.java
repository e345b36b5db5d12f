// Stand-in for JAI's TileScheduler: works out the tiles of an image (here at once, in the caller's thread).
package javax.media.jai;

import java.awt.Point;

public class TileScheduler {

	/** Works the tiles out now, so later reads find them made. */
	public void prefetchTiles(PlanarImage target, Point[] tileIndices) {
		for (Point p : tileIndices) {
			target.getTile(p.x, p.y);
		}
	}
}
