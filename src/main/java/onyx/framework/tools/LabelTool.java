package onyx.framework.tools;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class LabelTool implements ITool
{

	private String toolText;
	private Color background;
	private int numLabels;

	public LabelTool(String toolText)
	{
		this.toolText = toolText;
		background = null;
		numLabels = 1;
	}

	public LabelTool(String toolText, Color background)
	{
		this(toolText);
		this.background = background;
	}
	
	public LabelTool(String toolText, Color background, int numLabels)
	{
		this(toolText, background);
		this.numLabels = numLabels;
	}

	/**
	 * Returns the name of this tool
	 * 
	 * @return The tool name
	 */
	public String getToolName()
	{
		return Listener.A_B_C_D("") + toolText;
	}

	/**
	 * Returns the small icon of this tool
	 * 
	 * @return The small icon
	 */
	public Icon getSmallToolIcon()
	{
		return ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""));
	}

	/**
	 * Returns the large icon of this tool
	 * 
	 * @return The large icon
	 */
	public Icon getLargeToolIcon()
	{
		return ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""));
	}

	/**
	 * Returns the tool displayed to the user when this tool is selected.
	 * 
	 * @return The tool's user interface
	 */
	public JComponent getToolUI()
	{
		return new ToolUI();
	}
	

	/*
	 * **************************************************
	 * 						Tool UI
	 * **************************************************
	 */
	private class ToolUI extends JPanel
	{
		public ToolUI()
		{
			if (background != null)
				setBackground(background);
			setOpaque(true);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(Box.createVerticalGlue());
			for (int i = 0; i < numLabels; i++)
			{
				add(new JLabel(toolText));
				
				if (i != numLabels - 1)
				{
					add(Box.createVerticalStrut(5));
				}
			}
			add(Box.createVerticalGlue());
		}
	}
}
