package onyx.framework.zeroconf;

/**
 * WrapperAPI of jmdns/bonjour
 * 
 * Listener Interface for browsing (find) services
 */
public interface ZCBrowseListener {

	/**
	 * Callback with a found service
	 * 
	 * @param serviceName String the name of the service
	 * @param regType String the new regType
	 * @param domain  String the domain
	 */
	public void serviceFound(String serviceName, String regType, String domain);

	/**
	 * Callback if the service is now not longer available
	 * 
	 * @param serviceName String the name of the service
	 * @param regType String the new regType
	 * @param domain  String the domain
	 */
	public void serviceLost(String serviceName, String regType, String domain);

	/**
	 * Callback if an operation didn't succeed
	 * 
	 * @param errorCode the errorCode
	 */
	public void operationFailed(int errorCode);
}
