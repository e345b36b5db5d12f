/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

import java.net.URI;
import java.net.URISyntaxException;

/** The URI of a resource. */
public class Reference
{
	private final String identifier;

	public Reference(String identifier)
	{
		this.identifier = identifier;
	}

	/** @return the whole URI */
	public String getIdentifier()
	{
		return identifier;
	}

	/** @return the path as the URI has it (still encoded), or null for a URI that cannot be parsed */
	public String getPath()
	{
		try
		{
			return new URI(identifier).getRawPath();
		}
		catch (URISyntaxException e)
		{
			return null;
		}
	}

	/** @return the query string (still encoded), or null */
	public String getQuery()
	{
		try
		{
			return new URI(identifier).getRawQuery();
		}
		catch (URISyntaxException e)
		{
			return null;
		}
	}

	public Form getQueryAsForm()
	{
		return new Form(getQuery());
	}
}
