package onyx.mediamanager.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import onyx.framework.controls.CompTitledPane;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.LocaleUtilities;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.steps.NewInkRestrictionsStep;
import onyx.mediamanager.utils.ChannelItem;
import onyx.mediamanager.utils.ChannelSeparation;
import onyx.mediamanager.utils.DensityPoint;
import onyx.printer.IPrinter;

import org.apache.commons.vfs.FileObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Displays ink swatch data to the user and allows them to update all of the relevant
 * ink restriction settings for their printer.  The data is displayed in both tabular
 * and graphical form.
 */
@LanguageResourceKey("mediamanager/controls")
public class InkRestrictionsEditor extends JPanel implements ActionListener
{

	private static final long serialVersionUID = 1L;
	private DropDownButtonMenu settingButton;
	private JTabbedPane tabPane;
	private ArrayList<ChannelItem> channelMap;
	private ArrayList<GraphPanel> graphPanels;
	private ArrayList<MenuItemWrapper> menuItems;
	private boolean initialSettings = true;
	private ArrayList<Component> focusableComponents = new ArrayList<Component>();
	private NumberFormat volumeFormatter;
	private NumberFormat densityFormatter;
	private boolean dirty = false;
	private NewInkRestrictionsStep step;
	private int gamutVersion = 0;
	private int nPrinterTargets = 0;// number of printer ink targets, their menu indexes come first
	private boolean hasPrinterExclusiveTargets = false; // exclusivity flag for printer
	// specific targets. If true and printer targets exist, only printer specific targets are shown,
	// otherwise the external targets are added as well.
	private boolean hasLimitedEditTargets = false; // set when any of the targets is not fully editable
	
