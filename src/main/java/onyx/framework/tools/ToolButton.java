package onyx.framework.tools;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * A JButton whose label contains the name of and an icon for an ITool.
 */
public class ToolButton extends JButton
{	
	private final ITool tool;
	
	public ToolButton(ITool tool)
	{
		this.tool = tool;
		
		// Create a JLabel to place the tool name in
		JLabel label = new JLabel();
		label.setText(tool.getToolName());		
		
		// If an icon exists, add it to the JLabel
		ImageIcon icon = ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""));		
		if (icon != null)
		{
			label.setIcon(icon);
			label.setIconTextGap(25);
		}
		
		// Create a JPanel to place the label in, then
		// set the layout
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		panel.add(label);
		panel.add(Box.createHorizontalGlue());
		
		// Add panel to the button.
		add(panel);
	}
	
	public ITool getTool()
	{
		return tool;
	}
}
