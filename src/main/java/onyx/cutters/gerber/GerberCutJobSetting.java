package onyx.cutters.gerber;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.dmpl.DMPLSetting;
import onyx.cutters.languages.gspgl.GSPGLFeature;
import onyx.cutters.languages.gspgl.GSPGLSetting;
import onyx.cutters.languages.gspgl.GSPGLTool;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * GerberCutJobSetting is the cutter setting for a Gerber cut job. It holds the GSPGL
 * features, settings and tools available to the job, along with the selected tool.
 */
public class GerberCutJobSetting extends AbstractCutterSetting {
	/** Supported/available cutting features */
	private LinkedList<GSPGLFeature>	features;
	/** Collection of configurable settings for the feature library */
	private LinkedList<GSPGLSetting>	settings;
	/** Collection of tools supported by the cutting engine */
	private LinkedList<GSPGLTool>		supportedTools;
	/** Selected tool to operate with */
	private GSPGLTool					selectedTool;
		
	
	/** Creates an empty setting */
	private GerberCutJobSetting()
	{
		initTransients();
		features = new LinkedList<GSPGLFeature>();
		settings = new LinkedList<GSPGLSetting>();
		supportedTools = new LinkedList<GSPGLTool>();
	}

	/**
	 * Constructs a GSPGL job with the given feature set, configurable settings list,
	 * supported tools list, and selected tool.
	 * 
	 * @param features 			the feature library to use with this job
	 * @param settings			settings configurable by the user for the feature library
	 * @param supportedTools	available tools in the library	
	 * @param selectedTool 		the current selected tool
	 */	
	public GerberCutJobSetting(Collection<GSPGLFeature> features, 
							   Collection<GSPGLSetting> settings,
							   Collection<GSPGLTool> supportedTools,
							   GSPGLTool selectedTool)
	{
		this();
		super.settingName = OdysseyCutter.getString(SettingNameMessage.decode(""));
		this.features.addAll(features);
		this.settings.addAll(settings);
		this.supportedTools.addAll(supportedTools);
		this.selectedTool = selectedTool;
	}
	
	/**
	 * Initialize our transient objects and those of our features and settings
	 */
	public void initTransients()
	{
		super.initTransients();
		if (features != null) {
			Iterator<GSPGLFeature> iter = features.iterator();
			while (iter.hasNext()) {
				GSPGLFeature feature = iter.next();
				feature.initTransients();
			}
		}
		if (settings != null) {
			Iterator<GSPGLSetting> iter = settings.iterator();
			while (iter.hasNext()) {
				GSPGLSetting setting = iter.next();
				setting.initTransients();
			}
		}
	}

	/**
	 * Sets the name of this setting. The call is queued through the active delegate
	 * when the delegate asks for it.
	 * 
	 * @param name the new name
	 */
	public void setName(final String name)
	{
		if (activeDelegate.queueActiveMethod(new SettingNameMessage(this, name)))
			return;
		
		super.settingName = name;
		super.proxyManager.updateProxies();
	}
	
	/**
	 * Constructs a UI for the given property. For the configuration property the returned
	 * panel contains the UI to configure this job; other properties get an empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType uiType) {
		JComponent retVal = null;
		if (property == ICutterSetting.CONFIGURATION_UI)
			retVal = super.proxyManager.addProxy(new ConfigurationProxy());
		
		// Not every property is observable/settable for this interface
		else
			retVal = new JPanel();
		return retVal;
	}
	
	/**
	 * Returns a collection of features that this instance supports.
	 */
	public Collection<GSPGLFeature> getFeatures()
	{
		return features;
	}

	/**
	 * Returns a collection objects representing configurable settings for this instance
	 */
	public Collection<GSPGLSetting> getSettings()
	{
		return settings;
	}

	/**
	 * Returns the currently selected tool for this instance.
	 */
	public GSPGLTool getTool()
	{
		return selectedTool;
	}

