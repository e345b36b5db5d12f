package onyx.framework.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class ToolSelectionPanelTest
{
	@Before
	public void needsDisplay()
	{
		// the tool buttons load their icons through ImageUtil, which needs a display
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	private static ArrayList<ITool> tools()
	{
		// Fresh tools for each test, in a list that can be changed.
		return new ArrayList<ITool>(Arrays.<ITool> asList(new LabelTool("one"), new LabelTool("two"), new LabelTool("three")));
	}

	// where the tool view (the one component that is no tool button) is
	private static int viewIndex(Component[] components)
	{
		for (int i = 0; i < components.length; i++)
			if (!(components[i] instanceof ToolButton)) return i;
		// Returns -1 when no tool view is shown.
		return -1;
	}

	/** The selected tool's view is shown under its button (nested) or below all buttons. */
	@Test
	public void selectedToolViewPlacement()
	{
		ArrayList<ITool> tools = tools();
		ToolSelectionPanel panel = new ToolSelectionPanel(tools);
		// The first tool is selected from the start.
		assertSame(tools.get(0), panel.getSelectedTool());
		panel.selectTool(tools.get(1));
		Component[] shown = panel.getComponents();
		// Three tool buttons plus the selected tool's view.
		assertEquals(4, shown.length);
		// The view comes right after the selected second button.
		assertEquals(2, viewIndex(shown));
		panel.setToolUIPlacement(ToolSelectionPanel.ToolUIPlacement.BELOW);
		// BELOW puts the view after all three buttons; ABOVE puts it before them.
		assertEquals(3, viewIndex(panel.getComponents()));
		panel.setToolUIPlacement(ToolSelectionPanel.ToolUIPlacement.ABOVE);
		assertEquals(0, viewIndex(panel.getComponents()));
	}

	/** Tools are wrapped as dockable; undocked tools are not offered for selection. */
	@Test
	public void dockableToolsOnlyDockedAreActive()
	{
		ArrayList<ITool> tools = tools();
		DockableToolSelectionPanel panel = new DockableToolSelectionPanel(tools);
		// The panel gives back dockable wrappers, not the tools it was given.
		Collection<ITool> wrapped = panel.getActiveTools();
		for (ITool t : wrapped)
			assertTrue(t instanceof IDockableTool);
		// Takes the second wrapper in the collection's iteration order.
		IDockableTool second = (IDockableTool) new ArrayList<ITool>(wrapped).get(1);
		second.setToolDocked(IDockableTool.DOCK_STATE.UNDOCKED);
		assertFalse(panel.getActiveTools().contains(second));
		// Undocking one of three tools leaves two.
		assertEquals(2, panel.getActiveTools().size());
	}
}
