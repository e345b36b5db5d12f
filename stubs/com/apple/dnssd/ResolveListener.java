/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

/** Told when a service has been resolved to its host and port. */
public interface ResolveListener extends BaseListener
{
	void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port,
			TXTRecord txtRecord);
}
