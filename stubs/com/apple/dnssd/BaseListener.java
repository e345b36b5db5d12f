/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

/** Told when an operation fails. */
public interface BaseListener
{
	void operationFailed(DNSSDService service, int errorCode);
}
