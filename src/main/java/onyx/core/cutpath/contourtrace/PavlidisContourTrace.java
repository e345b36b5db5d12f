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
	private static final int[] DX = { 0, 1, 0, -1 };
	private static final int[] DY = { -1, 0, 1, 0 };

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
				set[y * width + x] = raster.getSample(minX + x, minY + y, 0) >= 128;
			}
		}
		for (int y = 0; y < height; y++) {
			if (worker != null) {
				if (worker.checkTerminate()) {
					return;
				}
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
		int x = startX;
		int y = startY;
		int dir = 0;
		int maxSteps = 4 * width * height + 4;
		points.add(toCutUnits(x, y));
		traced[y * width + x] = true;
		for (int step = 0; step < maxSteps; step++) {
			boolean moved = false;
			for (int turn = 0; turn < 3 && !moved; turn++) {
				int left = (dir + 3) % 4;
				int fx = x + DX[dir];
				int fy = y + DY[dir];
				int p1x = fx + DX[left];
				int p1y = fy + DY[left];
				if (isSet(p1x, p1y)) {
					x = p1x;
					y = p1y;
					dir = left;
					moved = true;
				} else if (isSet(fx, fy)) {
					x = fx;
					y = fy;
					moved = true;
				} else {
					int right = (dir + 1) % 4;
					int p3x = fx + DX[right];
					int p3y = fy + DY[right];
					if (isSet(p3x, p3y)) {
						x = p3x;
						y = p3y;
						moved = true;
					} else {
						dir = right;
					}
				}
			}
			if (!moved) {
				// a single pixel
				break;
			}
			if (x == startX && y == startY) {
				break;
			}
			traced[y * width + x] = true;
			points.add(toCutUnits(x, y));
		}
		if (points.size() < 3) {
			return null;
		}
		points.add(new Point(points.getFirst()));
		return CutPath.createPath(points);
	}

	private Point toCutUnits(int x, int y) {
		double rx = resolution != null ? resolution.getResX() : Resolution.IN_TO_HMM_CONV;
		double ry = resolution != null ? resolution.getResY() : Resolution.IN_TO_HMM_CONV;
		return new Point((int) Math.round(x * Resolution.IN_TO_HMM_CONV / rx),
				(int) Math.round(y * Resolution.IN_TO_HMM_CONV / ry));
	}
}
