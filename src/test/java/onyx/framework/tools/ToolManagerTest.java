package onyx.framework.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIType;

import org.junit.Assume;
import org.junit.Test;

public class ToolManagerTest
{
	/** A tool that keeps one view, as real tools do. */
	private static class ViewTool implements ITool
	{
		final JPanel view = new JPanel();

		public String getToolName() { return "tool"; }
		public Icon getSmallToolIcon() { return null; }
		public Icon getLargeToolIcon() { return null; }
		public JComponent getToolUI() { return view; }
	}

	/** Ctrl-press on the button of the active tool undocks it: its view moves to its own window. */
	@Test
	public void undockingActiveToolKeepsItsView()
	{
		// the tool buttons and the undocked frame need a display
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ViewTool first = new ViewTool();
		ViewTool second = new ViewTool();
		JComponent ui = new ToolManager(Arrays.<ITool> asList(first, second)).createProxy(ToolManager.UI_TOOLMANAGER, UIType.UI_NORMAL);
		((IVisualProxy) ui).updateProxy(null);
		assertSame(ui, first.view.getParent());

		JButton button = (JButton) ui.getComponent(0);
		((MouseListener) ui).mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, 1, 1, 1, false));
		Window undocked = SwingUtilities.getWindowAncestor(first.view);
		try
		{
			assertNotNull(undocked);
			assertSame(ui, second.view.getParent());
		}
		finally
		{
			if (undocked != null) undocked.dispose();
		}
	}
}
