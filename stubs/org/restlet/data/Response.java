/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

import org.restlet.resource.DomRepresentation;
import org.restlet.resource.Representation;

/** A call's response: its status and its entity. */
public class Response
{
	private Status status = Status.SUCCESS_OK;
	private Representation entity;

	/**
	 * The request is dropped here; Restlet keeps it for getRequest.
	 */
	public Response(Request request)
	{
	}

	public Status getStatus()
	{
		return status;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}

	public Representation getEntity()
	{
		return entity;
	}

	public void setEntity(Representation entity)
	{
		this.entity = entity;
	}

	/** @return the entity as an XML document, or null when there is none */
	public DomRepresentation getEntityAsDom()
	{
		return entity == null ? null : new DomRepresentation(entity);
	}
}
