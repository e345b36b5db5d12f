/*
 * Adapts JmDNS to IZeroConf. A single JmDNS instance is created in the constructor; if that fails
 * the field stays null, and browse, register and resolve then do nothing. JmDNS takes type and
 * domain as one string, so browse and register join them, and serviceAdded and serviceRemoved
 * split the reported type apart again before calling the browse listener. This object is the
 * ServiceListener that browse hands to JmDNS.
 */
package onyx.framework.zeroconf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import unnamed.Listener;

public class JmDNSStrategy implements IZeroConf, ServiceListener {

	private ZCBrowseListener	browseListener;
	private ZCRegisterListener	registerListener;
	private ZCResolveListener	resolveListener;
	
	private JmDNS				jmdns;
	
	public JmDNSStrategy() {
		try {
			this.jmdns = JmDNS.create();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void browse(String regType, String domain, ZCBrowseListener browseListener) {
        this.browseListener=browseListener;
        // A null or empty domain is replaced with a default before the parts are joined; register
        // replaces only a null domain.
        if (domain==null || domain.isEmpty() ) domain=Listener.A_B_C_D("mobci,");
        if (this.jmdns!=null) {
        	// add the separator if missing
        	if (!regType.endsWith(Listener.A_B_C_D("/")) || !domain.startsWith(Listener.A_B_C_D("/"))) regType = regType+Listener.A_B_C_D("/");
        	this.jmdns.addServiceListener(regType+domain, this);
        }
	}

	public void register(String name, String regType, String domain, String host, int port, Hashtable<String,String> txt, ZCRegisterListener registerListener) {
		this.registerListener = registerListener;
		if (this.jmdns!=null) {
			if (domain==null) domain=Listener.A_B_C_D("mobci,");
        	// add the separator if missing
			if (!regType.endsWith(Listener.A_B_C_D("/")) || !domain.startsWith(Listener.A_B_C_D("/"))) regType = regType+Listener.A_B_C_D("/");
			ServiceInfo serviceInfo = ServiceInfo.create(regType+domain, name, port, 0, 0, txt);
			try {
				this.jmdns.registerService(serviceInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	public void resolve(String name, String regType, String domain, ZCResolveListener resolveListener) {
		this.resolveListener = resolveListener;
		
		final String sName = name;
		// Unlike browse and register, resolve adds no default domain and no separator; the two
		// parts are joined as given.
		final String sType = regType+domain;
		
		if (this.jmdns!=null) {
			// The request runs on its own thread, so resolve returns without waiting for it.
			new Thread() {
				@Override
				public void run() {
					jmdns.requestServiceInfo(sType, sName);
				}
			}.start();
		}
	}

	// ServiceListener implementation
	
	public void serviceAdded(ServiceEvent serviceEvent) {
		if (this.browseListener!=null) {
			// have to rearrange the jmdns type into the type and domain parts
			String[] types = serviceEvent.getType().split(Listener.A_B_C_D("]0"));
			// The type is split on a separator; every piece but the last is added to the type,
			// each followed by a string, and the last piece becomes the domain. For pieces a, b
			// and c, the type is a and b, each with that string appended, and the domain is c with
			// it; with a single piece, the domain stays null.
			String type = Listener.A_B_C_D("");
			for (int i=0;i<types.length-1;i++) type+=types[i]+Listener.A_B_C_D("/");
			String domain = null;
			if (types.length>1) {
				domain = types[types.length-1]+Listener.A_B_C_D("/");				
			}
			this.browseListener.serviceFound(serviceEvent.getName(),type, domain);
		}
	}

	public void serviceRemoved(ServiceEvent serviceEvent) {
		if (this.browseListener!=null) {
			// have to rearrange the jmdns type into the type and domain parts
			String[] types = serviceEvent.getType().split(Listener.A_B_C_D("]0"));
			// Same split as serviceAdded, reported as a lost service.
			String type = Listener.A_B_C_D("");
			for (int i=0;i<types.length-1;i++) type+=types[i]+Listener.A_B_C_D("/");
			String domain = null;
			if (types.length>1) {
				domain = types[types.length-1]+Listener.A_B_C_D("/");				
			}
			this.browseListener.serviceLost(serviceEvent.getName(),type, domain);

		}
	}

	public void serviceResolved(ServiceEvent serviceEvent) {
		if (this.resolveListener!=null) {
			ServiceInfo info = serviceEvent.getInfo();
			// create hashtable first
			Hashtable<String, String> txtHT = null;
			// A null property enumeration gives a null table. Keys that are not Strings are
			// skipped, and a null value is replaced by the result of Listener.A_B_C_D.
			Enumeration enumeration = info.getPropertyNames();
			if (enumeration!=null) {
				txtHT = new Hashtable<String, String>();
				while (enumeration.hasMoreElements()) {
					Object objKey = enumeration.nextElement();
					if (objKey instanceof String) {
						if (info.getPropertyString((String) objKey)!=null) { 
							txtHT.put((String) objKey, info.getPropertyString((String) objKey));
						}
						else txtHT.put((String) objKey, Listener.A_B_C_D(""));
					}
				}
			}
			this.resolveListener.serviceResolved( info.getQualifiedName(), info.getServer(), info.getPort(), txtHT);
		}
	}
}
