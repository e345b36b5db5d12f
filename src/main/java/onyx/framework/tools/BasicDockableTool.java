package onyx.framework.tools;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A basic implementation of a DockableTool.
 * 
 * Clients provide the ITool to wrap; the tool starts out docked.
 */
public class BasicDockableTool implements IDockableTool
{
	private final ITool tool;
	private DOCK_STATE dockState;

	/**
	 * Creates a new BasicDockableTool using <i>tool</i> as the underlying tool and
	 * DOCKED as the initial DockState.
	 * 
	 * @param tool				The ITool to wrap.
	 */
	public BasicDockableTool(ITool tool)
	{
		assert tool != null;

		this.tool = tool;
		dockState = DOCK_STATE.DOCKED;
	}

	/**
	 * Sets the dock state of this DockableTool
	 * 
	 * @param dockState			The new DOCK_STATE
	 */
	public void setToolDocked(DOCK_STATE dockState)
	{
		this.dockState = dockState;		
	}

	/**
	 * Retrieves the DOCK_STATE of this DockableTool
	 * 
	 * @return				The current DOCK_STATE
	 */
	public DOCK_STATE getDockState()
	{
		return dockState;
	}

	/**
	 * @return		The name of the underlying tool
	 */
	public String getToolName()
	{
		return tool.getToolName();
	}

	/**
	 * @return		The small icon of the underlying tool
	 */
	public Icon getSmallToolIcon()
	{
		return tool.getSmallToolIcon();
	}

	/**
	 * @return		The large icon of the underlying tool
	 */
	public Icon getLargeToolIcon()
	{
		return tool.getLargeToolIcon();
	}

	/**
	 * @return		The UI component of the underlying tool
	 */
	public JComponent getToolUI()
	{
		return tool.getToolUI();
	}
}
