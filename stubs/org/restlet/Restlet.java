/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet;

import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;

/** Something that handles a call: a request and its response. */
public class Restlet
{
	private Context context;

	public Restlet()
	{
		this(null);
	}

	public Restlet(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/** Handles a call; a plain restlet answers that nothing is found. */
	public void handle(Request request, Response response)
	{
		response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
	}
}
