/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

/** The status of a response: an HTTP status code, or a connector error (1000 and above). */
public final class Status
{
	public static final Status SUCCESS_OK = new Status(200);
	public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400);
	public static final Status CLIENT_ERROR_NOT_FOUND = new Status(404);
	public static final Status CLIENT_ERROR_METHOD_NOT_ALLOWED = new Status(405);
	public static final Status SERVER_ERROR_INTERNAL = new Status(500);
	public static final Status CONNECTOR_ERROR_COMMUNICATION = new Status(1001);
	public static final Status CONNECTOR_ERROR_INTERNAL = new Status(1002);

	private final int code;

	public Status(int code)
	{
		this.code = code;
	}

	public static Status valueOf(int code)
	{
		for (Status s : new Status[] { SUCCESS_OK, CLIENT_ERROR_BAD_REQUEST,
				CLIENT_ERROR_NOT_FOUND, CLIENT_ERROR_METHOD_NOT_ALLOWED, SERVER_ERROR_INTERNAL,
				CONNECTOR_ERROR_COMMUNICATION, CONNECTOR_ERROR_INTERNAL })
		{
			if (s.code == code)
				return s;
		}
		return new Status(code);
	}

	public int getCode()
	{
		return code;
	}
}
