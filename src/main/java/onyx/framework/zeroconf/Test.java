/*
 * Exercises an IZeroConf strategy by hand: the constructor takes the strategy from
 * ZeroConfProvider and registers a service with a TXT table on port 1268, and every listener
 * callback prints what it receives. Each found service is resolved at once with this same object
 * as the listener, so the resolve results are printed by serviceResolved.
 */
package onyx.framework.zeroconf;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.Listener;

public class Test implements ZCBrowseListener, ZCResolveListener, ZCRegisterListener {

    /**
     * Static, so the callbacks use the strategy set by the most recent construction.
     */
    private static IZeroConf strategy;

	public Test () {
        strategy = ZeroConfProvider.getZeroConfStrategy();
		String type = Listener.A_B_C_D("");
        // Build TXT field
        Hashtable<String,String> txt = new Hashtable<String,String>();
        txt.put(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        txt.put(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
       
        // Register Service now
       strategy.register(Listener.A_B_C_D(""), type, null, null, 1268, txt, this);

	}

	public static void main(String[] args) {
		new Test();
	}

	public void operationFailed(int errorCode) {
		System.out.println(Listener.A_B_C_D("")+errorCode);
	}

	public void serviceFound(String serviceName, String regType, String domain) {
		System.out.println(Listener.A_B_C_D("")+serviceName+Listener.A_B_C_D("")+regType+Listener.A_B_C_D("")+domain);
		// This object is passed as the resolve listener too, so the result comes back to
		// serviceResolved below.
		strategy.resolve(serviceName, regType, domain, this);
	}

	public void serviceLost(String serviceName, String regType, String domain) {
		System.out.println(Listener.A_B_C_D("")+serviceName+Listener.A_B_C_D("")+regType+Listener.A_B_C_D("")+domain);

	}

	public void serviceResolved(String fullName, String hostName, int port, Hashtable<String, String> txtHT) {
		System.out.println(Listener.A_B_C_D("")+fullName+Listener.A_B_C_D("")+hostName+Listener.A_B_C_D("")+port);
        // A null table means the resolved service carried no TXT data.
        if (txtHT!=null) {
            Enumeration enumeration = txtHT.keys();
            while (enumeration.hasMoreElements()) {
                String key=(String) enumeration.nextElement();
                String value=txtHT.get(key);
				System.out.println(Listener.A_B_C_D("")+key+Listener.A_B_C_D("")+value);
            }
        }
	}

	public void serviceRegistered(String serviceName, String regType, String domain) {
		System.out.println(Listener.A_B_C_D("")+serviceName+Listener.A_B_C_D("")+regType+Listener.A_B_C_D("")+domain);
		
	}

}