	/**
	 * Sets the selected tool for this instance. The call is queued through the active
	 * delegate when the delegate asks for it.
	 * 
	 * @param tool the tool to select
	 */
	private void setSelectedTool(final GSPGLTool tool)
	{
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				GerberCutJobSetting.this.setSelectedTool(tool);
			}
		}))
			return;
		
		this.selectedTool = tool;
		super.proxyManager.updateProxies();
	}
	
	/**
	 * Configuration panel for this setting.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener {
		boolean constructed = false, updating = false;
		JTextField nameField;
		JComboBox toolComboBox;
		boolean firstTime = true;

		public JComponent getComponent()
		{
			return this;
		}
		
		/**
		 * Updates the UI, building it on first use
		 */
		public void updateProxy(Object proxiedObject)
		{
			updating = true;
			if (!constructed) {
				initializeUI();
				constructed = true;
			}
			
			nameField.setText(settingName);
			toolComboBox.setSelectedItem(new ToolComboEntry(selectedTool));

			updating = false;
		}
		
		/**
		 * Initialize the UI
		 */
		private void initializeUI()
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JLabel label = new JLabel(OdysseyCutter.getString(SettingNameMessage.decode("")));
			nameField = new JTextField();
			nameField.getDocument().addDocumentListener(new LabelListener());
			nameField.addFocusListener(this);
			
			JPanel namePanel = new JPanel();
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			namePanel.add(label);
			namePanel.add(Box.createHorizontalStrut(5));
			namePanel.add(nameField);

			// Retrieve the user-configurable settings and tools for this cutting job
			JPanel toolsPanel = getToolsPanel();
			JPanel leftPanel = getSettingsPanel();
			JPanel rightPanel = getFeaturesPanel();
			
			JPanel settingsAndFeaturesPanel = new JPanel();
			settingsAndFeaturesPanel.setLayout(new BoxLayout(settingsAndFeaturesPanel, BoxLayout.X_AXIS));
			settingsAndFeaturesPanel.add(Box.createHorizontalGlue());
			settingsAndFeaturesPanel.add(leftPanel);
			settingsAndFeaturesPanel.add(Box.createHorizontalStrut(5));
			settingsAndFeaturesPanel.add(rightPanel);
			settingsAndFeaturesPanel.add(Box.createHorizontalGlue());

			add(Box.createVerticalGlue());
			add(namePanel);
			add(Box.createVerticalStrut(10));
			add(toolsPanel);
			add(Box.createVerticalStrut(5));
			add(settingsAndFeaturesPanel);
			add(Box.createVerticalGlue());
		}
		
		/**
		 * Constructs a panel with config elements for selecting a tool from the supported set
		 * 
		 * @return the tools panel
		 */
		private JPanel getToolsPanel()
		{
			// Add an action listener to the JCombobox so we can get notified when
			// changes are made
			toolComboBox = new JComboBox();
			toolComboBox.addActionListener(this);

			Iterator<GSPGLTool> iter = supportedTools.iterator();
			while (iter.hasNext()) {
				GSPGLTool tool = iter.next();
				toolComboBox.addItem(new ToolComboEntry(tool));
			}
			
			JPanel toolsPanel = new JPanel();
			toolsPanel.setBorder(getEtchedBorder());
			toolsPanel.setOpaque(false);
			toolsPanel.setLayout(new BoxLayout(toolsPanel, BoxLayout.X_AXIS));
			toolsPanel.add(Box.createHorizontalGlue());
			toolsPanel.add(new JLabel(OdysseyCutter.getString(SettingNameMessage.decode(""))));
			toolsPanel.add(Box.createHorizontalStrut(5));
			toolsPanel.add(toolComboBox);
			toolsPanel.add(Box.createHorizontalGlue());
			return toolsPanel;
		}
		
		/**
		 * Constructs a panel with user-configurable settings users can supply for the library and
		 * interpreter
		 * 
		 * @return the settings panel
		 */
		private JPanel getSettingsPanel()
		{
			JPanel settingsPanel = new JPanel();
			settingsPanel.setBorder(getTitledBorder(OdysseyCutter.getString(SettingNameMessage.decode(""))));
			settingsPanel.setLayout(new SpringLayout());

			// Add each of the GSPGL settings the user can configure
			int numRows = 0;
			Iterator<GSPGLSetting> iter = settings.iterator();
			while (iter.hasNext()) {
				GSPGLSetting setting = iter.next();
				if (setting.isUserConfigurable()) {
					JLabel settingLabel = new JLabel();
					JComponent component = null;
					JLabel unitsLabel = new JLabel();
	
					// Set up the setting label text (the human readable name, not var name)
					settingLabel.setText(setting.getName());
					
					// Call the setting object to create a new config panel.
					component = setting.createProxy(DMPLSetting.CONFIGURATION_UI, null);
					
					// And set-up the units indicator.
					unitsLabel.setText(setting.getUnits());
	
					// Let the panel background show through.
					if (component instanceof JComponent)
						component.setOpaque(false);
					
					// And add the 3 elements to the settings panel.
					settingsPanel.add(settingLabel);
					settingsPanel.add(component);
					settingsPanel.add(unitsLabel);
					numRows++;
				}
			}
			
			// Make all of the UI elements align nicely
			LayoutUtil.makeCompactGrid(settingsPanel, numRows, 3, 5, 5, 3, 3);
			return settingsPanel;
		}
		
		/**
		 * Constructs a panel with user-configurable features used by the library and interpreter
		 * 
		 * @return the features panel
		 */
		private JPanel getFeaturesPanel()
		{
			JPanel featuresPanel = new JPanel();
			featuresPanel.setBorder(getTitledBorder(OdysseyCutter.getString(SettingNameMessage.decode(""))));
			featuresPanel.setLayout(new BoxLayout(featuresPanel, BoxLayout.Y_AXIS));

			// Keep track of *ALL* JLabels so we can make them the same size
			LinkedList<JLabel> labels = new LinkedList<JLabel>();
			LinkedList<JComponent> features = new LinkedList<JComponent>();
			JComponent component = null;
			
			Iterator<GSPGLFeature> iter = GerberCutJobSetting.this.features.iterator();
			while (iter.hasNext()) {
				GSPGLFeature gspglFeature = iter.next();
				JPanel featureRow = new JPanel();
				featureRow.setOpaque(false);
				featureRow.setLayout(new BoxLayout(featureRow, BoxLayout.X_AXIS));
	
				// Create a label for the feature, our features are placed with a single text label
				// on the first column, and a single UI widget in the second.
				JLabel featureLabel = new JLabel(gspglFeature.getName());
				labels.add(featureLabel);
				
				// Call the feature object to create a new config panel.
				component = gspglFeature.createProxy(GSPGLFeature.CONFIGURATION_UI, UIType.UI_NORMAL);
				features.add(component);
	
				featureRow.add(featureLabel);
				featureRow.add(Box.createHorizontalStrut(5));
				featureRow.add(component);
				
				featuresPanel.add(featureRow);
			}
			
			// Make ALL the text labels for the features the same size
			if (!labels.isEmpty()) {
				Dimension textDim = labels.getFirst().getPreferredSize();
				Iterator<JLabel> labelsIter = labels.iterator();
				while (labelsIter.hasNext()) {
					JLabel label = labelsIter.next();
					textDim.width = Math.max(textDim.width, label.getPreferredSize().width);
				}
				labelsIter = labels.iterator();
				while (labelsIter.hasNext()) {
					JLabel label = labelsIter.next();
					label.setSize(textDim);
					label.setMinimumSize(textDim);
					label.setMaximumSize(textDim);
					label.setPreferredSize(textDim);
				}
			}
			
			featuresPanel.add(Box.createVerticalGlue());

			return featuresPanel;
		}
			
		/**
		 * Implementation for focus listener, if we have focus for the first time,
		 * select all the text in the name of this component.
		 */
		public void focusGained(FocusEvent e) {
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}
		
		/**
		 * Implementation for focus listener, not used at this time
		 */
		public void focusLost(FocusEvent e) {
		}
		
		/**
		 * Creates a titled border with padding for object config panels
		 * 
		 * @param title title of the border
		 * @return a Border for this purpose
		 */
		private Border getTitledBorder(String title)
		{
			Border compound, raisedbevel, titled;
			raisedbevel = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			titled = new TitledBorder(raisedbevel, title);
			compound = BorderFactory.createCompoundBorder(titled, 
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
			return compound;
		}
		
		/**
		 * Creates an etched border with padding for object config panels
		 * 
		 * @return a Border for this purpose
		 */
		private Border getEtchedBorder()
		{
			Border compound, raisedbevel;
			raisedbevel = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			compound = BorderFactory.createCompoundBorder(raisedbevel, 
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
			return compound;
		}
		
		/** 
		 * ActionListener for our combo box.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			if (updating)
				return;
			
			if (actionEvent.getSource() == toolComboBox) {
				setSelectedTool(((ToolComboEntry)toolComboBox.getSelectedItem()).tool);
			}
		}

		/** 
		 * DocumentListener which gets notified when text changes in the label field
		 * and then sends the label back to our framing class 
		 */
		private class LabelListener implements DocumentListener{
			public void insertUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
			public void removeUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
			public void changedUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
		}
		
		/**
		 * Used as an item in the Tool combo box
		 * 
		 */
		private class ToolComboEntry
		{
			public GSPGLTool tool;

			/**
			 * Class which represents an entry in the Tool combo box
			 * 
			 * @param tool the tool in this entry
			 */
			public ToolComboEntry(GSPGLTool tool)
			{
				this.tool = tool;
			}
			
			/**
			 * Gets the string to display in the combo box for this entry, the tool's name.
			 */
			public String toString()
			{
				return tool.getName();
			}

			/**
			 * We are considered equal if the tool is the same.
			 */
			public boolean equals(Object obj)
			{
				if (!(obj instanceof ToolComboEntry))
					return false;
				return tool.equals(((ToolComboEntry)obj).tool);
			}
			
			public int hashCode()
			{
				return tool == null ? 0 : tool.hashCode();
			}
		}
		
	}
	
}
