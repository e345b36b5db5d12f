/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet;

import org.restlet.data.Request;
import org.restlet.data.Response;

/**
 * An application: its root restlet (made once by {@link #createRoot()}) handles
 * every call that reaches the application.
 */
public class Application extends Restlet
{
	private static final ThreadLocal<Application> CURRENT = new ThreadLocal<Application>();

	private Restlet root;

	/** @return the application handling the current call on this thread, or null */
	public static Application getCurrent()
	{
		return CURRENT.get();
	}

	/** @return the root restlet of the application; none by default */
	public Restlet createRoot()
	{
		return null;
	}

	public synchronized Restlet getRoot()
	{
		if (root == null)
			root = createRoot();
		return root;
	}

	@Override
	public void handle(Request request, Response response)
	{
		Application previous = CURRENT.get();
		CURRENT.set(this);
		try
		{
			Restlet r = getRoot();
			if (r == null)
				super.handle(request, response);
			else
				r.handle(request, response);
		}
		finally
		{
			CURRENT.set(previous);
		}
	}
}
