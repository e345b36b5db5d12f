package onyx.core.requests;

import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.utils.Resolution;

/**
 * Defines an interface for modifying a service request, as appropiate
 * for a particular print provider.
 */
public interface IServiceRequestModifier
{
	/**
	 * Allows the print provider to modify a service request so that it can
	 * be processed appropriately. 
	 * 
	 * @param req Request to process.
	 */
	void modifyServiceRequest(ServiceRequest req);
	
	/**
	 * Returns the print resolution the displayed tile should be stored at.
	 */
	Resolution getPrintResolution();
	
	/**
	 * Returns the rip resolution the displayed tile should be stored at.
	 */
	Resolution getRipResolution();
	
}
