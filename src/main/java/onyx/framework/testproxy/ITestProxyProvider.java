/*
 * Supplies an ITestProxy through a single factory method.
 */
package onyx.framework.testproxy;

public interface ITestProxyProvider
{
	ITestProxy createTestProxy();
}
