package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.CharLimitTextField;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.IModeData;

public class AddModeDataDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private IMode mode;
	private CMSType type;
	private IModeData modeData = null;
	private CharLimitTextField textField;
	private boolean valid = true;
	private boolean okPressed = false;
	private String errorMessage;

	/**
	 * Creates a new dialog that prompts a user for a mode data name.
	 * @param owner - owner of this dialog
	 * @param mode - the mode to add the mode data to
	 * @param type - the type of mode data to create
	 * @param title - the title for the dialog
	 * @param label - the label for the mode data text field
	 * @param errorMessage - the error message to display to the user if the name they enter is not valid
	 */
	public AddModeDataDialog(Component owner, IMode mode, CMSType type, String title, String label, String errorMessage)
	{
		super(owner, true);

		this.mode = mode;
		this.type = type;
		this.errorMessage = errorMessage;

		textField = new CharLimitTextField(30, 80);
		textField.addActionListener(this);
		textField.getDocument().addDocumentListener(new Listener());
		textField.grabFocus();
		textField.selectAll();
		textField.setAlignmentX(LEFT_ALIGNMENT);

		JPanel panel = new JPanel();	
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setLayout(new StackedBorderLayout(5, 3));
		JLabel labelControl = new JLabel(label);
		labelControl.setAlignmentX(LEFT_ALIGNMENT);
		panel.add(labelControl, MainMenuButtonInfo.A_B_C_D("")); 
		panel.add(textField, MainMenuButtonInfo.A_B_C_D("")); 

		setTitle(title);
		setIconsOnButtons(false);
		setAcceptVisible(true);
		setCancelVisible(true);
		setDefaultButton(0);
		setDisposeOnAction(false);
		setListener(this);
		setView(panel);
	}
	
	/**
	 * Returns true if the ok button was pressed. Can be used by the launcher
	 * to know if a name was picked and created.
	 * @return true if the user pressed the ok button.
	 */
	public boolean okPressed()
	{
		return okPressed;
	}
	
	/**
	 * Gets the mode data object that was created from the added name.
	 * Will return null until a valid name is chosen.
	 * @return the created IModeData
	 */
	public IModeData getModeData()
	{
		return modeData;
	}

	/* (non-Javadoc)
	 * @see onyx.framework.ui.BasicDialog#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(textField))
		{
			//-- We pressed a key in the text field.  Treat it the same as if 
			//-- the OK button was pressed.
			accept();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	public void accept()
	{
		okPressed = true;
		
		String name = textField.getText();
		valid = true;
		Collection names;
		
		if (type.equals(CMSType.ICC) || type.equals(CMSType.ICC2STEP))
		{
			names = mode.getModeData(CMSType.ICC);
			names.addAll(mode.getModeData(CMSType.ICC2STEP));
		}
		else
		{
			names = mode.getModeData(type);
		}
		
		if (names != null && names.size() > 0)
		{
			Iterator i = names.iterator();
			
			while (i.hasNext())
			{
				IModeData data = (IModeData)i.next();
			
				if (data.getName().compareToIgnoreCase(name) == 0)
				{
					valid = false;
					break;
				}
			}
		}
		
		if (valid)
		{
			modeData = mode.createModeData(type, name);
			mode.addModeData(modeData);
			dispose();
		}
		else
		{	
			MessageDialog errorDig = new MessageDialog(errorMessage, MainMenuButtonInfo.A_B_C_D(""), 0, true, false);
			errorDig.showDialog(true);
			textField.selectAll();
		}		
	}

	public void cancel()
	{
		valid = false;
		dispose();
	}
	
	public void help()
	{
	}
	
	/** 
	 * Listener class for input fields on this dialog.
	 */
	private class Listener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			enableAcceptButton(textField.getText().length() > 0);
		}

		public void removeUpdate(DocumentEvent e)
		{
			enableAcceptButton(textField.getText().length() > 0);
		}

		public void changedUpdate(DocumentEvent e)
		{
			enableAcceptButton(textField.getText().length() > 0);
		}
	}
}
