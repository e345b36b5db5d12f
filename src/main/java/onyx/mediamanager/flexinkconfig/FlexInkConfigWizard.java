package onyx.mediamanager.flexinkconfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import onyx.core.printer.SPPrinter;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.NameValuePair;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.utils.InkRestrictionUtils;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.workflow.MediaManagerWizardManager;
import onyx.printer.ColorInfo;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;
import onyx.printer.VarDotChannel;
import onyx.repository.MLInfoParser;
import onyx.repository.PrinterRepository;

@LanguageResourceKey("mediamanager/flexinkconfig")
public class FlexInkConfigWizard extends AbstractWizard
{

	private BasicWizardManager dlg;
	private ArrayList<InkConfig> inkConfigs = new ArrayList<InkConfig>();
	private ArrayList<InkConfig> originalInkConfigs = new ArrayList<InkConfig>();
	private boolean editing;
	FlexInkConfigSetupStep setupStep;
	FlexInkConfigOutputStep outputStep;
	
	boolean inkConfigsAdded = false;
	java.awt.Window parent;
	
	public FlexInkConfigWizard(java.awt.Window parent, String name, boolean inEditMode)
	{
		// Creating new ink configs or editing a flex ink config will cause the same steps to be created
		super();
		editing = inEditMode;
		this.parent = parent;
		
		Collection<InkConfig> configs = (Collection<InkConfig>) (Collection) MediaManagerApp.getActivePrinter().getAllInkConfigurations();
		for(InkConfig config : configs)
		{
			if(config.getName().equals(name) == true)
			{
				originalInkConfigs.add(config);
				config = config.clone();
				
				// Convert the copy to the new ink restriction format when possible
				InkConfig newConfig = InkRestrictionUtils.convertToNewInkRestrictions(config);
				
				if(newConfig != null)
				{
					newConfig.setProcessOptions(newConfig.getProcessOptions() | 0x8000000);
					inkConfigs.add(newConfig);
				}
				else
				{
					config.setProcessOptions(config.getProcessOptions() | 0x8000000);
					inkConfigs.add(config);
				}
			}
		}
		
		setupStep = FlexInkConfigSetupStep.getInstance(this); 
		steps.add(setupStep);
		outputStep = FlexInkConfigOutputStep.getInstance(this);
		outputStep.setFirstTime(true);
		steps.add(outputStep);	
		setupStep.setVisited(false);
		outputStep.setVisited(false);
		setupStep.setInkConfigs(inkConfigs);
		outputStep.setInkConfigs(inkConfigs, false);
	}
	
	public boolean inkConfigsCreated() { return inkConfigsAdded; }
	
	public void displayUI()
	{
		dlg = new MediaManagerWizardManager(parent, this, true);
		this.setWizardManager(dlg);
		dlg.setResizable(true);
		dlg.setTitle(getName());
		dlg.setWindowListener(new WindowAdapter()	{
            @Override
            public void windowClosing(WindowEvent e) {
                                stopClicked();
                        }
			});
		dlg.setDisposeOnAction(true);
		if(steps.size() > 0)			
		{
			dlg.setCurrentStep(steps.get(0));
			dlg.setPosition(WindowPosition.CENTERWINDOW);
			dlg.setVisible(true);
		}
		
		while(dlg.isVisible() == true)
		{			
			try
			{
				Thread.sleep(1000);
			} 
			catch (InterruptedException e)
			{
			}
		}
	}
	
	public void updateOutputStep(boolean reset)
	{		
		outputStep.setInkConfigs(inkConfigs,reset);
	}
	
	
	public ArrayList<InkConfig> getInkConfigs() { return inkConfigs; }
	public String getInkConfigName() { return setupStep.getInkConfigName(); }
	public ColorInfo getColorInfo() { return setupStep.getColorInfo(); }
	public int getNumSpots() { return setupStep.getNumSpots(); }
	public int getNumInkLevels() { return setupStep.getNumInkLevels(); }
	public boolean isEditing() { return editing; }
	
	/**
	 * Gets the unique name that identifies the wizard.
	 * @return Unique wizard name string.
	 */
	public String getName()
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	
	/**
	 * Callback that is issued from a WizardManager when a particular IStep
	 * has been activated.
	 * @param step The IStep that was activated.
	 */
	public void stepActivated(IStep step)
	{
		super.stepActivated(step);
		setupStep(step);
	}

