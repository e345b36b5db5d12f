/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.restlet.data.MediaType;

/** The content of a file. */
public class FileRepresentation extends Representation
{
	private final File file;

	public FileRepresentation(File file, MediaType mediaType)
	{
		super(mediaType);
		this.file = file;
	}

	@Override
	public InputStream getStream() throws IOException
	{
		return new FileInputStream(file);
	}
}
