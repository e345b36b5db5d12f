package onyx.core.cutfile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import onyx.framework.utils.Resolution;

public class CutFileTest {

	/** A file with a cut layer but no preview layer has no preview shapes to scale. */
	@Test
	public void transformedPreviewShapesOfAFileWithoutPreviewLayersAreEmpty() {
		CutFile f = new CutFile();
		CutLayer l = new CutLayer("a");
		l.addPath(CutFileUtilsTest.rect(1000, 1000, 2000, 2000));
		f.addLayer(l);

		assertTrue(f.getTransformedPreviewShapes(new Resolution(254, 254)).isEmpty());
	}
}
