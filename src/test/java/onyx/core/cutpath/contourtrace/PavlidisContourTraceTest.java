package onyx.core.cutpath.contourtrace;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import org.junit.Assume;
import org.junit.Test;

import onyx.core.cutfile.CutPath;
import onyx.framework.utils.Resolution;

public class PavlidisContourTraceTest {

	@Test
	public void tracesEachRegionOnceInCutFileUnits() {
		// a Resolution reads the screen's resolution when its class loads: only with a display (CI's xvfb)
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(10, 10, 30, 20); // pixels 10..39 x 10..29
		g.fillRect(60, 20, 10, 10);
		g.dispose();

		PavlidisContourTrace trace = new PavlidisContourTrace();
		// 254 dpi: one pixel is 0.1 mm, 10 cut file units
		trace.setImage(PlanarImage.wrapRenderedImage(img), new Resolution(254, 254));
		trace.generate();

		// One path per white region, the first region first.
		assertEquals(2, trace.getPaths().size());
		CutPath first = trace.getPaths().get(0);
		// The outline runs through the edge pixels' coordinates, 10..39 and 10..29. The sizes are
		// therefore one pixel short, 29 x 19 pixels, which is 290 x 190. The 10 pixel square
		// likewise gives 90.
		assertEquals(new Rectangle(100, 100, 290, 190), first.calculateBoundingBox());
		assertEquals(true, first.isClosed());
		assertEquals(new Rectangle(600, 200, 90, 90), trace.getPaths().get(1).calculateBoundingBox());
	}
}
