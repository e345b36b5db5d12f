/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import org.restlet.data.MediaType;

/** A form a resource can be represented in: its media type. */
public class Variant
{
	private final MediaType mediaType;

	public Variant(MediaType mediaType)
	{
		this.mediaType = mediaType;
	}

	public MediaType getMediaType()
	{
		return mediaType;
	}
}
