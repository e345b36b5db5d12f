/*
 * Holds a final string id; instances compare by reference, since equals is not overridden.
 */
package onyx.framework.testproxy;

public class TestType
{
	public final String id;
	
	public TestType(String id)
	{
		this.id = id;
	}
}
