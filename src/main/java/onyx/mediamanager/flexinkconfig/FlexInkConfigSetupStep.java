package onyx.mediamanager.flexinkconfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.comboboxes.GenericComboBox;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.FlexInkSetupTopic;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.ColorInfo;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;

/****************************************************************************************************************
 * Step of the FlexInk Configuration wizard that sets the name, color space, number of spot colors
 * and number of ink levels of an Ink Configuration
 * 
 */

@LanguageResourceKey("mediamanager/flexinkconfig")
public class FlexInkConfigSetupStep extends BasicStep implements ActionListener
{
    private JTextField                  nameField;
    private GenericComboBox<ColorInfo>  processCB;
    private JSpinner                    spotSpinner;
    private GenericComboBox<Integer>    levelsCB;
    private StepProgressPanel           levelsPanel;
    
    private String                      origName;
    private int                         origColorSpace;             // Index of the ColorInfo
    private int                         origSpots;                  // Number of spot colors
    private int                         origLevels;                 // Index of the ink levels
    private FlexInkConfigWizard         flexWizard;                 // Parent wizard

    @GuardedBy("FlexInkConfigSetupStep")
    private static FlexInkConfigSetupStep instance;

    /********************************************************************************************
     * Singleton accessor for this step in the Flex Ink Config wizard 
     * 
     * @param wizard	the wizard which contains this step
     * 
     * @return	a reference to the appropriate instance of this step
     */
    public static synchronized FlexInkConfigSetupStep getInstance(IWizard wizard) 
    {
    if (instance == null)
    	{
		instance = new FlexInkConfigSetupStep(wizard);
		instance.initUI();
    	}
    else
    	{
    	instance.wizard = wizard;
    	}
    
    instance.flexWizard = (FlexInkConfigWizard) wizard;
    return instance;
    }
    
    /**********************************************************************************************
     * Constructor
     * 
     * @param wizard	a reference to the FlexInkConfigWizard
     */
    private FlexInkConfigSetupStep(IWizard wizard)
    {
        super(wizard, null);
    }

