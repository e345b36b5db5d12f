/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

/** Told of services found and lost while browsing. */
public interface BrowseListener extends BaseListener
{
	void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

	void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);
}
