/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The parameters of a query string (name=value pairs joined by "&"). */
public class Form
{
	private final List<Parameter> parameters = new ArrayList<Parameter>();

	/** @param query the query string (without the "?"), or null */
	public Form(String query)
	{
		if (query == null || query.length() == 0)
			return;
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? null : pair.substring(eq + 1);
			parameters.add(new Parameter(decode(name), value == null ? null : decode(value)));
		}
	}

	/** @return the first parameter of the name, or null */
	public Parameter getFirst(String name)
	{
		for (Parameter p : parameters)
		{
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
		catch (IllegalArgumentException e)
		{
			return s;
		}
	}
}
