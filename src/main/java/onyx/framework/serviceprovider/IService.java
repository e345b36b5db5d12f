/*
 * Contract for running a ServiceRequest and cancelling the running service.
 */
package onyx.framework.serviceprovider;

public interface IService
{
	void doService(ServiceRequest request);
	void cancelService();
}
