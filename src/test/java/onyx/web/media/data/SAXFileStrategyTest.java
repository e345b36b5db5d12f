package onyx.web.media.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML data strategy on the shipped media map. The element and attribute names the readers
 * match are hidden strings (""), so no printer or media of the map is taken in: the reader
 * finds no manufacturer and every requested path is served as it was asked for.
 */
public class SAXFileStrategyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mediaMapIsReadAsFarAsItsNamesAllow() throws Exception {
		URL map = SAXFileStrategyTest.class.getResource("/onyx/web/media/media.xml");
		InputStream in = map.openStream();
		try {
			MediaXmlReader reader = new MediaXmlReader(in);
			reader.read();
			assertTrue(reader.getManufacturers().isEmpty());
		} finally {
			in.close();
		}

		SAXFileStrategy strategy = new SAXFileStrategy(new File(map.toURI()));
		strategy.checkFiles(folder.newFolder("media").getPath(), null);
		assertEquals("Sample/Glossy Photo.zip", strategy.getBackingMediaPath("Sample/Glossy Photo.zip"));
	}
}
