/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Resource;

/**
 * Routes a call to the first attached resource whose URI template matches the
 * whole path of the request. A template is a path in which "{name}" stands for
 * one path segment; its value becomes the request attribute "name". The path
 * "/" is the empty template.
 */
public class Router extends Restlet
{
	private static final Pattern VARIABLE = Pattern.compile("\\{([^}]*)\\}");

	private final List<Route> routes = new ArrayList<Route>();

	public Router(Context context)
	{
		super(context);
	}

	/**
	 * Attaches a resource class: a new instance handles each call that matches the template.
	 */
	public void attach(String uriTemplate, Class<? extends Resource> resourceClass)
	{
		routes.add(new Route(uriTemplate, resourceClass));
	}

	@Override
	public void handle(Request request, Response response)
	{
		String path = request.getResourceRef().getPath();
		if (path == null || path.equals("/"))
			path = "";
		for (Route route : routes)
		{
			Matcher m = route.pattern.matcher(path);
			if (m.matches())
			{
				for (int i = 0; i < route.names.size(); i++)
					request.getAttributes().put(route.names.get(i), m.group(i + 1));
				route.handle(getContext(), request, response);
				return;
			}
		}
		response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
	}

	private static class Route
	{
		private final Pattern pattern;
		private final List<String> names = new ArrayList<String>();
		private final Class<? extends Resource> resourceClass;

		Route(String template, Class<? extends Resource> resourceClass)
		{
			this.resourceClass = resourceClass;
			StringBuilder regex = new StringBuilder();
			Matcher m = VARIABLE.matcher(template);
			int last = 0;
			while (m.find())
			{
				regex.append(Pattern.quote(template.substring(last, m.start())));
				regex.append("([^/]+)");
				names.add(m.group(1));
				last = m.end();
			}
			regex.append(Pattern.quote(template.substring(last)));
			pattern = Pattern.compile(regex.toString());
		}

		void handle(Context context, Request request, Response response)
		{
			Resource resource;
			try
			{
				Constructor<? extends Resource> c =
					resourceClass.getConstructor(Context.class, Request.class, Response.class);
				resource = c.newInstance(context, request, response);
			}
			catch (ReflectiveOperationException e)
			{
				response.setStatus(Status.SERVER_ERROR_INTERNAL);
				return;
			}
			resource.handle();
		}
	}
}
