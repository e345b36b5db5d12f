package onyx.framework.zeroconf;

/**
 * WrapperAPI of jmdns/bonjour
 * 
 * Listener Interface for registering services in the Zeroconf Network
 */
public interface ZCRegisterListener {

	/**
	 * Notifcation in case a service was registered successfully
	 * @param serviceName String the name of the service
	 * @param regType String the type of the service
	 * @param domain String the domain the service is located in
	 */
	public abstract void serviceRegistered(String serviceName, String regType, String domain);

}
