/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;

/** Content received over HTTP, held in memory; its character set comes from its media type. */
public class InputRepresentation extends Representation
{
	private final byte[] content;

	public InputRepresentation(byte[] content, MediaType mediaType)
	{
		super(mediaType);
		this.content = content;
		String charset = mediaType == null ? null : mediaType.getParameter("charset");
		if (charset != null)
			setCharacterSet(new CharacterSet(charset));
	}

	@Override
	public InputStream getStream()
	{
		return new ByteArrayInputStream(content);
	}
}
