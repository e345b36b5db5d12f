/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

/** A character set of a text representation. */
public final class CharacterSet
{
	public static final CharacterSet UTF_8 = new CharacterSet("UTF-8");

	private final String name;

	public CharacterSet(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
