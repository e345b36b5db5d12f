package onyx.framework.media.jai.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import onyx.framework.utils.Justification;

/**
 * The text annotation of variable data: how each fit sizes the placement or the font, and that
 * painting fills the background and draws the text inside the placement.
 */
public class ParagraphAnnotationTest {

	private static final String TEXT = "several words that cannot stand on one short line";
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 20);

	@Test
	public void fitsSizeThePlacementOrTheFont() {
		ParagraphAnnotation wrap = new ParagraphAnnotation(TEXT, FONT, new Rectangle(0, 0, 80, 10), null,
				ParagraphAnnotation.Fit.WrapX, new Justification());
		assertEquals(80, wrap.getPlacement().width);
		assertTrue(wrap.getPlacement().height > 3 * 20);

		ParagraphAnnotation single = new ParagraphAnnotation(TEXT, FONT, new Rectangle(0, 0, 80, 10), null,
				ParagraphAnnotation.Fit.SingleLine, new Justification());
		assertTrue(single.getPlacement().width > 300);

		ParagraphAnnotation shrink = new ParagraphAnnotation(TEXT, FONT, new Rectangle(0, 0, 200, 40), null,
				ParagraphAnnotation.Fit.ShrinkFill, new Justification());
		assertEquals(new Rectangle(0, 0, 200, 40), shrink.getPlacement());
		// at 20 points the text needs three lines (over 60 pixels); shrunk, all of it lies in the 40
		BufferedImage im = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 100);
		shrink.paint(g);
		g.dispose();
		assertTrue(darkPixels(im, 0, 40) > 50);
		assertEquals(0, darkPixels(im, 40, 100));
	}

	private static int darkPixels(BufferedImage im, int fromY, int toY) {
		int n = 0;
		for (int y = fromY; y < toY; y++) {
			for (int x = 0; x < im.getWidth(); x++) {
				if ((im.getRGB(x, y) & 0xff) < 128) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void paintFillsTheBackgroundAndDrawsTheTextInside() {
		ParagraphAnnotation p = new ParagraphAnnotation("MM", FONT, new Rectangle(10, 10, 100, 40), Color.YELLOW,
				ParagraphAnnotation.Fit.WrapX,
				new Justification(Justification.Justify.TOP, Justification.Justify.RIGHT));
		BufferedImage im = new BufferedImage(130, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		p.paint(g);
		g.dispose();
		assertEquals(Color.YELLOW.getRGB(), im.getRGB(11, 11));
		assertEquals(Color.BLACK.getRGB(), im.getRGB(5, 5) | 0xff000000);
		int dark = 0;
		int darkLeft = 0;
		for (int x = 10; x < 110; x++) {
			for (int y = 10; y < 50; y++) {
				Color c = new Color(im.getRGB(x, y));
				if (c.getBlue() < 100 && c.getRed() < 100) {
					dark++;
					if (x < 40) {
						darkLeft++;
					}
				}
			}
		}
		assertTrue(dark > 10);
		// right justified: nothing drawn at the left of the box
		assertEquals(0, darkLeft);
	}
}
