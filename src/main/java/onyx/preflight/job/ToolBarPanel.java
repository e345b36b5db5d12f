/*
 * Extends a title bar panel so it also carries a tool kind and a UI property, both set once at
 * construction and read back through getters.
 */
package onyx.preflight.job;

import javax.swing.ImageIcon;

import onyx.framework.controls.TitleBarPanel;
import onyx.framework.ui.UIProperty;

public class ToolBarPanel extends TitleBarPanel
{
	public static final int JOB_TOOL = 0;
	public static final int SOURCE_TOOL = 1;
	private int toolType;
	private UIProperty property;
	
	/**
	 * The tool type is stored as given, with no check against JOB_TOOL or SOURCE_TOOL.
	 */
	public ToolBarPanel(String toolBarTitle, ImageIcon toolImage, int toolType, UIProperty property)
	{
		super(toolBarTitle, toolImage);
		this.toolType = toolType;
		this.property = property;
	}
	
	public int getToolType()
	{
		return toolType;
	}
	
	public UIProperty getUIProperty()
	{
		return property;
	}
}
