package onyx.framework.testproxy;

import onyx.framework.activeobject.IActiveMessage;

public interface ITestProxy
{
	/**
	 * Add another command to the test ActiveObject
	 */
	void addCommand(IActiveMessage command);
	
	void runCommand(TestData data);
	
	boolean verify();
	
	/** Run all tasks that were added to the test ActiveObject with its addCommand method. */
	public abstract void runTasks();
}
