package onyx.framework.testing;

import junit.framework.TestCase;

public abstract class OnyxUnitTest extends TestCase
{
	public OnyxUnitTest(String name)
	{
		super(name);
	}
	
	/**
	 * This method runs the actual test
	 */
	protected abstract void runTest();
}
