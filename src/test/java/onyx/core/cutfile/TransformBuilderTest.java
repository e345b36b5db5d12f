package onyx.core.cutfile;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class TransformBuilderTest {

	/** Four corner marks of a file mapped onto the four positions a cutter measured for them. */
	@Test
	public void perspectiveQuadMapsEachMarkOntoItsMeasuredPosition() {
		Point tl = new Point(0, 0), tr = new Point(10000, 0), bl = new Point(0, 5000), br = new Point(10000, 5000);
		Point mtl = new Point(0, 0), mtr = new Point(10020, 35), mbr = new Point(9990, 5040), mbl = new Point(-15, 4980);

		// Corners go clockwise, tl, tr, br, bl, in both groups. The declarations above list bl
		// before br, so the order of the arguments matters.
		PerspectivePointTransformer t = TransformBuilder.perspectiveQuad(tl, tr, br, bl, mtl, mtr, mbr, mbl);

		assertEquals(mtl, t.transform(tl));
		assertEquals(mtr, t.transform(tr));
		assertEquals(mbr, t.transform(br));
		assertEquals(mbl, t.transform(bl));
		// a point inside lands between them
		Point mid = t.transform(new Point(5000, 2500));
		// The mean of the measured corners is x (0+10020+9990-15)/4 ≈ 4999 and y
		// (0+35+5040+4980)/4 ≈ 2514. A perspective map need not land on the mean, hence the 30
		// unit tolerance.
		assertEquals(5000, mid.x, 30);
		assertEquals(2510, mid.y, 30);
	}
}
