/*
 * Adapts the DNSSD library to IZeroConf: browse, register and resolve start DNSSD operations, and
 * DNSSD callbacks are turned into calls on the ZC listeners. One listener of each kind is kept in
 * a field, so each new call replaces the listener stored by the previous call of that kind. DNSSD
 * exceptions are printed and not passed on, so the caller hears nothing when an operation fails to
 * start.
 */
package onyx.framework.zeroconf;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.Listener;

public class BonjourStrategy implements IZeroConf, BrowseListener, RegisterListener, ResolveListener  {

	private ZCBrowseListener	browseListener;
	private ZCRegisterListener	registerListener;
	private ZCResolveListener	resolveListener;
	
	public void browse(String regType, String domain, ZCBrowseListener listener) {
        this.browseListener=listener;
		// DNSSD gets a SwingBrowseListener built around this object rather than this object
		// itself.
		SwingBrowseListener browseListener = new SwingBrowseListener( this );
		try {
			DNSSD.browse( 0, 0, regType, domain, browseListener );
		}
		catch ( DNSSDException e ) {
			e.printStackTrace();
		}
		
		
	}

	public void register(String name, String regType, String domain, String host, int port, Hashtable<String, String> txtHT, ZCRegisterListener listener) {
		this.registerListener = listener;
		try {
			TXTRecord record = null;
			// With no table the record stays null and the service is registered without TXT data;
			// otherwise every key and value pair of the table is copied into the record.
			if (txtHT!=null) {
				record = new TXTRecord();
				Enumeration enumeration = txtHT.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					record.set(key, txtHT.get(key));
				} 
			}
			// This object is passed as the RegisterListener, so a successful registration arrives
			// in serviceRegistered below.
			DNSSD.register( 0, 0, name, regType, domain, host, port, record, this );
		}
		catch ( DNSSDException e ) {
			e.printStackTrace();
		}
	}
	public void resolve(String name, String regType, String domain, ZCResolveListener listener) {
		this.resolveListener = listener;
		// As in browse, DNSSD gets a SwingResolveListener built around this object rather than
		// this object itself.
		SwingResolveListener resolveListener = new SwingResolveListener( this );
		try {
			DNSSD.resolve( 0, 0,  name, regType, domain, resolveListener);
		}
		catch ( DNSSDException e ) {
			e.printStackTrace();
		}
	}
	
	

	// BrowseListener
	public void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
		if (this.browseListener!=null) this.browseListener.serviceFound(serviceName, regType, domain);
	}
	public void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
		if (this.browseListener!=null) this.browseListener.serviceLost(serviceName, regType, domain);
	}
	/**
	 * Failures are reported only through the browse listener, and nothing is sent when none is
	 * set; ZCRegisterListener and ZCResolveListener have no failure callback.
	 */
	public void operationFailed(DNSSDService service, int errorCode) {
		if (this.browseListener!=null) this.browseListener.operationFailed(errorCode);
	}
	
	// RegisterListener
	public void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType, String domain) {
		if (this.registerListener!=null) this.registerListener.serviceRegistered(serviceName, regType, domain);		
	}
	
	// ResolveListener
	public void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port, TXTRecord txtRecord) {
		if (this.resolveListener!=null) {
			// first build the Hashtable
			Hashtable<String, String> txtHT = null;
			// A null or empty TXT record gives the listener a null table, not an empty one.
			// Entries with a null or empty key are dropped, and a null value is replaced by the
			// result of Listener.A_B_C_D, so no null value is put in the table.
			if (txtRecord!=null && txtRecord.size()>0) {
				txtHT = new Hashtable<String, String>();
				for (int i=0;i<txtRecord.size();i++) {
					String key=txtRecord.getKey(i);
					if (key!=null && key.length()>0) {
						if (txtRecord.getValueAsString(i)!=null) {
							txtHT.put(key, txtRecord.getValueAsString(i));							
						}
						else txtHT.put(key, Listener.A_B_C_D(""));
					}
				}
			}
			this.resolveListener.serviceResolved(fullName, hostName, port, txtHT);
		}
	}
	
}
