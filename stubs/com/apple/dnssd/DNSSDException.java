/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

/** An operation could not be started. */
public class DNSSDException extends Exception
{
	public DNSSDException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
