package onyx.framework.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import unnamed.Listener;

/**
 * A convenience subclass of ToolSelectionPanel which adds docking operations to the tool selection panel.
 * 
 * Clicking a tool button while holding the control key undocks the tool into its own frame;
 * closing that frame docks the tool again.
 */
public class DockableToolSelectionPanel extends ToolSelectionPanel
{
	
	public DockableToolSelectionPanel()
	{
		super();
	}
	
	public DockableToolSelectionPanel(Collection<ITool> tools)
	{
		super(tools);
	}
	
	/**
	 * Add listeners for undocking and tool selection.
	 * 
	 * @param button				The buttons to add listeners to
	 */
	@Override
	protected void addListeners(final ToolButton button)
	{
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Undock the tool if the control key is held
				if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
				{
					undockTool((button.getTool()));
				}
				else
				{
					selectTool(button.getTool());
				}
			}			
		});
	}

	/**
	 * Sets the available tools, wrapping any non-IDockableTool in a BasicDockableTool.
	 */
	@Override
	public void setTools(Collection<ITool> tools)
	{
		LinkedList<ITool> wrappedTools = new LinkedList<ITool>();
		
		// Ensure that all tools are IDockableTools
		for (ITool tool : tools)
		{
			if (tool instanceof IDockableTool)
			{
				wrappedTools.add(tool);
			}
			else
			{
				wrappedTools.add(IDockableTool.Factory.wrapTool(tool));
			}
		}
				
		super.setTools(wrappedTools);
	}
	
	/**
	 * Returns only the active tools that are docked
	 */
	@Override
	protected Collection<ITool> getActiveTools()
	{
		// Get the tools shown for selection from
		// the ToolSelectionPanel
		Collection<ITool> selectableITools = super.getActiveTools();
		
		// Obtain and return only the IDockableTools that are
		// docked and can be selected
		LinkedList<ITool> dockedTools = new LinkedList<ITool>();
		for (ITool t : selectableITools)
		{
			IDockableTool tool = (IDockableTool)t;
			IDockableTool.DOCK_STATE dockState = tool.getDockState();
			switch(dockState)
			{
				case DOCKED:
					dockedTools.add(t);
					break;
			}
		}
		return dockedTools;
	}
	
	/**
	 * Allow tool selection or de-selection.
	 * 
	 * @param tool					The tool to select.
	 */
	@Override
	public void selectTool(ITool tool)
	{
		if (tool == null)
		{
			// Allow de-selection
			super.selectTool(null);
		}
		else
		{
			if (getActiveTools().contains(tool))
			{
				// If the tool is active, then we can be sure that
				// it is docked
				super.selectTool(tool);
			}
			else
			{
				// Undocked tools cannot be selected
				throw new UnselectableToolException();
			}
		}
	}
	
	/**
	 * Undock the given tool. This involves creating a new JFrame containing the tool UI.
	 * 
	 * Upon closing this JFrame, the tool is re-selected.
	 * 
	 * @param tool				The ITool to undock
	 */
	private void undockTool(ITool tool)
	{		
		ToolButton toolButton = getToolButton(tool);
		
		// Disable the button
		toolButton.setEnabled(false);
		
		// Set the tool to be undocked
		IDockableTool toolToBeUndocked = ((IDockableTool)toolButton.getTool());		
		toolToBeUndocked.setToolDocked(IDockableTool.DOCK_STATE.UNDOCKED);
		
		UndockedToolFrame toolFrame = new UndockedToolFrame(toolToBeUndocked);
		toolFrame.setVisible(true);
		
		// If the toolFrame contains the selected tool, then a new tool
		// will need to be selected.
		if (toolToBeUndocked == getSelectedTool())
		{
			Collection<ITool> activeTools = getActiveTools();		
			if (!activeTools.isEmpty())
				selectTool(activeTools.iterator().next());
			else
				selectTool(null);
		}
		else
		{
			updateUI();
		}
	}
	
	
	/**
	 * Dock the given tool. This re-enables its button, flags it as docked and selects it.
	 * 
	 * @param tool				The ITool to dock
	 */
	private void dockTool(ITool tool)
	{
		ToolButton toolButton = getToolButton(tool);
		
		// Enable the button
		toolButton.setEnabled(true);
		
		// Set the tool to be docked
		((IDockableTool)toolButton.getTool()).setToolDocked(IDockableTool.DOCK_STATE.DOCKED);
		
		selectTool(tool);
	}
	
	

	/*
	 * *****************************************************************
	 * 						Main Method
	 * *****************************************************************
	 */
	public static void main(String[] args)
	{		
		// Create a list of tools to select from
		LinkedList<ITool> tools = new LinkedList<ITool>();
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.RED, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.BLUE, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.CYAN, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.YELLOW, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.GREEN, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.WHITE, 65));

		// Construct the nested layout with multiple tools showing
		final ToolSelectionPanel testPanel = new DockableToolSelectionPanel(tools);
		testPanel.setToolUIPlacement(ToolUIPlacement.NESTED);
		
		final JFrame testFrame = new JFrame(Listener.A_B_C_D(""));
		testFrame.add(testPanel);
		testFrame.setSize(400, 700);
		testFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);	
		testFrame.setVisible(true);
		
		// Construct the above layout with multiple tools showing
		tools = new LinkedList<ITool>();
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.RED, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.BLUE, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.CYAN, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.YELLOW, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.GREEN, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.WHITE, 65));
		
		final ToolSelectionPanel testPanel1 = new DockableToolSelectionPanel(tools);
		testPanel1.setToolUIPlacement(ToolUIPlacement.ABOVE);

		final JFrame testFrame1 = new JFrame(Listener.A_B_C_D(""));
		testFrame1.add(testPanel1);
		testFrame1.setSize(400, 700);
		testFrame1.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);		
		testFrame1.setVisible(true);
		
		// Construct the below layout with multiple tools showing
		tools = new LinkedList<ITool>();
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.RED, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.BLUE, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.CYAN, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.YELLOW, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.GREEN, 65));
		tools.add(new LabelTool(Listener.A_B_C_D(""), Color.WHITE, 65));
		
		final ToolSelectionPanel testPanel2 = new DockableToolSelectionPanel(tools);
		testPanel2.setToolUIPlacement(ToolUIPlacement.BELOW);		
		
		final JFrame testFrame2 = new JFrame(Listener.A_B_C_D(""));
		testFrame2.add(testPanel2);
		testFrame2.setSize(400, 700);
		testFrame2.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);		
		testFrame2.setVisible(true);
	}
	
	
	
	/**
	 * This exception is for when a programmer implicitly 
	 * tries to select an undocked tool.
	 */
	private static class UnselectableToolException extends RuntimeException
	{
		public UnselectableToolException()
		{
			super(Listener.A_B_C_D(""));
		}
	}
	
	
	/**
	 * A JFrame for a tool when it is undocked.
	 */
	private class UndockedToolFrame extends JFrame
	{
		private final IDockableTool tool;
		
		public UndockedToolFrame(IDockableTool tool)
		{
			super(tool.getToolName());
			
			this.tool = tool;
			
			// Add the tool UI
			JComponent ui = tool.getToolUI();
			add(new JScrollPane(ui));
			
			// Set the preferred size of the frame, the width maxing out at
			// 200 and the height maxing out at 200.
			Dimension preferredSize = ui.getPreferredSize();
			preferredSize.width = Math.min(preferredSize.width, 200);
			preferredSize.height = Math.min(preferredSize.height, 200);
			setSize(preferredSize.width, preferredSize.height);
			
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			
			addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					dockTool(UndockedToolFrame.this.tool);
					super.windowClosing(e);
				}
			});
		}
	}
	
}
