package onyx.core.marks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The marks put around a tile: crop, registration and tile lines.
 */
public class SourceMarkFactoryTest
{
	private final Resolution RES = new Resolution(254.0, 254.0);
	/** 100 by 50 mm. */
	private final ImageDimension SIZE = new ImageDimension(RES, 10000, 5000);

	private Rectangle imageArea(Padding p)
	{
		return new Rectangle(RES.mm2PixelsX(p.getLeftPad()), RES.mm2PixelsY(p.getTopPad()), RES.mm2PixelsX(10000),
			RES.mm2PixelsY(5000));
	}

	/** Resolution reads the screen resolution when it is first loaded: not in a headless run. */
	@BeforeClass
	public static void needsScreen()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void cropMarksSitOutsideTheImageWithinTheirPadding()
	{
		CropSourceMarkFactory crop = new CropSourceMarkFactory();
		Padding pad = ISourceMarkFactory.Factory.getPadding(java.util.Collections.<ISourceMarkFactory> singletonList(crop), RES, false);
		Collection<Annotation> marks = crop.getAnnotations(SIZE, new OverlapMarkInfo(), pad, false, 0);
		assertEquals(8, marks.size());
		Rectangle image = imageArea(pad);
		Rectangle padded = new Rectangle(0, 0, image.width + image.x * 2, image.height + image.y * 2);
		for (Annotation a : marks)
		{
			Rectangle r = a.getPlacement();
			assertTrue(padded.contains(r.getLocation()));
			assertTrue(!image.intersects(new Rectangle(r.x, r.y, Math.max(1, r.width), Math.max(1, r.height))) || r.width == 0
				|| r.height == 0);
		}
	}

	@Test
	public void registrationMarksAreACircleAndCrossOnEachSide()
	{
		RegistrationSourceMarkFactory reg = new RegistrationSourceMarkFactory();
		Padding pad = reg.getPadding(RES, false);
		assertEquals(12, reg.getAnnotations(SIZE, new OverlapMarkInfo(), pad, false, 0).size());
	}

	@Test
	public void tileLinesOnlyOnEdgesNextToOtherTiles()
	{
		ZeroLineTileMarkFactory lines = new ZeroLineTileMarkFactory(java.awt.Color.RED);
		Padding none = lines.getPadding(RES, true);
		assertEquals(0, none.getXPad() + none.getYPad());
		OverlapMarkInfo right = new OverlapMarkInfo(0.0, false, false, false, true);
		assertEquals(0, lines.getAnnotations(SIZE, right, none, false, 0).size());
		ArrayList<Annotation> one = new ArrayList<Annotation>(lines.getAnnotations(SIZE, right, none, true, 0));
		assertEquals(1, one.size());
		assertEquals(RES.mm2PixelsX(10000 - RES.pixels2mmX(1)), one.get(0).getPlacement().x);
	}
}
