package onyx.core.cutfile;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.geom.AffineTransform;

import org.junit.Test;

public class TransformBuilderTest {

	/** Four corner marks of a file mapped onto the four positions a cutter measured for them. */
	@Test
	public void perspectiveQuadMapsEachMarkOntoItsMeasuredPosition() {
		Point tl = new Point(0, 0), tr = new Point(10000, 0), bl = new Point(0, 5000), br = new Point(10000, 5000);
		Point mtl = new Point(0, 0), mtr = new Point(10020, 35), mbr = new Point(9990, 5040), mbl = new Point(-15, 4980);

		PerspectivePointTransformer t = TransformBuilder.perspectiveQuad(tl, tr, br, bl, mtl, mtr, mbr, mbl);

		assertEquals(mtl, t.transform(tl));
		assertEquals(mtr, t.transform(tr));
		assertEquals(mbr, t.transform(br));
		assertEquals(mbl, t.transform(bl));
		// a point inside lands between them
		Point mid = t.transform(new Point(5000, 2500));
		assertEquals(5000, mid.x, 30);
		assertEquals(2510, mid.y, 30);
	}

	/** A box away from the origin mapped onto a cloud twice its size elsewhere: each corner lands on its own. */
	@Test
	public void fourPointMapsEachBoxCornerOntoItsCloudCorner() {
		Point b0 = new Point(100, 100), b1 = new Point(300, 100), b2 = new Point(100, 200), b3 = new Point(300, 200);
		Point c0 = new Point(1000, 1000), c1 = new Point(1400, 1000), c2 = new Point(1000, 1200), c3 = new Point(1400, 1200);

		AffineTransform t = TransformBuilder.fourPoint(b0, b1, b2, b3, c0, c1, c2, c3);

		assertEquals(c0, t.transform(b0, new Point()));
		assertEquals(c1, t.transform(b1, new Point()));
		assertEquals(c2, t.transform(b2, new Point()));
		assertEquals(c3, t.transform(b3, new Point()));
	}
}