	public InkRestrictionsEditor(NewInkRestrictionsStep step){
		this.step = step;
		setOpaque(false);
		//Set up number formatters
		volumeFormatter = NumberFormat.getPercentInstance();
		volumeFormatter.setMaximumFractionDigits(1);
		volumeFormatter.setMinimumFractionDigits(1);
		densityFormatter = NumberFormat.getNumberInstance();
		densityFormatter.setMaximumFractionDigits(2);
		densityFormatter.setMinimumFractionDigits(1);
		
		graphPanels = new ArrayList<GraphPanel>();
		tabPane = new JTabbedPane();
		menuItems = new ArrayList<MenuItemWrapper>();
		JPopupMenu menu = configureSettingButton();
		settingButton = new DropDownButtonMenu(getString(MainMenuButtonInfo.A_B_C_D("")), menu);
		settingButton.setOpaque(false);
		settingButton.addActionListener(this);
		focusableComponents.add(settingButton);
		focusableComponents.add(tabPane);
		setLayout(new StackedBorderLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 28, 0, 0));
		add(tabPane, MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public ArrayList<Component> getFocusableComponents(){
		return focusableComponents;
	}
	
	/**
	 * Gets the button that allows the user to change what gamut is being edited.
	 * 
	 * @return the button that allows the user to change what gamut is being edited,
	 * or null when there are no gamut menu items.
	 */
	public JComponent getGamutButton(){		
		if(menuItems.size() > 0){
			return settingButton;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Rebuilds the channel tabs from the step's current channel items.
	 */
	public void updateMode()
	{
		graphPanels.clear();
		tabPane.removeAll();
		
		channelMap = step.getChannelItems();
		
		if ( OnyxAppHelper.getBoolProperty( MainMenuButtonInfo.A_B_C_D(""), false ) )
		{
			tabPane.addTab(getString(MainMenuButtonInfo.A_B_C_D("")), new JPanel());
		}
		
		for(ChannelItem map : channelMap){
			GraphPanel panel = new GraphPanel(map);
			graphPanels.add(panel);
			tabPane.addTab(map.getDisplayName(), panel);
		}
		initialSettings =true;
		update();
	}
	
	/**
	 * Checks to see if the user has made any changes
	 * @return true if the user has changed settings.
	 */
	public boolean isDirty(){
		return dirty;
	}
	
	public void setDirty(boolean dirty){
		this.dirty = dirty;
	}
	
	/**
	 * Marks the next spinner update as the initial one.
	 */
	public void setInitial(){
		initialSettings = true;
	}
	/**
	 * tell the graph to update all labels and values.
	 */
	public void update(){
		updateGraph();
		String options = step.getSwatchOptions();
		String selectedGamut = null;
		int legacyGamut = -1;
		int gamutVersion = 0;
		try
		{
			if(options != null && options.length() > 0){
				Document xmlDoc = XMLUtil.loadXML(options);
				Node gamutVNode = XMLUtil.getNodes(xmlDoc, MainMenuButtonInfo.A_B_C_D("")).item(0);
				String currentGamutVersion = XMLUtil.getAttributeValue(gamutVNode, MainMenuButtonInfo.A_B_C_D(""));
				if(currentGamutVersion != null)
					gamutVersion = Integer.parseInt(currentGamutVersion);
				NodeList gamutNodes = XMLUtil.getNodes(xmlDoc, MainMenuButtonInfo.A_B_C_D(""));
				if(gamutNodes != null && gamutNodes.getLength() > 0){
					String currentGamut = XMLUtil.getAttributeValue(gamutNodes.item(0), MainMenuButtonInfo.A_B_C_D(""));
					if(gamutVersion > 0){
						selectedGamut = currentGamut;
					}
					else if(currentGamut != null){
						legacyGamut = Integer.parseInt(currentGamut);
					}
				}
			}
		}
		catch ( XMLParsingException e )
		{
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
			e.printStackTrace();
		}
		
		//set selected gamut button
		if(selectedGamut != null){
			for(MenuItemWrapper menuItem : menuItems){
				menuItem.menuItem.setSelected(selectedGamut.equals(menuItem.getId()));
			}
		}
		else if(menuItems.size() > 0 && this.gamutVersion < 1){
			//remap legacy gamut selection by adding the number of printer gamuts to the index. 
			if(legacyGamut > 0)
				legacyGamut = convertLegacyGamut(legacyGamut);
			for(MenuItemWrapper menuItem : menuItems){
				if(legacyGamut > 0){
					menuItem.menuItem.setSelected(menuItems.indexOf(menuItem) == legacyGamut);
				}	
			}
		}
		updateSpinners(options);
		
		if(this.hasLimitedEditTargets && this.isEnabled())
			this.setEnabled(true);
	}
	
	/**
	 * Updates the index for legacy gamut settings after adding the printer specific targets
	 * @param index - old index
	 * @return index value corrected to account for extra printer targets
	 */
	private int convertLegacyGamut(int index){
		return (nPrinterTargets + index);
	}

	/**
	 * 
	 * @return the xml listing the options for building the swatch pages and the
	 * settings that the swatches were created with. 
	 */
	public String getCurrentSwatchOptions()
	{
		StringBuilder sb = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		
		for( ChannelItem map : channelMap)
		{
			sb.append(map.getChannelXML());
		}
		
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		return sb.toString();
	}
	
	private void updateSpinners(String swatchOptions){
		try
		{
			if(swatchOptions == null)
				swatchOptions = step.getSwatchOptions();//get the settings that the current swatches were create with
			if(swatchOptions != null && swatchOptions.length() > 0){
				Document xmlDoc = XMLUtil.loadXML(swatchOptions);
				NodeList nodes = XMLUtil.getNodes(xmlDoc, MainMenuButtonInfo.A_B_C_D(""));			
				if(nodes.getLength() == 1){
					Node settings = nodes.item(0); //get the stored settings
					if(settings != null){
						//sync the stored settings with the gui
						for(ChannelItem channel : channelMap){
							int cIndex = channelMap.indexOf(channel);
							ArrayList<ChannelSeparation> channelSetParams = new ArrayList<ChannelSeparation>(channel.getChannelSeps());
							
							String ink = XMLUtil.getAttributeValue(settings, MainMenuButtonInfo.A_B_C_D("") + cIndex + MainMenuButtonInfo.A_B_C_D(""));
							channel.setInkVol(ink);
							GraphPanel panel = graphPanels.get(cIndex);
							if(ink != null)
								panel.setInkVolumeIndex(Integer.parseInt(ink));
							else
								panel.setInkVolumeIndex(0);
							
							String lin = XMLUtil.getAttributeValue(settings, MainMenuButtonInfo.A_B_C_D("") + cIndex + MainMenuButtonInfo.A_B_C_D(""));
							channel.setLinearProcess(lin);
							if(lin != null)
								panel.setLinearProcess(Integer.parseInt(lin));
							else
								panel.setLinearProcess(0);
							
							Collections.reverse(channelSetParams);
							
							//set each spinner with the values stored in the swatch options
							for(ChannelSeparation sep : channelSetParams){
								int sIndex = channelSetParams.indexOf(sep);
								String start = XMLUtil.getAttributeValue(settings, MainMenuButtonInfo.A_B_C_D("") + cIndex 
										+ MainMenuButtonInfo.A_B_C_D("") + sIndex + MainMenuButtonInfo.A_B_C_D(""));
								String max = XMLUtil.getAttributeValue(settings, MainMenuButtonInfo.A_B_C_D("") + cIndex 
										+ MainMenuButtonInfo.A_B_C_D("") + sIndex + MainMenuButtonInfo.A_B_C_D(""));
								String end = XMLUtil.getAttributeValue(settings, MainMenuButtonInfo.A_B_C_D("") + cIndex 
										+ MainMenuButtonInfo.A_B_C_D("") + sIndex + MainMenuButtonInfo.A_B_C_D(""));
								String trans = XMLUtil.getAttributeValue(settings, MainMenuButtonInfo.A_B_C_D("") + cIndex 
										+ MainMenuButtonInfo.A_B_C_D("") + sIndex + MainMenuButtonInfo.A_B_C_D(""));
								
								if(start != null)
									start = start.replace(',',  '.');
								if(max != null)
									max = max.replace(',',  '.');
								if(end != null)
									end = end.replace(',',  '.');
								if(trans != null)
									trans = trans.replace(',',  '.');
								
								
								sep.setValues(initialSettings, (start != null ? Double.valueOf(start) : 0), (max != null ? Double.valueOf(max) : 0), 
										(end != null ? Double.valueOf(end) : 0), (trans != null ? Double.valueOf(trans) : 0));
							}
						}				
					}
					else{//no stored settings, reset everything to zero
						for(ChannelItem channel : channelMap){
							ArrayList<ChannelSeparation> channelSetParams = new ArrayList<ChannelSeparation>(channel.getChannelSeps());
							channel.setInkVol(MainMenuButtonInfo.A_B_C_D(""));
							for(ChannelSeparation sep : channelSetParams){
								sep.setValues(initialSettings, 0, 0, 0, 0);
							}
						}
					}
				}
			}
		}
		catch ( XMLParsingException e )
		{
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
			e.printStackTrace();
		}
		initialSettings = false;
	}
	
	public void updateGraph(){	
		for(ChannelItem channel : channelMap)
		{
			int i = channelMap.indexOf(channel);
			ArrayList<ArrayList<DensityPoint>> list = DensityPoint.getDensityPoints(step.getSwatchSpecialInfo(i));
			Collections.reverse(list);
			graphPanels.get(i).updateGraph(list);
		}
	}
	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		settingButton.setEnabled(enabled);
		
		tabPane.setEnabled(enabled);
		
		for(GraphPanel panel : graphPanels){
			panel.setEnabled(enabled);
		}
		
		boolean setLimited = false;
		//find out if a limited edit target is selected. if so,
		//only limited editing is enabled on the separations
		for(MenuItemWrapper menuItem : menuItems)
		{
			if(menuItem.menuItem.isSelected())
			{
				setLimited = !menuItem.getEditable();
				break;
			}
		}		
		for(ChannelItem map : channelMap){
			ArrayList<ChannelSeparation> channels = map.getChannelSeps();
			for(ChannelSeparation sep : channels){
				if(setLimited)
					sep.setLimitedEnabled(enabled);
				else
					sep.setEnabled(enabled);
			}	
		}
	}
	
	public void actionPerformed(ActionEvent e){
		//for handling events for the check box that set all graphs to advanced or basic
		if(e.getSource() instanceof JCheckBox){
			boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
			//loop through all the graph panels and set them to advanced or basic
			for(GraphPanel panel : graphPanels){
				panel.setAdvanced(isSelected);
			}	
			OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Boolean.toString(isSelected));
		}
		//for handling events related to gamut selection
		else if(e.getSource() instanceof JCheckBoxMenuItem){
			//find the menu item that was selected
			for(MenuItemWrapper menuItem : menuItems)
			{
				if(menuItem.menuItem == e.getSource())
				{
					step.setGamutSetting(menuItem.id);
				}
				menuItem.menuItem.setSelected(menuItem.menuItem == e.getSource());
			}
		}
		//for handling events to the "setting" button
		else if(e.getSource().equals(settingButton)){
			for(MenuItemWrapper menuItem : menuItems)
			{
				if(menuItem.menuItem.isSelected())
				{
					step.setGamutSetting(menuItem.id);
					return;
				}
			}
		}
	}
	
	/**
	 * Add ink target menu items to the ink selection menu
	 * @param xmlDoc - xml containing the target definitions
	 * @param language - language used to look up the display name
	 * @param index - offset added to each target's menu index
	 * @return number of ink target definitions read
	 */
	private int addInkTargetsToMenu(Document xmlDoc, String language, int index){
		int newMenuItems = 0;

		NodeList nodes = XMLUtil.getNodes(xmlDoc, MainMenuButtonInfo.A_B_C_D(""));
		if(nodes != null)
		{
			String version = XMLUtil.getAttributeValue(nodes.item(0), MainMenuButtonInfo.A_B_C_D(""));
			if(version != null && !version.isEmpty() && this.gamutVersion < Integer.parseInt(version))
				this.gamutVersion = Integer.parseInt(version); // keep the highest version
			String exclusive = XMLUtil.getAttributeValue(nodes.item(0), MainMenuButtonInfo.A_B_C_D(""));
			if(exclusive != null && !exclusive.isEmpty())
				this.hasPrinterExclusiveTargets = Boolean.parseBoolean(exclusive); //printer exc targets flag
		}
		nodes = XMLUtil.getNodes(xmlDoc, MainMenuButtonInfo.A_B_C_D(""));

		if(nodes != null)
		{
			for(int i=0; i<nodes.getLength(); i++) //iterate through all ink target definitions
			{
				Node n = nodes.item(i);
				String def = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D("")); //default name
				MenuItemWrapper menuitem = null;
				String targetName = def;
				String name = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D("") + language + MainMenuButtonInfo.A_B_C_D(""));//display name
				
				String id = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D("")); //id
				//targets flagged as not editable only allow limited editing of the channels
				boolean editable = !Boolean.parseBoolean(XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D("")));
				int menuIndex = -1;//menu item display order attribute is optional
				String menuIndexAttr = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D("")); // target's menu index
				if(menuIndexAttr != null){
					menuIndex = Integer.parseInt(menuIndexAttr) + index;
				}

				if(id != null) //only worry about entries that have a valid id attr
				{
					if(name != null && name.length() > 0) //if there is a displayable name for the current language then set it as the display name
					{
						targetName = name;
						menuitem = new MenuItemWrapper(targetName, id, menuIndex, editable);
						menuItems.add(menuitem);
					}
					else //no displayable name for this language, use the default name
					{
						targetName = def;
						menuitem = new MenuItemWrapper(targetName, id, menuIndex, editable);
						menuItems.add(menuitem);
					}
				}
				if(!editable)
					this.hasLimitedEditTargets = true;
				newMenuItems++;
			}
		}

		return newMenuItems;
	}
	
	/**
	 * Search for printer and external ink targets and add them to ink selection menu.
	 * Unless the printer has exclusive targets, the external targets are added as well.
	 * @return the ink selection menu
	 */
	private JPopupMenu configureSettingButton(){
		JPopupMenu menu = new JPopupMenu();
		String lang = LocaleUtilities.getOnyx3Language(OnyxApp.getRunningLocale());//current language

		IPrinter activePrinter = MediaManagerApp.getActivePrinter();
		
		FileObject file = null;
		if(activePrinter != null)
		{
			file = activePrinter.getRepository().getDefaultFile(MainMenuButtonInfo.A_B_C_D(""), null);
		}
		if(file != null){
			try
			{
				Document xmlDoc = XMLUtil.loadXML(file);
				nPrinterTargets = addInkTargetsToMenu(xmlDoc, lang, 0);
			}
			catch ( XMLParsingException e )
			{
				ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + file.toString());
				e.printStackTrace();
			}
		}
		
		//If there are no printer targets or if printer exclusive targets flag is false, 
		//then show external targets
		if(!this.hasPrinterExclusiveTargets || nPrinterTargets == 0){
			File externalTargets = new File(MainMenuButtonInfo.A_B_C_D(""));//printer external targets configuration file
			if(externalTargets.exists())
			{
				try
				{
					Document xmlDoc = XMLUtil.loadXML(externalTargets);//load external targets
					addInkTargetsToMenu(xmlDoc, lang, nPrinterTargets);//add external targets to menu
				}
				catch ( XMLParsingException e )
				{
					ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
					e.printStackTrace();
				}
			}
		}
		
		Collections.sort(menuItems);
		
		for(MenuItemWrapper menuItem : menuItems){
			menu.add(menuItem.menuItem);
		}
		
		return menu;
	}
	
	private class MenuItemWrapper implements Comparable<MenuItemWrapper>
	{
		private JCheckBoxMenuItem menuItem;
		private int index;
		private String id;
		private boolean isEditable = false;
		
		public MenuItemWrapper(String itemName, String id, int index, boolean editable)
		{
			menuItem = new JCheckBoxMenuItem(itemName);
			menuItem.addActionListener(InkRestrictionsEditor.this);
			this.index = index;
			this.id = id;		
			this.isEditable = editable;
		}
		
		public boolean getEditable()
		{
			return this.isEditable;
		}
		
		public int compareTo(MenuItemWrapper wrapperItem){
			int value = 0;
			if(this.index < wrapperItem.index)
				value = -1;
			else if(this.index > wrapperItem.index)
				value = 1;
			return value;
		}
		
		public String getId()
		{
			return this.id;
		}
	}
	
	private class GraphPanel extends JPanel implements ActionListener
	{

		private static final long serialVersionUID = 1L;
		private JButton resetButton;
		private NewInkRestrictionsGraph graph;
		private JCheckBox advancedButton;
		private JCheckBox linearButton;
		private ChannelItem channelItem;
		private JLabel startLabel;// Label to display 'start' on the graph
		private JLabel maxLabel;// Label to display 'max' on the graph
		private JLabel endLabel;// Label to display 'end' on the graph
		private JLabel transitionLabel;// Label to display 'transition' on the graph
		private JComboBox densityCombo;
		private JPanel comboPanel;
		private JPanel spinnerPanel; // panel containing the spinners and their labels
		private JPanel channelPanel;//the panel containing the value combo box
		private CompTitledPane volumePanel;
		private DensityTable densityTable;

		public GraphPanel(ChannelItem channelItem){
			this.channelItem = channelItem;
			Color background = new Color(248, 248, 248);
			setLayout(new StackedBorderLayout(10, 5));
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			setBackground(background);
			resetButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
			resetButton.setOpaque(false);
			resetButton.addActionListener(this);
			advancedButton = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			advancedButton.setOpaque(false);
			advancedButton.addActionListener(InkRestrictionsEditor.this);
			graph = new NewInkRestrictionsGraph(channelItem, false);
			graph.setPreferredSize(new Dimension(350, 180));
			graph.setOpaque(false);
			spinnerPanel = new JPanel();
			spinnerPanel.setLayout(new MigLayout(MainMenuButtonInfo.A_B_C_D("")));
			spinnerPanel.setOpaque(false);
			channelPanel = new JPanel();
			densityCombo = new JComboBox();
			densityCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
			densityCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
			densityCombo.setSelectedIndex(0);
			densityCombo.addActionListener(this);
			linearButton = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			linearButton.setOpaque(false);
			linearButton.addActionListener(this);
			startLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
			maxLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
			endLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
			transitionLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
			densityTable = new DensityTable();
			densityTable.setShowGrid(false);
			densityTable.setFillsViewportHeight(false);
			volumePanel = new CompTitledPane(background);
			JLabel volumeLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
			volumeLabel.setOpaque(false);
			volumePanel.setTitleComponent(volumeLabel);
			volumePanel.getContentPane().setLayout(new SpringLayout());
			//Sub panels are not opaque so the panel background shows through
			JPanel resetPanel = new JPanel();
			resetPanel.setOpaque(false);
			resetPanel.setLayout(new StackedBorderLayout(5, 5));
			JPanel buttonPanel = new JPanel();
			buttonPanel.setOpaque(false);
			buttonPanel.setLayout(new StackedBorderLayout(10, 10));
			buttonPanel.add(advancedButton, MainMenuButtonInfo.A_B_C_D(""));
			buttonPanel.add(resetButton, MainMenuButtonInfo.A_B_C_D(""));
			ArrayList<ChannelSeparation> channelList = channelItem.getChannelSeps();
			ChannelSeparation black = channelList.get(channelList.size() - 1);
			comboPanel = new JPanel();
			comboPanel.setOpaque(false);
			comboPanel.setLayout(new StackedBorderLayout(5, 5));
			comboPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + black.getName() + MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""));
			comboPanel.add(densityCombo, MainMenuButtonInfo.A_B_C_D(""));
			channelPanel.setOpaque(false);
			channelPanel.setLayout(new StackedBorderLayout(10, 10));
			channelPanel.add(comboPanel, MainMenuButtonInfo.A_B_C_D(""));
			
			//only add the linearize option if there is only one separation
			if(channelList.size() == 1)
				channelPanel.add(linearButton, MainMenuButtonInfo.A_B_C_D(""));

			//The check box in the menu doesn't affect the graphs so we load up swatch options here, 
			//set the check box and forces the check box to set the graphs accordingly.
			String advPro = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
			boolean isAdvanced = false;
			if(advPro != null)
				isAdvanced = Boolean.parseBoolean(advPro);
			advancedButton.setSelected(isAdvanced);
			setAdvanced(isAdvanced);
			
			JPanel borderPanel = new JPanel();
			borderPanel.setOpaque(false);
			JScrollPane temp = new JScrollPane();
			borderPanel.setBorder(temp.getBorder());
			borderPanel.setLayout(new StackedBorderLayout());
			borderPanel.add(densityTable.getTableHeader(), MainMenuButtonInfo.A_B_C_D(""));
			borderPanel.add(densityTable, MainMenuButtonInfo.A_B_C_D(""));
			
			JPanel tempPanel = new JPanel();
			tempPanel.setLayout(new StackedBorderLayout(5, 10));
			tempPanel.setOpaque( false );
			tempPanel.add(spinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
			tempPanel.add(channelPanel, MainMenuButtonInfo.A_B_C_D(""));
			tempPanel.add(borderPanel, MainMenuButtonInfo.A_B_C_D(""));
			tempPanel.add(buttonPanel, MainMenuButtonInfo.A_B_C_D(""));
			add(tempPanel, MainMenuButtonInfo.A_B_C_D(""));
			add(graph, MainMenuButtonInfo.A_B_C_D(""));
		}
		
		public void setInkVolumeIndex(int index){
			densityCombo.removeActionListener(this);
			densityCombo.setSelectedIndex(index);
			densityCombo.addActionListener(this);
		}
		
		public void setLinearProcess(int value){
			linearButton.addActionListener(this);
			linearButton.setSelected(value==0?false:true);
			linearButton.removeActionListener(this);
		}
		
		/**
		 * Signals the graph to update all the labels and values based on the
		 * current settings.
		 */
		public void updateGraph(ArrayList<ArrayList<DensityPoint>> channelList){
			graph.updateGraph(channelList);
			boolean isAtMax = densityCombo.getSelectedIndex() == 1;
			densityTable.updateData(channelItem, channelList, isAtMax);

			volumePanel.getContentPane().removeAll();
			// nothing to list when there is no density data
			if(channelList.size() > 0){	
				ArrayList<DensityPoint> inkPeakList = new ArrayList<DensityPoint>();
				for(ArrayList<DensityPoint> channel : channelList){
					DensityPoint maxPoint = null;
					double iDens = -1;
					for(DensityPoint point : channel){
						if(point.getDensity() > iDens){
							maxPoint = point;
							iDens = point.getDensity();
						}
					}
					inkPeakList.add(maxPoint);
				}
				ArrayList<ChannelSeparation> channelSeps = channelItem.getChannelSeps();
				boolean hasStatT = false;
				for(ChannelSeparation sep : channelSeps){
					volumePanel.getContentPane().add(new JLabel(sep.getName()));
					int index = channelSeps.indexOf(sep);
					if(inkPeakList.get(index) != null){
						Double inkVol;
						//in peak mode the last separation shows its max spinner value
						if(isAtMax && index == channelSeps.size() -1)
							inkVol = ((Double)sep.getMaxSpinner().getValue())*100;
						else
							inkVol = Double.valueOf(inkPeakList.get(index).getY());
						Double density = Double.valueOf(inkPeakList.get(index).getDensity());
						Double densityStatT = Double.valueOf(inkPeakList.get(index).getDensityStatT());
						volumePanel.getContentPane().add(new JLabel(volumeFormatter.format(inkVol/100)));
						volumePanel.getContentPane().add(new JLabel(densityFormatter.format(density)));
						if(densityStatT >= 0)
						{
							hasStatT = true;
							volumePanel.getContentPane().add(new JLabel(densityFormatter.format(densityStatT)));
						}
						else
							volumePanel.getContentPane().add(new JLabel(MainMenuButtonInfo.A_B_C_D("")));
					}
					else //no peak found for this separation
					{
						volumePanel.getContentPane().add(new JLabel(MainMenuButtonInfo.A_B_C_D("")));
						volumePanel.getContentPane().add(new JLabel(MainMenuButtonInfo.A_B_C_D("")));
						volumePanel.getContentPane().add(new JLabel(MainMenuButtonInfo.A_B_C_D("")));
					}
					
				}
				SpringUtilities.makeCompactGrid(volumePanel.getContentPane(), channelSeps.size(), 4, 0, 0, 15, 5);
				if(hasStatT)
				{
					JLabel label = new JLabel(MainMenuButtonInfo.A_B_C_D(""));
					label.setOpaque( false );
					volumePanel.setTitleComponent(label);
				}
				else
				{
					JLabel label = new JLabel(MainMenuButtonInfo.A_B_C_D(""));
					label.setOpaque( false );
					volumePanel.setTitleComponent(label);
				}
			}
			volumePanel.getContentPane().validate();
			volumePanel.getContentPane().repaint();
		}
		
		/**
		 * Toggles whether or not the editing panel is in advanced mode, i.e. whether or not
		 * the user has access to all of the graph's parameters.
		 * @param advanced if the editing panel should be in advanced mode
		 */
		public void setAdvanced(boolean advanced){
			advancedButton.removeActionListener(InkRestrictionsEditor.this);
			advancedButton.setSelected(advanced);
			advancedButton.addActionListener(InkRestrictionsEditor.this);
			spinnerPanel.removeAll();
			channelPanel.removeAll();
			if(advanced){
				// Adds the UI parts for the advanced UI
				spinnerPanel.add(startLabel, MainMenuButtonInfo.A_B_C_D(""));
				spinnerPanel.add(maxLabel, MainMenuButtonInfo.A_B_C_D(""));
				spinnerPanel.add(endLabel, MainMenuButtonInfo.A_B_C_D(""));
				spinnerPanel.add(transitionLabel, MainMenuButtonInfo.A_B_C_D(""));
				int row = 1;
				ArrayList<ChannelSeparation> channelList = channelItem.getChannelSeps();
				for (ChannelSeparation channel : channelList){
					int col = 0;
					
					JLabel colorLabel = new JLabel(channel.getName());
					colorLabel.setHorizontalAlignment(SwingUtilities.RIGHT);
					spinnerPanel.add(colorLabel, MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row + MainMenuButtonInfo.A_B_C_D(""));
					spinnerPanel.add(channel.getStartSpinner(), MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row);
					spinnerPanel.add(channel.getMaxSpinner(), MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row);
					spinnerPanel.add(channel.getEndSpinner(), MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row);
					spinnerPanel.add(channel.getTransitionSpinner(), MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row);
					row++;
				}
				channelPanel.add(comboPanel, MainMenuButtonInfo.A_B_C_D(""));
				if(channelList.size() == 1)
					channelPanel.add(linearButton, MainMenuButtonInfo.A_B_C_D(""));
			}
			else{
				// Adds the UI parts for the basic UI
				spinnerPanel.add(maxLabel, MainMenuButtonInfo.A_B_C_D(""));
				int row = 1;
				ArrayList<ChannelSeparation> channelList = channelItem.getChannelSeps();
				for (ChannelSeparation channel : channelList){
					int col = 0;
					JLabel colorLabel = new JLabel(channel.getName());
					colorLabel.setHorizontalAlignment(SwingUtilities.RIGHT);
					spinnerPanel.add(colorLabel, MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row + MainMenuButtonInfo.A_B_C_D(""));
					spinnerPanel.add(channel.getMaxSpinner(), MainMenuButtonInfo.A_B_C_D("") + col++ + MainMenuButtonInfo.A_B_C_D("") + row);
					row++;
				}
			}
			spinnerPanel.validate();
			spinnerPanel.repaint();
			channelPanel.validate();
			channelPanel.repaint();
			validate();
			repaint();
		}
		
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			
			volumePanel.setEnabled(enabled);
			Component[] list = volumePanel.getContentPane().getComponents();
			for(Component comp : list){
				comp.setEnabled(enabled);
			}
			
			spinnerPanel.setEnabled(enabled);
			list = spinnerPanel.getComponents();
			for(Component comp : list){
				comp.setEnabled(enabled);
			}
			
			comboPanel.setEnabled(enabled);
			list = comboPanel.getComponents();
			for(Component comp : list){
				comp.setEnabled(enabled);
			}		
			
			linearButton.setEnabled(enabled);
			
			resetButton.setEnabled(enabled);
			
			advancedButton.setEnabled( enabled );
			
			graph.setEnabled(enabled);
			
			densityTable.setEnabled(enabled);
		}
		
		public void actionPerformed(ActionEvent evt){
			//If reset was pressed then we need to sync the graph and spinners.
			if(evt.getSource().equals(resetButton)){
				ArrayList<ChannelSeparation> channelList = channelItem.getChannelSeps();
				for(ChannelSeparation sep: channelList){
					sep.resetSwatchOptions();
				}
				//resync the spinners with the stored swatch options
				updateSpinners(null);
			}
			//If the linearize box was pressed then we need to update the graph but not the spinners
			else if(evt.getSource().equals(linearButton)){
				if(linearButton.isSelected())
					channelItem.setLinearProcess(MainMenuButtonInfo.A_B_C_D(""));
				else
					channelItem.setLinearProcess(MainMenuButtonInfo.A_B_C_D(""));
				InkRestrictionsEditor.this.updateGraph();
			}
			//If the ink volume basis was changed then we need to update the graph but not the spinners
			else if(evt.getSource().equals(densityCombo)){
				if(densityCombo.getSelectedIndex() != 0)
					channelItem.setInkVol(MainMenuButtonInfo.A_B_C_D(""));
				else
					channelItem.setInkVol(MainMenuButtonInfo.A_B_C_D(""));
				InkRestrictionsEditor.this.updateGraph();
			}
		}
	}
	
	/**
	 * Returns the string for the given localization key.
	 * 
	 * @param key
	 *            String the key identifier for the given localized string
	 * @return String the localized value
	 */
	public static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(InkRestrictionsEditor.class, key);
	}
}
