/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

/** A registered service. */
public interface DNSSDRegistration extends DNSSDService
{
}
