package onyx.core.cutfile;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Collection;

import onyx.core.cutter.ICutterDriver;

/**
 * Helpers on cut files for the drivers and the viewer: the corner registration marks, the transform that turns
 * a job by a cutter rotation, the visible part of a file and the expansion of its paths.
 * Coordinates are cut file units (hundredths of a millimetre), y grows downwards.
 */
public class CutFileUtils {

	/** The flatness with which expanded outlines are turned into lines. */
	private static final double EXPAND_FLATNESS = 1.5;

	private CutFileUtils() {
	}

	/**
	 * The transform that turns the file by the given rotation (clockwise as seen on screen) and moves it back so
	 * that the corner of its bounding box (paths and marks) stays where it was. ROTATE_0 gives the identity.
	 */
	public static AffineTransform calculateRotateTransform(ICutterDriver.Rotate rotation, CutFile file) {
		// A null rotation counts as ROTATE_0. The ordinal is taken as the number of quarter turns,
		// so the Rotate constants must be declared in steps of 90 degrees starting at 0.
		int quadrants = 0;
		if (rotation != null) {
			quadrants = rotation.ordinal();
		}
		AffineTransform rotate = AffineTransform.getQuadrantRotateInstance(quadrants);
		// With no rotation, or nothing to measure, the bare rotation is returned with no shift.
		if (quadrants == 0 || file == null || (!file.hasCutPaths() && file.getRegistrationMarks().isEmpty())) {
			return rotate;
		}
		Rectangle box = file.calculateBoundingBox(true);
		// For example, take the box (100,200) with width 300 and height 50, turned 90 degrees. It
		// becomes (-250,100) with width 50 and height 300. The shift is (350,100), which brings
		// the corner back to (100,200).
		Rectangle turned = rotate.createTransformedShape(box).getBounds();
		AffineTransform result = AffineTransform.getTranslateInstance(box.x - turned.x, box.y - turned.y);
		// concatenate makes the rotation apply first and the shift after it.
		result.concatenate(rotate);
		return result;
	}

	public static Point transformPoint(AffineTransform transform, Point p) {
		if (p == null) {
			return null;
		}
		Point2D out = transform.transform(new Point2D.Double(p.x, p.y), null);
		// Rounding rather than truncating keeps a value such as 99.9999 from a rotation at 100.
		return new Point((int) Math.round(out.getX()), (int) Math.round(out.getY()));
	}

	public static CutRegMark transformRegMark(AffineTransform transform, CutRegMark mark) {
		Point p = transformPoint(transform, mark);
		return new CutRegMark(p.x, p.y, mark.getType());
	}

	/** The mark with the least x + y, or null if the file has no marks. */
	public static CutRegMark getTopLeftMark(CutFile file) {
		return getTopLeftMark(file, ICutterDriver.Rotate.ROTATE_0);
	}

	/** The top-left mark of the file turned by the rotation, in the turned coordinates. */
	public static CutRegMark getTopLeftMark(CutFile file, ICutterDriver.Rotate rotation) {
		return findMark(file, rotation, -1, -1);
	}

	/** The mark with the greatest x - y, or null if the file has no marks. */
	public static CutRegMark getTopRightMark(CutFile file) {
		return getTopRightMark(file, ICutterDriver.Rotate.ROTATE_0);
	}

	public static CutRegMark getTopRightMark(CutFile file, ICutterDriver.Rotate rotation) {
		return findMark(file, rotation, 1, -1);
	}

	/** The mark with the greatest y - x, or null if the file has no marks. */
	public static CutRegMark getBottomLeftMark(CutFile file) {
		return getBottomLeftMark(file, ICutterDriver.Rotate.ROTATE_0);
	}

	public static CutRegMark getBottomLeftMark(CutFile file, ICutterDriver.Rotate rotation) {
		return findMark(file, rotation, -1, 1);
	}

	/** The mark with the greatest x + y, or null if the file has no marks. */
	public static CutRegMark getBottomRightMark(CutFile file) {
		return getBottomRightMark(file, ICutterDriver.Rotate.ROTATE_0);
	}

	public static CutRegMark getBottomRightMark(CutFile file, ICutterDriver.Rotate rotation) {
		return findMark(file, rotation, 1, 1);
	}

