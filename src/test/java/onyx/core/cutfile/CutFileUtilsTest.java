/*
 * Checks the cut file helper routines against one job built by job(). The tests cover corner mark
 * lookup with and without a rotation, and copying only the visible layers while keeping the file's
 * settings. They also cover growing and shrinking paths by an offset and ordering paths by
 * position. One test checks that a shape with several regions becomes a path bounded by its
 * largest region.
 */
package onyx.core.cutfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.junit.Test;

import onyx.core.cutter.ICutterDriver;

public class CutFileUtilsTest {

	/**
	 * Builds a rectangle w by h with its corner at (x, y); the fifth point repeats the first so
	 * the outline closes. For example, rect(1000, 1000, 2000, 2000) spans 1000..3000 on both axes.
	 */
	static CutPath rect(int x, int y, int w, int h) {
		LinkedList<Point> p = new LinkedList<Point>(Arrays.asList(new Point(x, y), new Point(x + w, y),
				new Point(x + w, y + h), new Point(x, y + h), new Point(x, y)));
		return CutPath.createPath(p);
	}

	/** Marks at the corners of a 10000 x 5000 job, a square path and a hidden path in a second layer. */
	static CutFile job() {
		CutFile f = new CutFile();
		f.addRegistrationMark(new CutRegMark(0, 0, "m"));
		f.addRegistrationMark(new CutRegMark(10000, 0, "m"));
		f.addRegistrationMark(new CutRegMark(0, 5000, "m"));
		f.addRegistrationMark(new CutRegMark(10000, 5000, "m"));
		CutLayer l = new CutLayer("a");
		l.addPath(rect(1000, 1000, 2000, 2000));
		f.addLayer(l);
		// Layer b holds only an invisible path, so getVisible is expected to drop the whole layer,
		// not leave it empty.
		CutLayer hidden = new CutLayer("b");
		CutPath p = rect(5000, 1000, 1000, 1000);
		p.setVisible(false);
		hidden.addPath(p);
		f.addLayer(hidden);
		return f;
	}

	@Test
	public void cornerMarksFollowTheRotation() {
		CutFile f = job();
		assertEquals(new Point(0, 0), CutFileUtils.getTopLeftMark(f));
		assertEquals(new Point(10000, 0), CutFileUtils.getTopRightMark(f));
		assertEquals(new Point(0, 5000), CutFileUtils.getBottomLeftMark(f));
		assertEquals(new Point(10000, 5000), CutFileUtils.getBottomRightMark(f));

		// turned by 90 degrees the job is 5000 wide and 10000 high, in the same corner
		AffineTransform t = CutFileUtils.calculateRotateTransform(ICutterDriver.Rotate.ROTATE_90, f);
		// The turned bounding box must start at (0, 0) again, so the transform both rotates the
		// 10000 x 5000 box and shifts it back into place.
		Rectangle turned = t.createTransformedShape(f.calculateBoundingBox(true)).getBounds();
		assertEquals(new Rectangle(0, 0, 5000, 10000), turned);
		// After a 90 degree turn, the top-left and bottom-right marks are the corners of the
		// turned 5000 x 10000 box. The equality check uses the expected Point's equals, which
		// looks only at coordinates, so the mark type is checked separately.
		CutRegMark tl = CutFileUtils.getTopLeftMark(f, ICutterDriver.Rotate.ROTATE_90);
		CutRegMark br = CutFileUtils.getBottomRightMark(f, ICutterDriver.Rotate.ROTATE_90);
		assertEquals(new Point(0, 0), tl);
		assertEquals(new Point(5000, 10000), br);
		assertEquals("m", tl.getType());
		assertTrue(CutFileUtils.calculateRotateTransform(ICutterDriver.Rotate.ROTATE_0, f).isIdentity());
		// A file with no registration marks has no corner to report.
		assertNull(CutFileUtils.getTopLeftMark(new CutFile()));
	}

	@Test
	public void visibleKeepsSettingsAndDropsHiddenPaths() {
		CutFile f = job();
		// Rotation and alignment are set so the copy can be checked for carrying them over.
		f.rotation = CutRotation.ROTATE_180;
		f.alignment = CutAlignmentMethod.MANUAL;
		CutFile v = CutFileUtils.getVisible(f);
		assertEquals(1, v.getLayers().size());
		assertEquals("a", v.getLayers().iterator().next().getName());
		// Hiding paths does not remove any of the four marks.
		assertEquals(4, v.getRegistrationMarks().size());
		assertEquals(CutRotation.ROTATE_180, v.rotation);
		assertEquals(CutAlignmentMethod.MANUAL, v.alignment);
	}

	@Test
	public void expandGrowsAndContractShrinksEachPath() {
		CutFile f = job();
		// An offset of 100 moves each side out by 100: x goes from 1000 to 900 and width from 2000
		// to 2200. The deltas allow for rounding in the offset outline.
		Rectangle grown = CutFileUtils.expandCutFile(f, 100).getLayers().iterator().next().calculateBoundingBox();
		assertEquals(900, grown.x, 2);
		assertEquals(2200, grown.width, 3);
		Rectangle shrunk = CutFileUtils.expandCutFile(f, -100).getLayers().iterator().next().calculateBoundingBox();
		assertEquals(1100, shrunk.x, 2);
		assertEquals(1800, shrunk.width, 3);
		// a path smaller than twice the contraction disappears
		CutLayer gone = CutFileUtils.expandCutFile(f, -1500).getLayers().iterator().next();
		assertEquals(0, gone.getPathCount());
	}

	@Test
	public void multiRegionShapeKeepsItsLargestRegionEvenWhenLastAndOpen() {
		// The first region is a small closed triangle. The second is a 1000-unit outline left
		// open, ending inside itself at (1500, 1500). Only the second region should set the
		// bounding box.
		GeneralPath g = new GeneralPath();
		g.moveTo(0, 0);
		g.lineTo(100, 0);
		g.lineTo(100, 100);
		g.closePath();
		g.moveTo(1000, 1000);
		g.lineTo(2000, 1000);
		g.lineTo(2000, 2000);
		g.lineTo(1000, 2000);
		g.lineTo(1500, 1500);
		assertEquals(new Rectangle(1000, 1000, 1000, 1000), CutPath.createPath(g).calculateBoundingBox());
	}

	@Test
	public void sorterOrdersPathsTopToBottomThenLeftToRight() {
		// The paths are passed in the order low, right, left. Left and right share top 0, so x
		// decides between them, and low at y 3000 comes last. The == checks require the sorter to
		// return the same objects.
		CutPath low = rect(0, 3000, 100, 100);
		CutPath right = rect(2000, 0, 100, 100);
		CutPath left = rect(0, 0, 100, 100);
		Collection<CutPath> sorted = CutPathSorter.sortPaths(CutPathSorter.SortType.TOP_TO_BOTTOM,
				Arrays.asList(low, right, left));
		Iterator<CutPath> it = sorted.iterator();
		assertTrue(it.next() == left);
		assertTrue(it.next() == right);
		assertTrue(it.next() == low);
	}
}
