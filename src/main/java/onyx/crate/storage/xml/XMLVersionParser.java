/*
 * Turns a parsed crate XML document into a Crate, using reader to resolve image paths.
 */
package onyx.crate.storage.xml;

import onyx.crate.Crate;
import onyx.crate.storage.ICrateReader;

import org.w3c.dom.Document;

public interface XMLVersionParser
{
	public Crate parser(Document document, ICrateReader reader);
}
