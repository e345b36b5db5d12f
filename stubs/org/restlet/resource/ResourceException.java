/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.resource;

import org.restlet.data.Status;

/** Thrown by a resource to answer a call with an error status. */
public class ResourceException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final Status status;

	public ResourceException(Status status)
	{
		super(Integer.toString(status.getCode()));
		this.status = status;
	}

	public Status getStatus()
	{
		return status;
	}
}
