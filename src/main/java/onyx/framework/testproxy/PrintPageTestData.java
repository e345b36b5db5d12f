/*
 * Test data with no payload of its own, tagged only by one shared TestType built in the static
 * initializer.
 */
package onyx.framework.testproxy;

import unnamed.Listener;

public class PrintPageTestData extends TestData
{
	public static final TestType PRINT_PAGE_TEST_TYPE;
	
	static
	{
		PRINT_PAGE_TEST_TYPE = new TestType(Listener.A_B_C_D(""));
	}
	
	public PrintPageTestData()
	{
		super(PRINT_PAGE_TEST_TYPE);
	}
}
