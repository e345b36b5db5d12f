/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.InputRepresentation;
import org.restlet.resource.Representation;

/**
 * An HTTP client. A call that cannot reach its server answers with a connector
 * error status and no entity.
 */
public class Client extends Restlet
{
	/**
	 * The protocol is ignored here; every call goes over HttpURLConnection.
	 */
	public Client(Protocol protocol)
	{
	}

	public Response get(String uri)
	{
		return call("GET", uri, null);
	}

	public Response put(String uri, Representation entity)
	{
		return call("PUT", uri, entity);
	}

	private Response call(String method, String uri, Representation entity)
	{
		Request request = new Request(method, new Reference(uri));
		request.setEntity(entity);
		Response response = new Response(request);
		handle(request, response);
		return response;
	}

	@Override
	public void handle(Request request, Response response)
	{
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(request.getResourceRef().getIdentifier());
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(request.getMethod());
			Representation entity = request.getEntity();
			if (entity != null)
			{
				connection.setDoOutput(true);
				if (entity.getMediaType() != null)
					connection.setRequestProperty("Content-Type", entity.getMediaType().toString());
				OutputStream os = connection.getOutputStream();
				entity.write(os);
				os.close();
			}
			int code = connection.getResponseCode();
			response.setStatus(Status.valueOf(code));
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null)
			{
				byte[] body = Component.readAll(in);
				String type = connection.getContentType();
				if (body.length > 0 || type != null)
					response.setEntity(new InputRepresentation(body,
						type == null ? MediaType.APPLICATION_OCTET_STREAM : MediaType.valueOf(type)));
			}
		}
		catch (IOException | IllegalArgumentException e)
		{
			response.setStatus(Status.CONNECTOR_ERROR_COMMUNICATION);
			response.setEntity(null);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
