/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** An XML content as a DOM document. */
public class DomRepresentation extends Representation
{
	private final Representation source;
	private Document document;

	public DomRepresentation(Representation source)
	{
		super(source.getMediaType());
		this.source = source;
	}

	@Override
	public InputStream getStream() throws IOException
	{
		return source.getStream();
	}

	/** @return the parsed document */
	public Document getDocument() throws IOException
	{
		if (document == null)
		{
			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputStream in = source.getStream();
				try
				{
					document = builder.parse(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (ParserConfigurationException e)
			{
				throw new IOException(e.getMessage());
			}
			catch (SAXException e)
			{
				throw new IOException(e.getMessage());
			}
		}
		return document;
	}
}