	/**
	 * Sets up a particular IStep.
	 * @param step The IStep to set up.
	 */
	private void setupStep(IStep step)
	{
		if(manager instanceof BasicWizardManager)
		{
			BasicWizardManager dlg = (BasicWizardManager)manager;
			dlg.updateManagerUI();
			int idx = steps.indexOf(step);
			boolean enableFinish = (steps.size() > 1);
			
			if(idx == 0)
			{				
				dlg.setNavigationButtons(false, true, true, false);
			}
			else
			{
				if(idx == steps.size() - 1)
				{
					dlg.setNavigationButtons(enableFinish, true, false, true);							
				}
				else
				{
					dlg.setNavigationButtons(enableFinish, true, enableFinish, false);
				}				
			}
			dlg.enableNavigationButtons(idx != 0, true, true, true);			
		}
	}
	
	/**
	 * toString override
	 */
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Callback that is issued from a WizardManager when the stop button
	 * has been clicked.
	 * @return int The result of the base stop handling, or -1 if the user declined
	 */
	@Override
	public int stopClicked()
	{
				String doWantToStopConfirm = getString(MainMenuButtonInfo.A_B_C_D(""));
		UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
		if(JOptionPane.showConfirmDialog(dlg.getDialog(), doWantToStopConfirm, null, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION)
		{
			return super.stopClicked();
		}
		return -1;
	}
	
	/**
	 * Callback that is issued from a WizardManager when the finish button
	 * has been clicked.
	 */
	@Override
	public void finishClicked()
	{
		if(dlg.getCurrentStep() instanceof FlexInkConfigOutputStep)
		{	
			if(createInkConfigs() == false)
			{
				if(javax.swing.JOptionPane.showConfirmDialog(dlg.getDialog(), getString(MainMenuButtonInfo.A_B_C_D("")), null, javax.swing.JOptionPane.OK_CANCEL_OPTION ) == javax.swing.JOptionPane.OK_OPTION)
				{
					dispose();
				}
			}
			else
			{
				String message;
				if(editing == true)
					message = getString(MainMenuButtonInfo.A_B_C_D(""));
				else
					message = getString(MainMenuButtonInfo.A_B_C_D(""));
				new MessageDialog(message, MainMenuButtonInfo.A_B_C_D(""),
									 JOptionPane.INFORMATION_MESSAGE).setVisible(true);
				
				dispose();
			}
		}
	}

	private String getString(String s)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), s);
	}
	
	/**
	 * Creates the ink profile based on the settings made for the wizard.
	 * @return boolean True if the ink profile was created, false otherwise.
	 */
	public boolean createInkConfigs()
	{
		boolean returnValue = true;
		
		// Obtain the active printer.
		IPrinter printer = MediaManagerApp.getActivePrinter();
		
		// Validate the current ink configuration.
		InkConfig currentInkConfig = inkConfigs.get(0);
		String inkConfigXML = InkConfig.toXMLString(currentInkConfig);
		boolean validConfig = SPPrinter.validateInkConfig(printer.getName(), inkConfigXML);

		if(validConfig == true)
		{
			// determine if creating (not editing)
			if(editing == false) // creating ink config
			{
				String inkConfigName = getInkConfigName();
				
				// Determine if it is enabled
				Collection enabledConfigs = printer.getEnabledInkConfigurations();
				boolean enabled = false;
				
				// Add the new ink configurations to the printer
				if(inkConfigsAdded == false)
				{
					inkConfigsAdded = true;
					// If modifying an old config, determine if it was enabled or not
					// and if it was, re-enable the corresponding newly created config
					if(originalInkConfigs.size() > 0)
						enabled = enabledConfigs.contains(originalInkConfigs.get(0).getName());				
					// Add the new ink configuration to the printer.
					Iterator<InkConfig> iter = inkConfigs.iterator();
					while(iter.hasNext())
					{					
						InkConfig config = iter.next();
						config.setName(inkConfigName);
						printer.addInkConfiguration(config);						
					}
				}
								
				// Update the newly added ink configs with the user's changes
				updateInkConfigs();				
				
				if(enabled == true)
					printer.enableInkConfiguration(inkConfigs.get(0).getName(), true);
				
				// Update the printer's modified time in the repository and save the printer
				PrinterRepository.updateModifiedTime(printer);
				printer.save();
			}
			else // editing ink config
			{
				inkConfigsAdded = true;
				Collection enabledConfigs = printer.getEnabledInkConfigurations();
				boolean enabled = false;
				
				// If modifying an old config, determine if it was enabled or not
				// and if it was, re-enable the corresponding newly created config
				if(originalInkConfigs.size() > 0)
				{
					enabled = enabledConfigs.contains(originalInkConfigs.get(0).getName());
					// Remove the old config from the list
					printer.removeInkConfiguration(originalInkConfigs.get(0).getName());
				}
				originalInkConfigs.clear();
				
				// Add the new ink configurations to the printer				
				Iterator<InkConfig> iter = inkConfigs.iterator();
				while(iter.hasNext())
				{					
					InkConfig config = iter.next();
					originalInkConfigs.add(config);
					printer.addInkConfiguration(config);						
				}
				
				// Update the newly added ink configs with the user's changes
				updateInkConfigs();				
				
				if(enabled == true)
					printer.enableInkConfiguration(inkConfigs.get(0).getName(), true);
				
				// Update the printer's modified time in the repository and save the printer
				PrinterRepository.updateModifiedTime(printer);
				printer.save();
			}
		}
		else
		{
			returnValue = false;
		}
		return returnValue;
	}

	/** 
	 * Updates the given list of ink profiles with the changes
	 * made via the wizard.
	 */
	public void updateInkConfigs()
	{		
		Iterator iter = inkConfigs.iterator();
		while(iter.hasNext())
		{
			InkConfig inkConfig = (InkConfig)iter.next();
			String name = getInkConfigName();
			inkConfig.setName(name);
			
			ArrayList processChannelList = outputStep.getProcessChannelList();
			ArrayList outputChannelList = outputStep.getOutputChannelList();
			ColorInfo colorInfo = getColorInfo();
			int numSpots = getNumSpots();
			int numInkLevels = getNumInkLevels();

			inkConfig.setName(name);
			inkConfig.setNumColors(colorInfo.getNumColors() + numSpots);			
			inkConfig.setNumSpotColors(numSpots);

			inkConfig.setHiFiMode(colorInfo.getHiFiMode());			
			inkConfig.setPhotometric(colorInfo.getPhotometric());
			int outputBits = inkConfig.getOutputBits();
			// Three ink levels occupy the same number of slots as four
			int numLevelSlots = (numInkLevels == 3) ? 4 : numInkLevels;
			
			// Calculate processBits using output bits and number of ink levels
			int processBits = 0;		
			if(outputBits == 1)
			{
				processBits = numLevelSlots;
			}
			else if(outputBits == 2)
			{
				processBits = 2 * numLevelSlots;
			}
			else if(outputBits == 4)
			{	
				processBits = 4 * numLevelSlots;
			}
			else if(outputBits == 8)
			{	
				processBits = 8;
			}
			inkConfig.setProcessBits(processBits);
			
			int value = inkConfig.getLabelValue();
			
			boolean[] includeIt = new boolean[numLevelSlots];
			int i;
			for(i=0; i < numLevelSlots; i++)
				includeIt[i] = false;
						
			int channelNum;
			
			if(inkConfig.getNumColors() - inkConfig.getNumSpotColors() >= 4) // at least four process colors
				channelNum = 3;  
			else
				channelNum = 0;
			// Mark the ink levels that are output for the reference channel
			Iterator iter1 = outputChannelList.iterator();
			while(iter1.hasNext())
			{
				FlexInkConfigOutputStep.OutputChannel channel = (FlexInkConfigOutputStep.OutputChannel)iter1.next();
				if(channel.getChannelId() == channelNum)
					includeIt[numLevelSlots - 1 - channel.getInkLevelId()] = true;	
			}
			
			// Determine if the newly arranged bits should determine the label value
			inkConfig.setLabelValue(getLabelValue(value, outputBits, numLevelSlots, includeIt));			
			
			// Add ink channels to the new ink configurations ML info			
			MLInfo mlInfo = MLInfoParser.load(inkConfig);
			ArrayList mlChannels = mlInfo.getChannelsPresent();
			Iterator iter2 = mlChannels.iterator();
			while(iter2.hasNext())
			{
				MLInfo.Channel mlChannel = (MLInfo.Channel)iter2.next();
				int channelID = mlChannels.indexOf(mlChannel);
				int inkLevel = 0;
				String shortName = getShortName(channelID, mlChannels, inkLevel, numInkLevels, colorInfo);
				
				// Channels beyond the color setup's colors take their properties from the process channel list
				if(channelID >= colorInfo.getNumColors())
				{

					FlexInkConfigOutputStep.ProcessChannel processChannel = 
						(FlexInkConfigOutputStep.ProcessChannel)processChannelList.get(channelID);

					mlChannel.setAlias(processChannel.getAlias());					
					
					String[] lab = processChannel.getLab();
					if(lab != null && lab.length == 3)
						mlChannel.setCIELab(lab[0], lab[1], lab[2]);
					String[] rgb = processChannel.getRGB();
					if(rgb != null && rgb.length == 3)
						mlChannel.setRGB(rgb[0], rgb[1], rgb[2]);					
					mlChannel.setOpacity(processChannel.getOpacity());
				}
				
				ArrayList inkPatches = new ArrayList();
				int inkValue = getInkValue(outputBits, processBits, 0);
				NameValuePair bitPatch = new NameValuePair(shortName, new Integer(inkValue));				
				inkPatches.add(bitPatch);								
				
				for(int j=1;j<numInkLevels;j++)
				{
					Iterator channelIter = outputChannelList.iterator();
					while(channelIter.hasNext())
					{
						FlexInkConfigOutputStep.OutputChannel channel = 
							(FlexInkConfigOutputStep.OutputChannel)channelIter.next();
						if((channel.getChannelId() == channelID) &&
								(channel.getInkLevelId() == j))
						{
							inkValue = getInkValue(outputBits, processBits, j);
							shortName = getShortName(channelID, mlChannels, j, numInkLevels, colorInfo);
							bitPatch = new NameValuePair(shortName, new Integer(inkValue));
							inkPatches.add(0, bitPatch);														
						}	
					}					
				}				
				mlInfo.setChannelData(mlChannel, inkPatches);				
			}
			inkConfig.setMLInfo(mlInfo);
		
			// Update the color order
			ArrayList order = new ArrayList();
			Iterator iter3 = outputChannelList.iterator();
			while(iter3.hasNext())
			{
				FlexInkConfigOutputStep.OutputChannel channel = 
					(FlexInkConfigOutputStep.OutputChannel)iter3.next();
				
				String shortName = MainMenuButtonInfo.A_B_C_D("");
				int bit = 0;
				if(channel.getChannelId() == -1)
					shortName = MainMenuButtonInfo.A_B_C_D("");
				else if(channel.getChannelId() == -2)
					shortName = MainMenuButtonInfo.A_B_C_D("");
				else
				{
					shortName = getShortName(channel.getChannelId(), mlChannels, channel.getInkLevelId(), numInkLevels, colorInfo);
					bit = channel.getInkLevelId();
				}

				NameValuePair nvpair = new NameValuePair(shortName, new Integer(bit).toString());
				order.add(nvpair);				
			}			
			inkConfig.setColorOrder(order);
			
			
			if(outputBits > 1 && outputBits < 8)
			{
				// Create and eliminate channels as necessary
				Collection existingInkChannels = inkConfig.getVarDotChannels();
				// Find the default channel
				Iterator channelIter = existingInkChannels.iterator();
				VarDotChannel defaultChannel = null;
				while(channelIter.hasNext())
				{
					VarDotChannel channel2 = (VarDotChannel)channelIter.next();
					if(channel2.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
					{
						defaultChannel = channel2.clone();
						break;
					}
				}
				if(defaultChannel == null)
				{
					channelIter = existingInkChannels.iterator();
					while(channelIter.hasNext())
					{
						VarDotChannel channel2 = (VarDotChannel)channelIter.next();
						if(channel2.getTransitions() != null && channel2.getTransitions().size() > 0)
						{
							defaultChannel = channel2.clone();
							break;
						}
					}
				}
				if(defaultChannel == null)
					defaultChannel = new VarDotChannel(MainMenuButtonInfo.A_B_C_D(""));
				ArrayList varDotChannels = new ArrayList();				
				Iterator iter4 = mlInfo.getChannelsPresent().iterator();
				while(iter4.hasNext())
				{					
					MLInfo.Channel channel = (MLInfo.Channel)iter4.next();
					ArrayList channelData = (ArrayList)mlInfo.getChannelData(channel);
					
					// For each data point, add the corresponding varDot channel,
					// cloning the default channel when none exists yet
					Iterator iter5 = channelData.iterator();
					while(iter5.hasNext())
					{
						NameValuePair nvp = (NameValuePair)iter5.next();
						String channelName = nvp.getName();
						channelIter = existingInkChannels.iterator();
						boolean found = false;
						while(channelIter.hasNext())
						{
							VarDotChannel channel2 = (VarDotChannel)channelIter.next();
							if(channel2.getName().compareTo(channelName) == 0)
							{
								VarDotChannel var = channel2.clone();
								varDotChannels.add(var);
								found = true;
								break;
							}
						}
						if(found == false)
						{
							VarDotChannel var = defaultChannel.clone();
							var.setName(channelName);
							varDotChannels.add(var);
						}
					} 
				}
				
				inkConfig.clearAllVarDotChannels();
				channelIter = varDotChannels.iterator();
				while(channelIter.hasNext())
				{
					VarDotChannel channel2 = (VarDotChannel)channelIter.next();
					inkConfig.addVarDotChannel(channel2);
				}
			}
			else
			{				
				inkConfig.clearAllVarDotChannels();
			}
			
			// Enable the color settings if it is not already so
			IPrinter printer = MediaManagerApp.getActivePrinter();
			Collection colorSetups = new ArrayList(printer.getAllColorSetups());
			Iterator cIter = colorSetups.iterator();
			while(cIter.hasNext())
			{
				ColorInfo cInfo = (ColorInfo)cIter.next();
				if(cInfo.equals(colorInfo) == true && cInfo.isEnabled() == false)
				{
					cInfo.enable(true);
					printer.save();
					break;
				}					
			}
		}				
	}
	
	private int getLabelValue(int value, int outputBits, int numInkLevels, boolean[] includeIt)
	{
		// Keep the highest non-zero group of outputBits bits
		int result = value;
		int shifted = value;
		while(shifted != 0)
		{
			result = shifted;
			shifted = shifted >> outputBits;
		}
		
		for(int i=numInkLevels-1;i>=0;i--)
		{
			if(includeIt[i] == true)
			{
				result = result << (outputBits * i);
				return result;
			}
		}
		
		return value;
	}
	
	private int getInkValue(int outputBits, int processBits, int inkLevel)
	{
		int inkValue = 0;
		if(outputBits == 1)
		{	
			if(processBits == 1)
			{
				if(inkLevel == 0)
					inkValue= 1;
			}
			else if(processBits == 2)
			{
				if(inkLevel == 0)
					inkValue = 2;
				else if(inkLevel == 1)
					inkValue = 1;
			}
			else if(processBits == 4)
			{
				if(inkLevel == 0)
					inkValue = 8;
				else if(inkLevel == 1)
					inkValue = 4;
				else if(inkLevel == 2)
					inkValue = 2;
				else if(inkLevel == 3)
					inkValue = 1;
			}
		}
		else if(outputBits == 2)
		{
			if(processBits == 2)
			{
				if(inkLevel == 0)
					inkValue= 1;
			}
			else if(processBits == 4)
			{
				if(inkLevel == 0)
					inkValue = 4;
				else if(inkLevel == 1)
					inkValue = 1;
			}
			else if(processBits == 8)
			{
				if(inkLevel == 0)
					inkValue = 64;
				else if(inkLevel == 1)
					inkValue = 16;
				else if(inkLevel == 2)
					inkValue = 4;
				else if(inkLevel == 3)
					inkValue = 1;
			}
		}
		else if(outputBits == 4)
		{
			if(processBits == 4)
			{
				if(inkLevel == 0)
					inkValue= 1;
			}
			else if(processBits == 8)
			{
				if(inkLevel == 0)
					inkValue = 16;
				else if(inkLevel == 1)
					inkValue = 1;
			}
		}
		else if(outputBits == 8)
		{
			if(processBits == 8)
			{
				if(inkLevel == 0)
					inkValue= 1;
			}
		}
		
		if(inkValue == 0)
		{
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
		}
		
		return inkValue;
	}
	
	private String getShortName(int channelIndex, ArrayList mlChannels, int inkLevel, int numInkLevels, ColorInfo colorInfo)
	{
		String shortName = "";
		MLInfo.Channel mlChannel2 = (MLInfo.Channel)mlChannels.get(channelIndex);
		if(mlChannel2.getType().equals(MLInfo.ChannelType.CYAN))
			shortName = MainMenuButtonInfo.A_B_C_D("");				
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.MAGENTA))
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.YELLOW))
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.BLACK))
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.RED))
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.GREEN))
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.BLUE))
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else if(mlChannel2.getType().equals(MLInfo.ChannelType.ORANGE)) // orange
			shortName = MainMenuButtonInfo.A_B_C_D("");
		else
		{
			int spotType = channelIndex - colorInfo.getNumColors() + 1;
			shortName = MainMenuButtonInfo.A_B_C_D("") + spotType;
		}
		
		if(inkLevel > 0)
		{
			shortName= shortName.toLowerCase();
		}				
		
		if(numInkLevels > 1)
		{
			if(inkLevel == 1)
				shortName = MainMenuButtonInfo.A_B_C_D("") + shortName;
			else if(inkLevel == 2)
				shortName = MainMenuButtonInfo.A_B_C_D("") + shortName;
			else if(inkLevel == 3)
				shortName =  MainMenuButtonInfo.A_B_C_D("") + shortName;
		}
		
		return shortName;
	}
	
	/**
	 * Disposes the wizard and all used resources
	 */
	private void dispose()
	{
		if(dlg != null)
		{
			dlg.cleanupListeners();
			dlg.dispose();
		}
		cleanup();
	}

}
