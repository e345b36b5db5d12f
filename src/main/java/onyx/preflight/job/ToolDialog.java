package onyx.preflight.job;

import java.awt.Image;

import javax.swing.JComponent;

import onyx.framework.ui.BasicDialog;

public class ToolDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private Class toolClass;
	
	/**
	 * The constructor for this class instance.
	 * @param toolClass The class of the tool shown in this dialog.
	 * @param view The component to show in the dialog.
	 * @param title The title of the dialog.
	 * @param iconImage The image to use as the icon.
	 */
	public ToolDialog(Class toolClass, JComponent view, String title, Image iconImage)
	{
		// The dialog keeps its view as a plain tool window: no accept or cancel button, and it is
		// disposed after any action.
		super(false);
		this.toolClass = toolClass;
		setView(view);
		setTitle(title);
		setIconImage(iconImage);
		init();
	}
	
	/**
	 * This method is called by the constructor.
	 */
	private void init()
	{
		setAcceptVisible(false);
		setCancelVisible(false);
		setResizable(true);
		setDisposeOnAction(true);
		pack();
	}
	
	public Class getToolClass()
	{
		return toolClass;
	}

	/**
	 * The dialog-listener callbacks do nothing; the dialog only shows its view.
	 */
	public void accept()
	{
		
	}

	public void cancel()
	{
		
	}

	public void help()
	{
		
	}
}
