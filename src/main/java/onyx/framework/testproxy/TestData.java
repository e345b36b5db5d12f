/*
 * Base for test data; it stores its TestType, fixed at construction.
 */
package onyx.framework.testproxy;

public class TestData
{
	public final TestType type;
	
	public TestData(TestType type)
	{
		this.type = type;
	}
}
