/*
 * Builds a menu step that shows two device-configuration child steps as buttons and opens the
 * chosen one through the wizard. getInstance creates the single shared instance on first use and
 * builds its UI once. Later calls only swap in the given wizard. initUI fetches the two child
 * singletons with this step as their parent, keeps them in the substeps list, and builds one
 * button per child from that child's icon and name. Button presses come back to actionPerformed,
 * which matches the action command and passes the matching child to the wizard.
 */
package onyx.mediamanager.steps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;

/**
 * Allow the user to configure devices
 */
public class ConfigureDevicesStep extends BasicStep implements ActionListener
{
	//-------------------------------------------------------------------------
	// Static Declarations
	//-------------------------------------------------------------------------
	private static final String PRINTER_CAPABILITIES = "";
	/**
	 * Each key goes through MainMenuButtonInfo.A_B_C_D when its button is built and again when
	 * actionPerformed matches the command, so both uses must stay alike.
	 */
	private static final String COLOR_DEVICES = "";

	//-------------------------------------------------------------------------
	// Private Members
	//-------------------------------------------------------------------------
	private MainMenuButtonInfo printerButton;
	private MainMenuButtonInfo colorDeviceButton;

	private IStep configurePrinterCapabilitiesStep;
	private IStep configureColorDevicesStep;
	
	/**
	 * Holds the children in the same order as the buttons; it is filled once in initUI and
	 * returned directly by getSteps.
	 */
	private ArrayList<IStep> substeps;

	//-------------------------------------------------------------------------
	// Static Members
	//-------------------------------------------------------------------------
	@GuardedBy("ConfigureDevicesStep.class")
	private static ConfigureDevicesStep instance;

	//-------------------------------------------------------------------------
	// Static Methods
	//-------------------------------------------------------------------------
	public static synchronized ConfigureDevicesStep getInstance(IWizard wizard)
	{
		// The method is synchronized on the class, so concurrent first calls still create only one
		// instance.
		if (ConfigureDevicesStep.instance == null)
		{
			// The step is created at top level with no parent. initUI runs only here, so later
			// calls never rebuild the UI or fetch the children again.
			ConfigureDevicesStep.instance = new ConfigureDevicesStep(wizard, null);
			ConfigureDevicesStep.instance.initUI();
		}
		else
		{
			// Only this step's wizard reference is replaced; the new wizard is not passed on to
			// the children here.
			ConfigureDevicesStep.instance.wizard = wizard;
		}
		
		return ConfigureDevicesStep.instance;
	}

	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------
	private ConfigureDevicesStep(IWizard wizard, IStep parentStep)
	{
		super(wizard, parentStep);
	}

	//-------------------------------------------------------------------------
	// Private Functions
	//-------------------------------------------------------------------------
	private void initUI()
	{
		this.topics.clear();
		
		// Children are fetched before the buttons are built because each button takes its icon and
		// label from its child step.
		this.configurePrinterCapabilitiesStep = ConfigurePrinterCapabilitiesStep.getInstance(this.wizard, this);
		this.configureColorDevicesStep = ConfigureColorDevicesStep.getInstance(this.wizard, this);

		this.substeps = new ArrayList<IStep>();
		this.substeps.add(this.configurePrinterCapabilitiesStep);
		this.substeps.add(this.configureColorDevicesStep);
		
		ArrayList<MainMenuButtonInfo> infos = new ArrayList<MainMenuButtonInfo>();
		this.printerButton = new MainMenuButtonInfo(this.configurePrinterCapabilitiesStep.getLargeIcon(), this.configurePrinterCapabilitiesStep.getName(), MainMenuButtonInfo.A_B_C_D(PRINTER_CAPABILITIES));
		this.colorDeviceButton = new MainMenuButtonInfo(this.configureColorDevicesStep.getLargeIcon(), this.configureColorDevicesStep.getName(), MainMenuButtonInfo.A_B_C_D(COLOR_DEVICES));
		
		infos.add(this.printerButton);
		infos.add(this.colorDeviceButton);

		// This step, an ActionListener, is passed to the panel as its last argument so that button
		// presses can reach actionPerformed.
		this.stepUI = new MainMenuPanel(infos, this.getName(), this.getHeadline(), this.getLargeIcon(), this);
	}
	
	//-------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------
	public String getName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public String getShortName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public String getHeadline()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public ArrayList<IStep> getSteps()
	{
		// Returns the live list rather than a copy, so a caller that changes it changes this
		// step's children.
		return this.substeps;
	}
	
	public Icon getLargeIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Commands are checked in the order the buttons were built, the printer one first; a
		// command that matches neither key is ignored.
		if(evt.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(PRINTER_CAPABILITIES)))
		{
			this.wizard.stepClicked(this.configurePrinterCapabilitiesStep);
		}
		else if (evt.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(COLOR_DEVICES)))
		{
			this.wizard.stepClicked(this.configureColorDevicesStep);
		}
	}
}
