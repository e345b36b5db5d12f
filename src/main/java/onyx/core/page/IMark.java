package onyx.core.page;

import onyx.framework.serviceprovider.ServiceRequest;

/**
 * A mark placed on a page beside the jobs (a cutter's registration mark), which also adds what it
 * needs to the requests sent for the page.
 */
public interface IMark extends IPlaceable
{
	/**
	 * Adds the mark's settings to a request sent for the page.
	 */
	public void modifyServiceRequest(ServiceRequest request);
}
