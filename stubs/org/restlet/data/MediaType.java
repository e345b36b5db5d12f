/*
 * Small working replacement for the Restlet 1.x web framework (not served by any registry here),
 * written from the calls the queue agent makes. HTTP is served for real on the JDK's own
 * HTTP server (com.sun.net.httpserver) and sent with java.net.HttpURLConnection.
 */
package org.restlet.data;

import java.util.Locale;

/**
 * A media (content) type, such as "text/xml", with its parameters (such as a
 * multipart boundary) as they were given.
 */
public final class MediaType
{
	public static final MediaType TEXT_XML = new MediaType("text/xml");
	public static final MediaType TEXT_HTML = new MediaType("text/html");
	public static final MediaType TEXT_PLAIN = new MediaType("text/plain");
	public static final MediaType APPLICATION_ZIP = new MediaType("application/zip");
	public static final MediaType APPLICATION_OCTET_STREAM = new MediaType("application/octet-stream");
	public static final MediaType MULTIPART_FORM_DATA = new MediaType("multipart/form-data");

	private final String name;
	private final String parameters;

	public MediaType(String name)
	{
		this(name, null);
	}

	private MediaType(String name, String parameters)
	{
		this.name = name.trim().toLowerCase(Locale.ROOT);
		this.parameters = parameters;
	}

	/**
	 * @param value a content type header, "type/subtype; parameters"
	 */
	public static MediaType valueOf(String value)
	{
		int semi = value.indexOf(';');
		if (semi < 0)
			return new MediaType(value);
		return new MediaType(value.substring(0, semi), value.substring(semi + 1).trim());
	}

	/**
	 * @return the value of a parameter (such as "charset"), or null
	 */
	public String getParameter(String parameter)
	{
		if (parameters == null)
			return null;
		for (String p : parameters.split(";"))
		{
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(parameter))
			{
				String v = p.substring(eq + 1).trim();
				if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	/**
	 * @param ignoreParameters compare the types only
	 */
	public boolean equals(MediaType other, boolean ignoreParameters)
	{
		if (other == null || !name.equals(other.name))
			return false;
		if (ignoreParameters)
			return true;
		return parameters == null ? other.parameters == null : parameters.equals(other.parameters);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof MediaType) && equals((MediaType) o, false);
	}

	@Override
	public String toString()
	{
		return parameters == null ? name : name + "; " + parameters;
	}
}