	/**
	 * The (turned) mark for which xSign * x + ySign * y is greatest; the first one found wins a tie.
	 */
	private static CutRegMark findMark(CutFile file, ICutterDriver.Rotate rotation, int xSign, int ySign) {
		Collection<CutRegMark> marks = file.getRegistrationMarks();
		AffineTransform transform = calculateRotateTransform(rotation, file);
		CutRegMark best = null;
		// long arithmetic keeps x + y from overflowing int for marks far from the origin.
		long bestValue = Long.MIN_VALUE;
		for (CutRegMark mark : marks) {
			CutRegMark m = transformRegMark(transform, mark);
			long value = (long) xSign * m.x + (long) ySign * m.y;
			// The strict > makes the first mark found win a tie. A file with no marks gives null.
			if (best == null || value > bestValue) {
				best = m;
				bestValue = value;
			}
		}
		return best;
	}

	/**
	 * A copy of the file (its settings and marks) that holds only the visible paths; layers left without
	 * visible paths are dropped.
	 */
	public static CutFile getVisible(CutFile file) {
		CutFile out = copySettings(file);
		for (CutLayer layer : file.getLayers()) {
			CutLayer visible = new CutLayer(layer.getName());
			visible.setCutLayerSettingName(layer.getCutLayerSettingName());
			for (CutPath path : layer.getVisiblePaths()) {
				visible.addPath(path);
			}
			if (visible.getPathCount() > 0) {
				out.addLayer(visible);
			}
		}
		return out;
	}

	/**
	 * A copy of the file in which each path is grown outwards (amount &gt; 0) or shrunk inwards (amount &lt; 0) by
	 * the amount in cut file units. A path that shrinks away is dropped.
	 */
	public static CutFile expandCutFile(CutFile file, int amount) {
		CutFile out = copySettings(file);
		// A stroke of width 2 * |amount| reaches |amount| on each side of the outline. For
		// example, amount 50 gives width 100.
		BasicStroke stroke = new BasicStroke(2f * Math.abs(amount), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		for (CutLayer layer : file.getLayers()) {
			CutLayer expanded = new CutLayer(layer.getName());
			expanded.setCutLayerSettingName(layer.getCutLayerSettingName());
			for (CutPath path : layer.getPaths()) {
				// An amount of 0 keeps each path's shape and skips the area work.
				if (amount == 0) {
					expanded.addPath(path.translate(0, 0));
					continue;
				}
				Area area = new Area(path.createShape());
				Area outline = new Area(stroke.createStrokedShape(path.createShape()));
				if (amount > 0) {
					area.add(outline);
				} else {
					area.subtract(outline);
				}
				// A path that shrank away to nothing is dropped.
				if (area.isEmpty()) {
					continue;
				}
				Path2D.Double flat = new Path2D.Double();
				// Curves become line segments that stay within EXPAND_FLATNESS units of the curve.
				flat.append(area.getPathIterator(null, EXPAND_FLATNESS), false);
				CutPath cp = CutPath.createPath(flat);
				// A null result from createPath drops the path.
				if (cp != null) {
					cp.setVisible(path.isVisible());
					expanded.addPath(cp);
				}
			}
			// Unlike getVisible, a layer is kept here even if all its paths were dropped.
			out.addLayer(expanded);
		}
		return out;
	}

	/** A new file with the settings and marks of the given one and no layers. */
	private static CutFile copySettings(CutFile file) {
		CutFile out = new CutFile();
		out.applicationName = file.applicationName;
		out.deviceName = file.deviceName;
		out.jobName = file.jobName;
		out.fileName = file.fileName;
		out.mediaName = file.mediaName;
		out.width_mm = file.width_mm;
		out.height_mm = file.height_mm;
		out.setBarcode(file.getBarcode());
		out.defaultJobSetting = file.defaultJobSetting;
		out.defaultLayerSetting = file.defaultLayerSetting;
		out.rotation = file.rotation;
		out.alignment = file.alignment;
		out.settingsSaved = file.settingsSaved;
		out.mediaWidth = file.mediaWidth;
		out.bowingAmount = file.bowingAmount;
		out.bowingStart = file.bowingStart;
		out.mirrorCut = file.mirrorCut;
		out.xScale = file.xScale;
		out.yScale = file.yScale;
		out.xCopies = file.xCopies;
		out.yCopies = file.yCopies;
		out.xGap = file.xGap;
		out.yGap = file.yGap;
		out.addRegistrationMarks(file.getRegistrationMarks());
		if (file.getPreviewLayers() != null) {
			out.addPreviewLayers(file.getPreviewLayers());
		}
		return out;
	}
}
