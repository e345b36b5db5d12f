package onyx.framework.zeroconf;

import java.util.Hashtable;

/**
 * WrapperAPI of jmdns/bonjour
 * 
 * Listener Interface for resolving services in the Zeroconf Network
 */
public interface ZCResolveListener {

	/**
	 * Notification Method in case a service was resolved
	 * 
	 * @param fullName	String fullName of the service
	 * @param hostName	String hostname of the service
	 * @param port		int the port of the service
	 * @param txtHT		Hashtable txt field
	 * 
	 * @see IZeroConf#resolve(String, String, String, ZCResolveListener)
	 */
	void serviceResolved( String fullName, String hostName, int port, Hashtable<String, String> txtHT);
}
