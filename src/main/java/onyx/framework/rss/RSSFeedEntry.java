/*
 * Copies the title, link and description text out of a ROME SyndEntryImpl at construction, so the
 * entry then holds only plain strings.
 */
package onyx.framework.rss;

import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEntryImpl;

/**
 * One item of an {@link RSSFeed}: its title, link and description text.
 */
public class RSSFeedEntry
{
	private final String title;
	private final String link;
	private final String description;

	public RSSFeedEntry(SyndEntryImpl entry)
	{
		title = entry.getTitle();
		link = entry.getLink();
		SyndContent content = entry.getDescription();
		// An entry without a description gives null.
		description = (content == null) ? null : content.getValue();
	}

	public String getTitle()
	{
		return title;
	}

	public String getLink()
	{
		return link;
	}

	public String getDescription()
	{
		return description;
	}
}
