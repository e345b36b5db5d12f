package onyx.framework.controls;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * A read-only HTML pane whose links open in the system browser. It shows the given HTML
 * text or a single link (text and address).
 */
public class HyperlinkPane extends JEditorPane
{
	/**
	 * @param text the HTML text, or the link text when a link is given
	 * @param link the address the text links to, or null
	 * @throws IOException as JEditorPane's constructors may (not thrown for a text or a link)
	 */
	public HyperlinkPane(String text, String link) throws IOException
	{
		// Without a link, the text is shown as given.
		super(Listener.A_B_C_D(""), (link == null) ? text : Listener.A_B_C_D("") + link + Listener.A_B_C_D("") + text + Listener.A_B_C_D(""));
		init();
	}

	/** Shows the text as a link to the URL; an IOException tells that there is no URL. */
	public HyperlinkPane(URL link, String text) throws IOException
	{
		// checked runs before toString, so a null URL raises an IOException instead of a
		// NullPointerException.
		this(text, checked(link).toString());
	}

	private static URL checked(URL link) throws IOException
	{
		if (link == null) throw new IOException(Listener.A_B_C_D(""));
		return link;
	}

	private void init()
	{
		setEditable(false);
		setOpaque(false);
		addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Only clicks open a link, not hovering.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					// A link whose address doesn't form a URL has no URL, so its description is
					// opened instead.
					String url = (e.getURL() != null) ? e.getURL().toString() : e.getDescription();
					try
					{
						BrowserControl.displayURL(url);
					}
					catch (Exception ex)
					{
						// Failing to open the browser is only logged.
						ErrorLog.getInstance().logWarning(ex.toString());
					}
				}
			}
		});
	}
}