    /**********************************************************************************************
     * Initialize the components which make up the step
     */
    private void initUI()
    {
    topics.clear();
    topics.add(new FlexInkSetupTopic());

    focusableComponents.clear();

    stepUI = new TransPanel();
    stepUI.setLayout(new StackedBorderLayout(5, 5));
    stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

    // Create the components controls
    nameField = new JTextField(20);
    processCB = new GenericComboBox<ColorInfo>();
    processCB.setOpaque(false);
    processCB.addActionListener(this);

    spotSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 12, 1));

    levelsCB = new GenericComboBox<Integer>();
    
    Dimension pd = processCB.getPreferredSize();
    	
    if (pd.width < 150)
    	pd.width = 150;
    
    processCB.setPreferredSize(pd);
    levelsCB.setPreferredSize(pd);
    
    pd = nameField.getPreferredSize();
    pd.width = 150;
    nameField.setPreferredSize(pd);
    
    pd = spotSpinner.getPreferredSize();
    pd.width = 150;
    spotSpinner.setPreferredSize(pd);
    
    // Add the components first to step advancing panels to get the step numbers
    StepProgressPanel nameFieldPanel = new StepProgressPanel(1, getString(MainMenuButtonInfo.A_B_C_D("")));
    nameFieldPanel.addTop(nameField);
    
    StepProgressPanel processCBPanel = new StepProgressPanel(2, getString(MainMenuButtonInfo.A_B_C_D("")));
    processCBPanel.addTop(processCB);
    
    StepProgressPanel spotSpinnerPanel = new StepProgressPanel(3, getString(MainMenuButtonInfo.A_B_C_D("")));
    spotSpinnerPanel.addTop(spotSpinner);
    
    levelsPanel = new StepProgressPanel(4, getString(MainMenuButtonInfo.A_B_C_D("")));
    levelsPanel.addTop(levelsCB);
    
    // Now set up the layout
    stepUI.add(nameFieldPanel, MainMenuButtonInfo.A_B_C_D(""));
    stepUI.add(processCBPanel, MainMenuButtonInfo.A_B_C_D(""));
    stepUI.add(spotSpinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
    stepUI.add(levelsPanel, MainMenuButtonInfo.A_B_C_D(""));

    // Create image for step
    JPanel imagePanel = new JPanel();
    imagePanel.setLayout(new StackedBorderLayout(5, 5));
    JLabel textLabel = new JLabel();
    JTextArea desc = new JTextArea(getString(MainMenuButtonInfo.A_B_C_D("")));
    desc.setFocusable(false);
    desc.setAlignmentY(Component.TOP_ALIGNMENT);
    desc.setAlignmentX(Component.LEFT_ALIGNMENT);
    desc.setFont(textLabel.getFont().deriveFont(textLabel.getFont().getSize()));
    desc.setOpaque(false);
    desc.setEnabled(true);
    desc.setEditable(false);
    desc.setLineWrap(true);
    desc.setWrapStyleWord(true);
    imagePanel.add(new JLabel(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
    imagePanel.add(desc, MainMenuButtonInfo.A_B_C_D(""));

    stepUI.add(Box.createVerticalStrut(20), MainMenuButtonInfo.A_B_C_D(""));
    stepUI.add(imagePanel, MainMenuButtonInfo.A_B_C_D(""));

    // Add focusable components in the order of their appearance
    focusableComponents.add(nameField);
    focusableComponents.add(processCB);
    focusableComponents.add(spotSpinner);
    focusableComponents.add(levelsCB);
    }

    /**********************************************************************************************
     * Save the changes made on this step.
     * 
     * @return	always true
     */
	@Override
	public boolean saveChanges()
	{
	return true;
	}
	
	/******************************************************************************************
	 * Reset the name field, color space combo box, spot color spinner and ink levels combo box
	 * with the Ink Config information.
	 * 
	 * @param icList	a list whose first InkConfig object is used
	 */
	
	public void setInkConfigs(ArrayList<InkConfig> icList)
		{
        levelsCB.removeAllItems();
        processCB.removeAllItems();
        spotSpinner.setValue(new Integer(0));
        nameField.setText(MainMenuButtonInfo.A_B_C_D(""));
        
        if (icList.size() > 0)
        	{
			InkConfig inkConfig = icList.get(0);
			
			if (flexWizard.isEditing())
				origName = inkConfig.getName();
			else
				origName = inkConfig.getName() + MainMenuButtonInfo.A_B_C_D("") + getString(MainMenuButtonInfo.A_B_C_D(""));
			
			nameField.setText(origName);
			int outputBits = inkConfig.getOutputBits();
			int inputBits =  inkConfig.getProcessBits();
			MLInfo levels = inkConfig.getMLInfo();
			
			if (outputBits >= 8)
				{
				levelsCB.addItem(new Integer(1));
				levelsCB.setSelectedIndex(0);
				levelsPanel.setVisible(false);
				}
			else
				{
				levelsPanel.setVisible(true);
				levelsCB.addItem(new Integer(1));
				levelsCB.addItem(new Integer(2));
				levelsCB.addItem(new Integer(3));
				levelsCB.addItem(new Integer(4));
				
				if (flexWizard.isEditing())
					{
					if (((inputBits == 1) && (outputBits == 1)) || 
						((inputBits == 2) && (outputBits == 2)) ||
						((inputBits == 4) && (outputBits == 4)))
						levelsCB.setSelectedIndex(0);
					else if (((inputBits == 2) && (outputBits == 1)) ||
							 ((inputBits == 4) && (outputBits == 2)) ||
						     ((inputBits == 8) && (outputBits == 4)))
						levelsCB.setSelectedIndex(1);
					else if (((inputBits == 4) && (outputBits == 1)) || 
							 ((inputBits == 8) && (outputBits == 2)))
						{
						// The bit depths alone do not tell the level count, so use the channel data size
						int maxChannels = 0;
						
						for (MLInfo.Channel c : (ArrayList<MLInfo.Channel>) (ArrayList) levels.getChannelsPresent())
							{
							int chLen = levels.getChannelData(c).size();
							maxChannels = Math.max(maxChannels, chLen);
							}
						
						levelsCB.setSelectedIndex((maxChannels == 3) ? 2 : 3);
						}
					}
				else
					levelsCB.setSelectedIndex(0);
				}
			
			origLevels = levelsCB.getSelectedIndex();
			
            IPrinter printer = MediaManagerApp.getActivePrinter();
            int hifiMode = inkConfig.getHiFiMode();
            int photometric = inkConfig.getPhotometric();
            int processColors = inkConfig.getNumColors() - inkConfig.getNumSpotColors();
            boolean reset = false;
            ColorInfo def = null;
            
            for (ColorInfo i : new ArrayList<ColorInfo>(printer.getAllColorSetups()))
				{
            	processCB.addItem(i);
            	
            	if (i.getName().equals(MainMenuButtonInfo.A_B_C_D("")))
            		def = i;
            	
            	if ((i.getHiFiMode() == hifiMode) && (i.getPhotometric() == photometric) &&
            		(i.getNumColors() == processColors))
            		{
            		processCB.setSelectedItem(i);
            		reset = true;
            		}
				}
			
            if (!reset)
            	{
            	if (def != null)
            		processCB.setSelectedItem(def);
            	else
            		processCB.setSelectedIndex(0);
            	}
            
            origColorSpace = processCB.getSelectedIndex();
            spotSpinner.setValue(0);
            setSpotSpinnerValues();
            SpinnerNumberModel snm = (SpinnerNumberModel) spotSpinner.getModel();    
			int maxValue = (Integer) snm.getMaximum();
			
			if (inkConfig.getNumSpotColors() <= maxValue)
				spotSpinner.setValue(inkConfig.getNumSpotColors());

			origSpots = (Integer) spotSpinner.getValue();
        	}
		}

	/**********************************************************************************************
	 * Sets the maximum allowed number of spot colors and adjusts current value of displayed spot
	 * color count accordingly
	 */
	private void setSpotSpinnerValues()
		{
		ColorInfo cinfo = processCB.getSelectedItem();
		
		if (cinfo == null)
			return;
		
		SpinnerNumberModel snm = (SpinnerNumberModel) spotSpinner.getModel();    
		int currentValue = (Integer) snm.getValue();
		int maxValue = 12 - cinfo.getNumColors();
		snm.setMaximum(maxValue);	
		
		if (currentValue > maxValue)
			snm.setValue(maxValue);	
		}
	
	/******************************************************************************************
	 * Get the name from the name text box
	 * 
	 * @return the current contents of the name field
	 */
	public String getInkConfigName()
		{
		return nameField.getText();
		}

	/******************************************************************************************
	 * Retrieve the ColorInfo object corresponding to the selected item in the combo box
	 * 
	 * @return the selected item
	 */
	public ColorInfo getColorInfo()
		{
		return processCB.getSelectedItem();
		}
	
	/******************************************************************************************
	 * Retrieve the number of Spot colors from the spinner
	 * 
	 * @return the selected number from the spinner
	 */
	public int getNumSpots()
		{
		return (Integer) spotSpinner.getValue();
		}

	/******************************************************************************************
	 * Retrieve the number of ink levels from the combo box
	 * 
	 * @return the selected number from the combo box; 0 if nothing selected
	 */
	public int getNumInkLevels()
		{
		Integer levels = levelsCB.getSelectedItem();
		return (levels != null) ? levels : 0;
		}

	/**********************************************************************************************
	 * Get the heading describing this step
	 * 
	 * @see onyx.mediamanager.wizard.IWizardStep#getHeadline()
	 * 
	 * @return String heading for step
	 */
	@Override
	public String getHeadline() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**********************************************************************************************
	 * Get the name of the current step
	 * 
	 * @see onyx.mediamanager.wizard.BasicStep#getName()
	 * 
	 * @return Name of the step
	 */
	@Override
	public String getName() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**********************************************************************************************
	 * Get the state of this step
	 * 
	 * @see onyx.mediamanager.wizard.BasicStep#getState()
	 * 
	 * @return COMPLETED
	 */
	@Override
	public StepState getState()
		{
		return StepState.COMPLETED;
		}

	@Override
	public void prepareForDisplay() {
	}

    /******************************************************************************************
     * Retrieve localized text for a string key
     * 
     * @param key	the string key to look up
     * 
     * @return	the localized string
     */
    private String getString(String key)
    	{
    	return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    	}

    /******************************************************************************************
     * Handle the Next button to advance the wizard. The name may not be blank. If this is not
     * for editing, or the name has changed, validate that the new name does not duplicate an
     * existing one.
     * 
     * @return	true if an error was shown, else the result of the base class handling
     */
    public boolean nextClickHandled()
    	{
    	String newName = nameField.getText().trim();
		
		if ((newName.isEmpty()) || (newName.length() == 0))
    		{
    		MessageDialog md = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), 
    				getString(MainMenuButtonInfo.A_B_C_D("")), 1);     		
        	md.showDialog(getUI(), true);
    		return true;
    		}
    	
    	if (!flexWizard.isEditing() || (origName.compareToIgnoreCase(newName) != 0))
    		{
    		IPrinter printer = MediaManagerApp.getActivePrinter();
            
            for (InkConfig ic : (Collection<InkConfig>) (Collection) printer.getAllInkConfigurations())
            	{
            	if (ic.getName().compareToIgnoreCase(newName) == 0)
            		{
            		MessageDialog md = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), 
            				getString(MainMenuButtonInfo.A_B_C_D("")), 1);     		
                	md.showDialog(getUI(), true);
            		return true;
            		}
            	}
    		}
    	
    	// Determine if the output step should be reset, or only updated for a changed name
		if ((origColorSpace != processCB.getSelectedIndex()) ||
			(origSpots != (Integer)spotSpinner.getValue()) ||
			(origLevels != levelsCB.getSelectedIndex()))
			{
			flexWizard.updateOutputStep(false);	
			} 
			else if (newName.compareToIgnoreCase(origName) != 0)
			{
			flexWizard.updateOutputStep(true);
			}				
	
		origName = newName;
		origColorSpace = processCB.getSelectedIndex();
		origSpots = (Integer) spotSpinner.getValue();
		origLevels = levelsCB.getSelectedIndex();
    	return super.nextClickHandled();
    	}

	/**********************************************************************************************
	 * Handle changes in the Color Space combo box
	 */
	public void actionPerformed(ActionEvent ae)
		{
		if (ae.getSource().equals(processCB))
			{
			setSpotSpinnerValues();
			}
		}
    
}
