package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IPrinter;
import onyx.printer.ResData;

@LanguageResourceKey("mediamanager/controls")
public class AddResolutionDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private JSpinner processSpinner;
	private JComboBox resolutionCombo;
	private IPrinter printer;
	private ResData resData = null;
	
	/**
	 * Creates dialog that is used to add a custom resolution to the given printer
	 * @param owner - The owner of the modal dialog
	 * @param printer - The printer to add the custom resolution to
	 */
	public AddResolutionDialog(Component owner, IPrinter printer)
	{
		super(owner,true);
		this.printer = printer;
		setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
		initUI();
	}

	/**
	 * Creates dialog that is used to edit an existing resolution for the given printer
	 * @param owner - The owner of the modal dialog
	 * @param printer - The printer to add the custom resolution to
	 * @param resData - The resolution data to edit
	 */
	public AddResolutionDialog(Component owner, IPrinter printer, ResData resData)
	{
		super(owner,true);
		this.printer = printer;
		this.resData = resData;
		setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
		initUI();
	}

	private void initUI()
	{
		setIconsOnButtons(false);
		setAcceptVisible(true);
		setCancelVisible(true);
		setDefaultButton(0);
		setDisposeOnAction(false);

		setListener(this);
		
		JPanel panel = new JPanel();	
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));		
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		JLabel label = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
		label.setAlignmentX(LEFT_ALIGNMENT);
		
		processSpinner = new JSpinner(new SpinnerNumberModel(1.0, 1.0, 100.0, 1.0));
		processSpinner.setAlignmentX(LEFT_ALIGNMENT);
		
		((JSpinner.DefaultEditor)processSpinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);

		JLabel label2 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
		label2.setAlignmentX(LEFT_ALIGNMENT);
		Collection resolutions = printer.getAllResData();
		resolutionCombo = new JComboBox();
		resolutionCombo.setAlignmentX(LEFT_ALIGNMENT);

		resolutionCombo.addActionListener(this);

		String resName;
		
		//-- Get all of the resolution Objects from the printer.
		for (Object obj : resolutions)
		{
			ResData data = (ResData)obj;
			resName = data.getResolution().toString();
			
			if (!resName.contains(MainMenuButtonInfo.A_B_C_D("")) && !resName.contains(MainMenuButtonInfo.A_B_C_D("")))
			{
				resolutionCombo.addItem(data.getResolution());
			}
		}
		
		if (resolutionCombo.getItemCount() == 0)
		{
			//-- We weren't able to find any resolutions that is supported for
			//-- creating a custom resolution for.
			MessageDialog d = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 1);
			d.setVisible(true);
			dispose();
		}
		else
		{
			resolutionCombo.setSelectedIndex(0);
			
			if (resData != null)
			{
				Resolution resolution = resData.getResolution();
				for (int i = 0; i < resolutionCombo.getItemCount(); i++)
				{
					Resolution base = (Resolution)resolutionCombo.getItemAt(i);
					if (resolution.getName().endsWith(base.getName()) && resolution.getResX() == base.getResX() && resolution.getResY() == base.getResY())
						resolutionCombo.setSelectedIndex(i);
				}
				processSpinner.setValue(resolution.getProcessResX());
			}
					
			Dimension size = resolutionCombo.getPreferredSize();
			
			//-- Give the combo box and the spinner the same size, a bit wider
			//-- than the combo box prefers but no wider than 200 pixels.
			
			size.width = Math.min(200, size.width + 40);
			resolutionCombo.setSize(size);
			resolutionCombo.setMaximumSize(size);
			resolutionCombo.setMinimumSize(size);

			processSpinner.setSize(size);
			processSpinner.setPreferredSize(size);
			processSpinner.setMaximumSize(size);
			processSpinner.setMinimumSize(size);
			processSpinner.setFont(resolutionCombo.getFont());
						
			//-- Add both items to the panel.
			panel.add(label);
			panel.add(processSpinner);
			
			panel.add(Box.createVerticalStrut(10));
			
			panel.add(label2);
			panel.add(resolutionCombo);
		
			setView(panel);
		}
	}
	
	/* (non-Javadoc)
	 * @see onyx.framework.ui.BasicDialog#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == resolutionCombo)
		{
			Resolution r = (Resolution)resolutionCombo.getSelectedItem(); 
			processSpinner.setModel(new SpinnerNumberModel(r.getResX(), 1.0, 
					r.getResX(), 1.0));
		}
		else
		{
			super.actionPerformed(e);
		}
	}	

	public void accept()
	{
		boolean formatError = false;
		
		try
		{
			processSpinner.commitEdit();
		}
		catch (ParseException ex)
		{
			formatError = true;
		}
		
		double res = ((Double)processSpinner.getValue()).doubleValue();
		
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(0);
		String resString = formatter.format(res);
		
		Resolution selectedRes = (Resolution)resolutionCombo.getSelectedItem();

		if (formatError || (res >= selectedRes.getResX()))
		{
			MessageDialog d = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 0);
			d.setVisible(true);
		}
		else
		{
			String resolution = MainMenuButtonInfo.A_B_C_D("") + resString + MainMenuButtonInfo.A_B_C_D("") + selectedRes.getName();

			if (resData != null)
			{
				//-- Editing an existing res data
				resData.setResolution(new Resolution(resolution));
				printer.save();
			}
			else
			{
				//-- Creating a new res data
				Resolution newRes = new Resolution(resolution);
				ResData newData = new ResData(newRes);
				newData.setVisible(true);
				newData.setCustom(true);
				
				//-- Add the resolution to the printer and save the changes.
				printer.addResData(newData);
				printer.save();
			}
			
			dispose();
		}
	}

	public void cancel()
	{
		dispose();
	}

	public void help()
	{
	}
	
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

}
