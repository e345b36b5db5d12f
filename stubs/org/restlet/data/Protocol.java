/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

/** A protocol of servers and clients; HTTP only here. */
public final class Protocol
{
	public static final Protocol HTTP = new Protocol();

	private Protocol()
	{
	}
}
