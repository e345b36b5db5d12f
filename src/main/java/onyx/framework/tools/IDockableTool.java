package onyx.framework.tools;

/**
 * A tool that can be taken out of its {@link DockableToolSelectionPanel} into a window of its
 * own (undocked) and put back (docked).
 */
public interface IDockableTool extends ITool
{
	/**
	 * The two places a dockable tool can be: in its selection panel or in its own window.
	 */
	public enum DOCK_STATE
	{
		DOCKED, UNDOCKED
	}

	public void setToolDocked(DOCK_STATE dockState);

	public DOCK_STATE getDockState();

	public static class Factory
	{
		/** Makes a docked, dockable tool of the given tool. */
		public static IDockableTool wrapTool(ITool tool)
		{
			return new BasicDockableTool(tool);
		}
	}
}
