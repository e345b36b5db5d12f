/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

/** Told when a service has been registered. */
public interface RegisterListener extends BaseListener
{
	void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType, String domain);
}
