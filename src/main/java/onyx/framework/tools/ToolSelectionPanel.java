package onyx.framework.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A column of tool buttons; pressing one selects its tool, whose view is shown nested under
 * its button, above the buttons or below them ({@link ToolUIPlacement}).
 */
public class ToolSelectionPanel extends JPanel
{
	/** Where the selected tool's view is shown. */
	public enum ToolUIPlacement
	{
		NESTED, ABOVE, BELOW
	}

	/**
	 * Insertion order is the order of the buttons and decides which tool setTools selects first. A
	 * tool given twice keeps its first position but gets the later button.
	 */
	private final LinkedHashMap<ITool, ToolButton> buttons = new LinkedHashMap<ITool, ToolButton>();
	private ITool selectedTool;
	private JComponent selectedView;
	private ToolUIPlacement placement = ToolUIPlacement.NESTED;

	public ToolSelectionPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public ToolSelectionPanel(Collection<ITool> tools)
	{
		this();
		setTools(tools);
	}

	/** Sets the tools to choose from and selects the first. */
	public void setTools(Collection<ITool> tools)
	{
		// The old buttons stay in the panel until selectTool below runs updateUI, which removes
		// everything and adds only the new ones.
		buttons.clear();
		for (ITool tool : tools)
		{
			ToolButton button = new ToolButton(tool);
			button.setAlignmentX(LEFT_ALIGNMENT);
			addListeners(button);
			buttons.put(tool, button);
		}
		Collection<ITool> active = getActiveTools();
		// An empty collection selects nothing, which also hides any view.
		selectTool(active.isEmpty() ? null : active.iterator().next());
	}

	/** Makes a press of the button select its tool. */
	protected void addListeners(final ToolButton button)
	{
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectTool(button.getTool());
			}
		});
	}

	/** The tools that can be selected. */
	protected Collection<ITool> getActiveTools()
	{
		return new ArrayList<ITool>(buttons.keySet());
	}

	protected ToolButton getToolButton(ITool tool)
	{
		return buttons.get(tool);
	}

	/** Selects the tool (null for none) and shows its view. */
	public void selectTool(ITool tool)
	{
		selectedTool = tool;
		// The view is fetched only here. updateUI reuses it, so a tool that later makes a new UI
		// shows it only after being selected again.
		selectedView = (tool == null) ? null : tool.getToolUI();
		updateUI();
	}

	public ITool getSelectedTool()
	{
		return selectedTool;
	}

	public void setToolUIPlacement(ToolUIPlacement placement)
	{
		this.placement = placement;
		updateUI();
	}

	/** Lays the buttons and the selected tool's view out again. */
	@Override
	public void updateUI()
	{
		super.updateUI();
		// JPanel's constructor runs before this class's fields are set, so buttons is still null
		// on that first call.
		if (buttons == null) return; // called by the JPanel constructor
		removeAll();
		JComponent view = selectedView;
		if (view != null) view.setAlignmentX(LEFT_ALIGNMENT);
		if (view != null && placement == ToolUIPlacement.ABOVE) add(view);
		for (ToolButton button : buttons.values())
		{
			add(button);
			// The tools are compared by identity. In NESTED placement, a selected tool that has no
			// button shows no view.
			if (view != null && placement == ToolUIPlacement.NESTED && button.getTool() == selectedTool) add(view);
		}
		if (view != null && placement == ToolUIPlacement.BELOW) add(view);
		revalidate();
		repaint();
	}
}
