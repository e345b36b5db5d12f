/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.ext.fileupload;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.restlet.data.Request;
import org.restlet.resource.Representation;

/** Parses a multipart form request's entity into file items (with Commons FileUpload). */
public class RestletFileUpload extends FileUpload
{
	public RestletFileUpload(FileItemFactory factory)
	{
		super(factory);
	}

	public List<FileItem> parseRequest(Request request) throws FileUploadException
	{
		final Representation entity = request.getEntity();
		if (entity == null)
			throw new FileUploadException("the request has no entity");
		return parseRequest(new RequestContext()
		{
			public String getCharacterEncoding()
			{
				return entity.getCharacterSet() == null ? null : entity.getCharacterSet().getName();
			}

			public String getContentType()
			{
				return entity.getMediaType() == null ? null : entity.getMediaType().toString();
			}

			// A fixed -1 (unknown) here; Restlet reports the entity's size.
			public int getContentLength()
			{
				return -1;
			}

			public InputStream getInputStream() throws IOException
			{
				return entity.getStream();
			}
		});
	}
}
