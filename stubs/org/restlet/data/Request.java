/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.restlet.resource.Representation;

/** A call's request: its method, its resource URI, its attributes and its entity. */
public class Request
{
	private final String method;
	private final Reference resourceRef;
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	private Representation entity;

	public Request(String method, Reference resourceRef)
	{
		this.method = method;
		this.resourceRef = resourceRef;
	}

	/** @return the method name, such as GET */
	public String getMethod()
	{
		return method;
	}

	public Reference getResourceRef()
	{
		return resourceRef;
	}

	/** @return the attributes, such as the values of the URI template's variables */
	public Map<String, Object> getAttributes()
	{
		return attributes;
	}

	public Representation getEntity()
	{
		return entity;
	}

	public void setEntity(Representation entity)
	{
		this.entity = entity;
	}
}
