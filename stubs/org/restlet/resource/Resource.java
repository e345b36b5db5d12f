/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import java.util.ArrayList;
import java.util.List;

import org.restlet.Application;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;

/**
 * A resource that a router made for one call. GET answers with the
 * representation of the first variant; PUT stores and POST accepts the
 * request's entity where the resource allows it; other methods are not allowed.
 */
public class Resource
{
	private final Request request;
	private final Response response;
	private final List<Variant> variants = new ArrayList<Variant>();

	public Resource(Context context, Request request, Response response)
	{
		this.request = request;
		this.response = response;
	}

	public Request getRequest()
	{
		return request;
	}

	public Response getResponse()
	{
		return response;
	}

	/** @return the application the call reached */
	public Application getApplication()
	{
		return Application.getCurrent();
	}

	/** @return the variants the resource can be represented in */
	public List<Variant> getVariants()
	{
		return variants;
	}

	public boolean allowPost()
	{
		return false;
	}

	public boolean allowPut()
	{
		return false;
	}

	/** @return the representation of the resource in a variant, or null if there is none */
	public Representation represent(Variant variant) throws ResourceException
	{
		return null;
	}

	/** Accepts a posted entity. */
	public void acceptRepresentation(Representation entity) throws ResourceException
	{
		response.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
	}

	/** Stores a put entity. */
	public void storeRepresentation(Representation entity) throws ResourceException
	{
		response.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
	}

	/** Handles the call by its method. */
	public void handle()
	{
		String method = request.getMethod();
		try
		{
			if ("GET".equals(method))
			{
				Representation r = variants.isEmpty() ? null : represent(variants.get(0));
				if (r == null)
					response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
				else
					response.setEntity(r);
			}
			else if ("POST".equals(method) && allowPost())
				acceptRepresentation(request.getEntity());
			else if ("PUT".equals(method) && allowPut())
				storeRepresentation(request.getEntity());
			else
				response.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
		}
		catch (ResourceException e)
		{
			response.setStatus(e.getStatus());
		}
	}
}
