/*
 * Shows and saves the capability settings of the current printer inside a main-menu style panel.
 * The constructor registers the step for admin-settings messages and printer-change updates.
 * getInstance then calls initUI, which creates the capabilities panel that those callbacks forward
 * to. A printer change is stored and passed to the panel, and an admin-settings message asks the
 * panel to refresh. saveChanges writes the stored printer, if there is one, while a wait cursor is
 * shown.
 */
package onyx.mediamanager.steps;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.IPrinter;

public class ConfigurePrinterCapabilitiesStep extends BasicStep implements ISubscriber, IPrinterUpdateListener
{
	//-------------------------------------------------------------------------
	// Private Members
	//-------------------------------------------------------------------------
	private IPrinter printer;
	/**
	 * Created in initUI; processPrinterChange, receiveMessage and prepareForDisplay all call into
	 * it.
	 */
	private ConfigurePrinterCapabilitiesPanel capabilitiesPanel;
	
	//-------------------------------------------------------------------------
	// Static Members
	//-------------------------------------------------------------------------
	@GuardedBy("ConfigurePrinterCapabilitiesStep.class")
	private static ConfigurePrinterCapabilitiesStep instance;
	
	//-------------------------------------------------------------------------
	// Static Methods
	//-------------------------------------------------------------------------
	public static synchronized ConfigurePrinterCapabilitiesStep getInstance(IWizard wizard, IStep parentStep)
	{
		// Only the first call builds the step and its UI with the given parent; later calls
		// replace the wizard and ignore parentStep.
		if(ConfigurePrinterCapabilitiesStep.instance == null)
		{
			ConfigurePrinterCapabilitiesStep.instance = new ConfigurePrinterCapabilitiesStep(wizard, parentStep);
			ConfigurePrinterCapabilitiesStep.instance.initUI();
		}
		else
		{
			ConfigurePrinterCapabilitiesStep.instance.wizard = wizard;
		}
		
		return ConfigurePrinterCapabilitiesStep.instance;
	}
	
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------
	private ConfigurePrinterCapabilitiesStep(IWizard wizard, IStep parentStep)
	{
		super(wizard, parentStep);
		
		// Registration happens only once, because the constructor runs only from the first
		// getInstance call.
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
		PrinterUpdateManager.addListener(this);
	}
	
	//-------------------------------------------------------------------------
	// Private Functions
	//-------------------------------------------------------------------------
	private void initUI()
	{
		// The panel starts with no printer and gets one through setPrinter when a printer update
		// arrives.
		this.capabilitiesPanel = new ConfigurePrinterCapabilitiesPanel(null);

		this.topics.clear();

		// A transparent holder with a zero-width empty border wraps the capabilities panel before
		// it is placed in the menu panel.
		JPanel emptyPanel = new JPanel();
		emptyPanel.setOpaque(false);
		emptyPanel.setLayout(new StackedBorderLayout(5, 10));
	    emptyPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		emptyPanel.add(this.capabilitiesPanel);
		
		// Unlike the menu steps, this uses the MainMenuPanel form that takes a content component
		// and no button listener.
		this.stepUI = new MainMenuPanel(emptyPanel, this.getName(), StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), this.getLargeIcon());		
	}

	//-------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------
	public String getName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public Icon getSmallIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	public Icon getLargeIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public void processPrinterChange(Object sender, IPrinter printer)
	{
		// Kept so that saveChanges knows which printer to write; it stays null until the first
		// update arrives.
		this.printer = printer;
		this.capabilitiesPanel.setPrinter(printer);
	}
	
	public void receiveMessage(Object sender, Message msg) 
	{
		// Messages of any other type are ignored.
		if(msg instanceof AdminSettingsChangedMessage)
		{
			this.capabilitiesPanel.updateAdminSettings();
		}
	}

	@Override
	public void prepareForDisplay()
	{
		this.capabilitiesPanel.prepareForDisplay();
	}
	
	@Override
	public boolean saveChanges()
 	{
		// The cursor in use is saved first so it can be put back after the save.
		Cursor normalCursor = this.stepUI.getCursor();
		this.stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// When no printer has been set yet, the save is skipped and the method still reports
		// success.
		if(this.printer != null)
		{
			this.printer.save();
		}
		
		this.stepUI.setCursor(normalCursor);
		
		return true;
	}
}
