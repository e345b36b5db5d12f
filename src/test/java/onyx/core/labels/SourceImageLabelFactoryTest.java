package onyx.core.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A label printed below an image: the space it takes and where it goes. The date, job name and size
 * parts of the text are read from hidden strings (getString stops in the log), so the label tested
 * carries only its comment.
 */
public class SourceImageLabelFactoryTest
{
	/** Resolution reads the screen resolution when it is first loaded: not in a headless run. */
	@BeforeClass
	public static void needsScreen()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void labelBelowTheImageTakesBottomPaddingAndSitsUnderIt()
	{
		SourceImageLabel label = new SourceImageLabel(null, "Proof 1");
		label.setDisplayDateTime(false);
		label.setDisplayPrintMode(false);
		ImageDimension size = new ImageDimension(new Resolution(100.0, 100.0), 10000, 5000);

		Padding p = SourceImageLabelFactory.getPadding(label, size);
		assertEquals(0, p.getTopPad());
		assertTrue(p.getBottomPad() > 0);

		ArrayList<Annotation> a = new ArrayList<Annotation>(SourceImageLabelFactory.getAnnotations(label, size, p));
		assertEquals(1, a.size());
		assertEquals(size.getHeightPixels() + size.getResolution().mm2PixelsX(p.getBottomPad()), a.get(0).getPlacement().y);
	}
}
