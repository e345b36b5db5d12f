/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.InputRepresentation;
import org.restlet.resource.Representation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A component: its HTTP servers hand each call to the restlet attached to its
 * default host. The servers listen on every address of this machine.
 */
public class Component extends Restlet
{
	private final ServerList servers = new ServerList();
	private final VirtualHost defaultHost = new VirtualHost();

	public ServerList getServers()
	{
		return servers;
	}

	public VirtualHost getDefaultHost()
	{
		return defaultHost;
	}

	/** Starts the servers. */
	public synchronized void start() throws Exception
	{
		for (int port : servers.ports)
		{
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", new Handler());
			server.setExecutor(EXECUTOR);
			server.start();
		}
	}

	@Override
	public void handle(Request request, Response response)
	{
		defaultHost.handle(request, response);
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "restlet-http");
			t.setDaemon(true);
			return t;
		}
	});

	/** The servers of a component. */
	public static class ServerList
	{
		private final List<Integer> ports = new ArrayList<Integer>();

		/** Adds a server of the protocol (HTTP) on a port. */
		public void add(Protocol protocol, int port)
		{
			ports.add(port);
		}
	}

	/** The host that the calls of a component's servers reach. */
	public static class VirtualHost extends Restlet
	{
		private Restlet attached;

		/** Attaches the restlet (an application) that handles the calls. */
		public void attach(Restlet restlet)
		{
			if (restlet.getContext() == null)
				restlet.setContext(new Context());
			attached = restlet;
		}

		@Override
		public void handle(Request request, Response response)
		{
			if (attached == null)
				super.handle(request, response);
			else
				attached.handle(request, response);
		}
	}

	/** Turns an HTTP exchange into a call and the call's response back into HTTP. */
	private class Handler implements HttpHandler
	{
		public void handle(HttpExchange exchange) throws IOException
		{
			try
			{
				String uri = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().toString();
				Request request = new Request(exchange.getRequestMethod(), new Reference(uri));
				byte[] body = readAll(exchange.getRequestBody());
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (body.length > 0 || contentType != null)
					request.setEntity(new InputRepresentation(body,
						contentType == null ? MediaType.APPLICATION_OCTET_STREAM : MediaType.valueOf(contentType)));
				Response response = new Response(request);
				try
				{
					Component.this.handle(request, response);
				}
				catch (RuntimeException | Error e)
				{
					// a failing resource (or one whose classes cannot load) answers as a failed call
					e.printStackTrace();
					response.setStatus(Status.SERVER_ERROR_INTERNAL);
					response.setEntity(null);
				}
				send(exchange, response);
			}
			finally
			{
				exchange.close();
			}
		}

		private void send(HttpExchange exchange, Response response) throws IOException
		{
			Representation entity = response.getEntity();
			byte[] out = new byte[0];
			if (entity != null)
			{
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				entity.write(buffer);
				out = buffer.toByteArray();
				String type = entity.getMediaType() == null ? null : entity.getMediaType().toString();
				if (type != null)
				{
					if (entity.getCharacterSet() != null)
						type += "; charset=" + entity.getCharacterSet().getName();
					exchange.getResponseHeaders().set("Content-Type", type);
				}
				if (entity.isDownloadable())
				{
					String name = entity.getDownloadName();
					exchange.getResponseHeaders().set("Content-Disposition",
						name == null ? "attachment" : "attachment; filename=\"" + name + "\"");
				}
			}
			Status status = response.getStatus();
			int code = status.getCode() >= 1000 ? 500 : status.getCode();
			if (entity == null)
			{
				exchange.sendResponseHeaders(code, -1);
				return;
			}
			exchange.sendResponseHeaders(code, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
