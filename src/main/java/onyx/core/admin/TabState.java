/*
 * Immutable pair of flags that a tab's save returns: whether anything changed and whether a
 * restart is needed.
 */
package onyx.core.admin;

public class TabState
{
	private boolean itemChanged;
	private boolean needsRestart;
	
	public TabState(boolean changed, boolean restart)
	{
		itemChanged  = changed;
		needsRestart = restart;
	}
	
	public boolean itemChanged()
	{
		return itemChanged;
	}
	
	public boolean needsRestart()
	{
		return needsRestart;
	}
}
