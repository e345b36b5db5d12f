/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.restlet.data.MediaType;

/** Text content; it is encoded in its character set (UTF-8 when it has none). */
public class StringRepresentation extends Representation
{
	private final CharSequence text;

	public StringRepresentation(CharSequence text, MediaType mediaType)
	{
		super(mediaType);
		this.text = text;
	}

	@Override
	public InputStream getStream()
	{
		return new ByteArrayInputStream(String.valueOf(text).getBytes(charset()));
	}
}
