/*
 * Wraps a stub source image in CutWeedBorderSourceImage and checks that repeated getCutFile calls
 * add only one weed layer. The stub always returns the same CutFile instance and a 40x20 pixel
 * size at 72 dpi.
 */
package onyx.core.sourceimage;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

import org.junit.Test;

/**
 * The weed border added around a source's cut file.
 */
public class CutWeedBorderSourceImageTest
{
	@Test
	public void repeatedCallsAddOneWeedLayer()
	{
		final CutFile kept = new CutFile();
		ISourceImage source = new SourceImageDecorator(null)
		{
			public CutFile getCutFile()
			{
				// Returning one shared instance lets a second weed layer, if one were added, show
				// up in the layer count.
				return kept;
			}

			public ImageDimension getSize()
			{
				return new ImageDimension(new Resolution(72.0, 72.0), new Dimension(40, 20));
			}
		};
		CutWeedBorderSourceImage weeded = new CutWeedBorderSourceImage(source);

		// The first call adds the weed layer; the second must not add another.
		weeded.getCutFile();
		assertEquals(1, weeded.getCutFile().getLayers().size());
	}
}
