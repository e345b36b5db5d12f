/*
 * Reads an RSS 2.0 feed from a local file through its URL and checks the channel description and
 * each item's title, link and description.
 */
package onyx.framework.rss;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSSFeedTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A feed's items come out with their titles, links and descriptions. */
	@Test
	public void readsEntries() throws Exception
	{
		File file = folder.newFile("news.xml");
		// The second item has no description element, to show how a missing field is reported.
		String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title><link>http://localhost/</link>"
				+ "<description>Updates</description>"
				+ "<item><title>New media</title><link>http://localhost/media</link><description>Paper profiles</description></item>"
				+ "<item><title>Driver</title><link>http://localhost/driver</link></item></channel></rss>";
		Files.write(file.toPath(), rss.getBytes(StandardCharsets.UTF_8));
		// A file URL keeps the test off the network.
		RSSFeed feed = new RSSFeed(file.toURI().toURL());
		assertEquals("Updates", feed.getDescription());
		List<RSSFeedEntry> entries = feed.getEntries();
		assertEquals(2, entries.size());
		assertEquals("New media", entries.get(0).getTitle());
		assertEquals("http://localhost/media", entries.get(0).getLink());
		assertEquals("Paper profiles", entries.get(0).getDescription());
		// An item without a description gives null for it.
		assertEquals(null, entries.get(1).getDescription());
	}
}
