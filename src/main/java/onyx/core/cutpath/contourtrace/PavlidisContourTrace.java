package onyx.core.cutpath.contourtrace;

import java.awt.Point;
import java.awt.image.Raster;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import onyx.core.cutfile.CutPath;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.Resolution;

/**
 * Traces the outlines of the set regions of an edge image (first band, a sample of 128 or more is set) with
 * Pavlidis' algorithm, and gives each outline as a closed cut path in cut file units (hundredths of a
 * millimetre, by the image's resolution). Regions are found row by row; a region's outline is traced once.
 */
public class PavlidisContourTrace implements IContourTrace {

	/** The facing directions: up, right, down, left. */
	private static final DirectionalPoint[] FACING = { DirectionalPoint.TOP, DirectionalPoint.RIGHT,
			DirectionalPoint.BOTTOM, DirectionalPoint.LEFT };

	private PlanarImage image;
	private Resolution resolution;
	private LinkedList<CutPath> paths = new LinkedList<CutPath>();

	private int width;
	private int height;
	private boolean[] set;
	private boolean[] traced;

	public void setImage(PlanarImage image, Resolution resolution) {
		this.image = image;
		this.resolution = resolution;
	}

	public LinkedList<CutPath> getPaths() {
		return paths;
	}

	public void performWork(Worker parent) {
		trace(parent);
	}

	public void generate() {
		trace(null);
	}

	private boolean isSet(int x, int y) {
		// Anything outside the image counts as clear, so regions touching the border need no
		// special case.
		return x >= 0 && y >= 0 && x < width && y < height && set[y * width + x];
	}

	private void trace(Worker worker) {
		paths = new LinkedList<CutPath>();
		if (image == null) {
			return;
		}
		Raster raster = image.getData();
		width = raster.getWidth();
		height = raster.getHeight();
		int minX = raster.getMinX();
		int minY = raster.getMinY();
		set = new boolean[width * height];
		traced = new boolean[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The raster may not start at 0,0, so samples are read relative to its origin.
				set[y * width + x] = raster.getSample(minX + x, minY + y, 0) >= 128;
			}
		}
		for (int y = 0; y < height; y++) {
			if (worker != null) {
				// On termination, the outlines found so far stay in paths.
				if (worker.checkTerminate()) {
					return;
				}
				// Status is sent every 64 rows.
				if (y % 64 == 0) {
					worker.sendStatus(new ContourTracePercentStatusMessage(100.0 * y / height));
				}
			}
			for (int x = 0; x < width; x++) {
				// a region's outline starts at a set pixel with its left neighbour clear
				if (isSet(x, y) && !isSet(x - 1, y) && !traced[y * width + x]) {
					CutPath path = traceContour(x, y);
					if (path != null) {
						paths.add(path);
					}
				}
			}
		}
	}

	/**
	 * Follows the outline from the start pixel, facing up (so the clear pixel is on the left), until it comes
	 * back to the start pixel.
	 */
	private CutPath traceContour(int startX, int startY) {
		LinkedList<Point> points = new LinkedList<Point>();
		Point p = new Point(startX, startY);
		int dir = 0;
		// Limits the walk to about four steps per pixel, so the loop ends even if the start is
		// never reached again.
		int maxSteps = 4 * width * height + 4;
		points.add(resolution.pixels2Hmm(p));
		traced[p.y * width + p.x] = true;
		for (int step = 0; step < maxSteps; step++) {
			boolean moved = false;
			for (int turn = 0; turn < 3 && !moved; turn++) {
				// Indexes into FACING: a left turn is +3 mod 4, a right turn +1. Facing up (0),
				// left is 3 and right is 1.
				int left = (dir + 3) % 4;
				int right = (dir + 1) % 4;
				// p1 and p3 are the pixels diagonally ahead-left and ahead-right.
				Point front = FACING[dir].getPoint(p);
				Point p1 = FACING[left].getPoint(front);
				Point p3 = FACING[right].getPoint(front);
				if (isSet(p1.x, p1.y)) {
					p = p1;
					dir = left;
					moved = true;
				} else if (isSet(front.x, front.y)) {
					p = front;
					moved = true;
				} else if (isSet(p3.x, p3.y)) {
					p = p3;
					moved = true;
				} else {
					// Up to three right turns. If none finds a set pixel, there is nothing to
					// follow.
					dir = right;
				}
			}
			if (!moved) {
				// a single pixel
				break;
			}
			// Stops on coming back to the start pixel, which is not added twice.
			if (p.x == startX && p.y == startY) {
				break;
			}
			traced[p.y * width + p.x] = true;
			points.add(resolution.pixels2Hmm(p));
		}
		// Outlines of fewer than three points, such as a lone pixel or a pair, give no path.
		if (points.size() < 3) {
			return null;
		}
		// A copy of the first point closes the path.
		points.add(new Point(points.getFirst()));
		return CutPath.createPath(points);
	}
}
