/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

import java.io.IOException;
import java.util.Enumeration;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Browsing, registering and resolving services, through one shared JmDNS instance. Types are
 * given as "_type._tcp" with a domain ("local." when none).
 */
public class DNSSD
{
	private static JmDNS jmdns;

	private DNSSD()
	{
	}

	private static synchronized JmDNS jmdns() throws DNSSDException
	{
		if (jmdns == null)
		{
			try
			{
				jmdns = JmDNS.create();
			}
			catch (IOException e)
			{
				throw new DNSSDException("mDNS not available", e);
			}
		}
		return jmdns;
	}

	static String fullType(String regType, String domain)
	{
		String type = regType.endsWith(".") ? regType : regType + ".";
		String dom = (domain == null || domain.length() == 0) ? "local." : domain;
		return type + (dom.endsWith(".") ? dom : dom + ".");
	}

	/**
	 * This stub ignores flags and ifIndex and reports 0 for both in each callback, unlike Apple's
	 * library, which reports the real flags and interface index.
	 */
	public static DNSSDService browse(int flags, int ifIndex, final String regType, final String domain,
			final BrowseListener listener) throws DNSSDException
	{
		final JmDNS dns = jmdns();
		final String type = fullType(regType, domain);
		final DNSSDService[] service = new DNSSDService[1];
		final ServiceListener serviceListener = new ServiceListener()
		{
			public void serviceAdded(ServiceEvent event)
			{
				listener.serviceFound(service[0], 0, 0, event.getName(), regType, domain);
			}

			public void serviceRemoved(ServiceEvent event)
			{
				listener.serviceLost(service[0], 0, 0, event.getName(), regType, domain);
			}

			public void serviceResolved(ServiceEvent event)
			{
			}
		};
		service[0] = new DNSSDService()
		{
		};
		dns.addServiceListener(type, serviceListener);
		return service[0];
	}

	public static DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType, String domain,
			String host, int port, TXTRecord txtRecord, RegisterListener listener) throws DNSSDException
	{
		final JmDNS dns = jmdns();
		final ServiceInfo info = (txtRecord == null)
				? ServiceInfo.create(fullType(regType, domain), serviceName, port, "")
				: ServiceInfo.create(fullType(regType, domain), serviceName, port, 0, 0, txtRecord.toMap());
		try
		{
			dns.registerService(info);
		}
		catch (IOException e)
		{
			throw new DNSSDException("registration failed", e);
		}
		DNSSDRegistration registration = new DNSSDRegistration()
		{
		};
		if (listener != null)
			listener.serviceRegistered(registration, 0, info.getName(), regType, domain);
		return registration;
	}

	public static DNSSDService resolve(int flags, int ifIndex, final String serviceName, final String regType,
			final String domain, final ResolveListener listener) throws DNSSDException
	{
		final JmDNS dns = jmdns();
		final DNSSDService service = new DNSSDService()
		{
		};
		Thread thread = new Thread("DNSSD resolve " + serviceName)
		{
			@Override
			public void run()
			{
				// This stub waits at most 5000 ms and then reports failure, unlike Apple's
				// resolve, which keeps running until it is stopped.
				ServiceInfo info = dns.getServiceInfo(fullType(regType, domain), serviceName, 5000);
				if (info == null)
				{
					listener.operationFailed(service, -65563); // timeout
					return;
				}
				TXTRecord txt = new TXTRecord();
				for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements();)
				{
					String key = names.nextElement();
					txt.set(key, info.getPropertyString(key));
				}
				String[] hosts = info.getHostAddresses();
				String host = (info.getServer() != null && info.getServer().length() > 0) ? info.getServer()
						: (hosts.length > 0 ? hosts[0] : null);
				listener.serviceResolved(service, 0, 0, info.getQualifiedName(), host, info.getPort(), txt);
			}
		};
		thread.setDaemon(true);
		thread.start();
		return service;
	}
}
