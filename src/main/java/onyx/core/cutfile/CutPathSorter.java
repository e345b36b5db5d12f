package onyx.core.cutfile;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts cut paths in the order in which they are sent to the cutter.
 */
public class CutPathSorter {

	public enum SortType {
		/** by the top edge of the path's bounding box, then by its left edge */
		TOP_TO_BOTTOM
	}

	public static Collection<CutPath> sortPaths(SortType type, Collection<CutPath> paths) {
		List<CutPath> sorted = new ArrayList<CutPath>(paths);
		// Any other type returns the paths in their given order, as a new list. Collections.sort
		// is stable, so paths with equal corners keep their given order.
		if (type == SortType.TOP_TO_BOTTOM) {
			Collections.sort(sorted, new Comparator<CutPath>() {
				public int compare(CutPath p1, CutPath p2) {
					Rectangle r1 = p1.calculateBoundingBox();
					Rectangle r2 = p2.calculateBoundingBox();
					if (r1.y != r2.y) {
						// Comparing rather than subtracting keeps far-apart coordinates from
						// overflowing int.
						return r1.y < r2.y ? -1 : 1;
					}
					return Integer.compare(r1.x, r2.x);
				}
			});
		}
		return sorted;
	}
}
