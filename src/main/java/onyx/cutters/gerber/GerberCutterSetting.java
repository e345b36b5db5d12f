/*
 * Holds one cutter's configuration (its features, adjustable settings, supported tools and
 * selected tool) and builds a Swing panel to edit it. The public constructor copies the given
 * collections into the empty lists made by the private constructor. Name and tool changes go
 * through activeDelegate.queueActiveMethod, which may re-post the call as a message; when it runs,
 * proxyManager.updateProxies refreshes each registered view. ConfigurationProxy builds its widgets
 * on its first updateProxy and sends edits back: the combo box calls setSelectedTool and the text
 * field writes settingName.
 */
package onyx.cutters.gerber;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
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
 * Represents settings for an Odyssey cutter
 */

public class GerberCutterSetting extends AbstractCutterSetting
{
	private LinkedList<GSPGLFeature>   features;   		// The list of features that a particular cutter may or may not have
	private LinkedList<GSPGLSetting>   settings;  		// Adjustable parameters (i.e. Speed, Force, Offset, Acceleration)
	private LinkedList<GSPGLTool>      supportedTools;  // A list of tools that the user may chose at his/her own discretion
	
	private GSPGLTool selectedTool;						// The tool selected for a particular cutter class instance	
	
	
	/**
	 * Calls initTransients before the lists exist, which is why initTransients null-checks them;
	 * the lists are then created empty so the public constructor can addAll into them.
	 */
	private GerberCutterSetting() {
		this.initTransients();
		
		this.features        = new LinkedList<GSPGLFeature>();
		this.settings        = new LinkedList<GSPGLSetting>();
		this.supportedTools  = new LinkedList<GSPGLTool>();
	}
	
	/**
	 * Copies the contents of each collection, so later changes to the caller's collections do not
	 * reach these lists, while the selected tool is kept by reference; each collection must be
	 * non-null for addAll.
	 */
	public GerberCutterSetting(Collection<GSPGLFeature> features,
			                  Collection<GSPGLSetting> settings,
			                  Collection<GSPGLTool> supportedTools,
			                  GSPGLTool selectedTool) 
	{		
		this();
		
		// The starting name is a localized string looked up through OdysseyCutter.getString.
		this.settingName = OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D(""));
		this.features.addAll(features);
		this.settings.addAll(settings);
		this.supportedTools.addAll(supportedTools);
		this.selectedTool = selectedTool;		
	}

	/**
	 * Runs the base initialization first, then asks each feature and setting to rebuild its own
	 * transient state; supportedTools and selectedTool are not visited here.
	 */
	@Override
	public void initTransients() {
		super.initTransients();
		
		// The lists are not created yet when called from the constructor
		if (this.features != null)
		{
			for(GSPGLFeature feature : this.features)
				feature.initTransients();
		}
		
		if (this.settings != null)
		{
			for(GSPGLSetting setting : this.settings)
				setting.initTransients();
		}
	}
	
	/**
	 * If queueActiveMethod returns true, the call has been handed to the active object as a
	 * message whose performAction calls setName again with the same name, so this pass returns at
	 * once; the assignment and proxy refresh happen only on a pass where it returns false.
	 */
	public void setName(String name)
	{
		// Queue the call on the active object if needed
		if (activeDelegate.queueActiveMethod(
				new IActiveMessage() 
		{
			public void performAction() 
			{
				setName(name);
			}							
		}))
			return;		
		
		// Execute the logic of the method
		super.settingName = name;

		// Update the component encapsulating this cutter setting
		super.proxyManager.updateProxies();
	}
	
	/**
	 * Only CONFIGURATION_UI, compared by identity, yields a real editor: a new ConfigurationProxy
	 * registered with proxyManager so later updateProxies calls refresh it; any other property,
	 * whatever the type, gets an empty JPanel.
	 */
	public JComponent createProxy(UIProperty property, UIType type) 
	{
		if (property == ICutterSetting.CONFIGURATION_UI)
		{
			return super.proxyManager.addProxy(new ConfigurationProxy());
		}
		else
		{
			return new JPanel();
		}
	}
	

	// Getters for features, settings, tools
	public Collection<GSPGLFeature> getFeatures() {
		return features;
	}
	
	public Collection<GSPGLSetting> getSettings() {
		return settings;
	}
	
	public GSPGLTool getTool() {
		return selectedTool;
	}
	
	/**
	 * Reached from the combo box through actionPerformed and uses the same queue-then-rerun
	 * pattern as setName; updateProxies afterwards pushes the tool back to every proxy, including
	 * the one that made the change.
	 */
	private void setSelectedTool(final GSPGLTool tool)
	{
		if (activeDelegate.queueActiveMethod(
				new IActiveMessage() 
			{
				public void performAction() 
				{
					setSelectedTool(tool);
				}							
			}))
				return;		
		
		this.selectedTool = tool;
		
		// Notify the component that the tool has been set
		super.proxyManager.updateProxies();
	}
	
	// The Swing view of this cutter setting
	private class ConfigurationProxy extends JPanel implements
															   IVisualProxy, 
															   FocusListener, 
															   ActionListener 
	{
		boolean constructed = false;
		/**
		 * True while updateProxy writes model values into the widgets, so actionPerformed can
		 * ignore the combo events those writes fire.
		 */
		boolean updating   = false;				
		JTextField nameField;
		JComboBox toolComboBox;
		boolean firstTime = true;
		
		public JComponent getComponent() 
		{
			return this;
		}

		/**
		 * Builds the widgets on the first call, since nameField and toolComboBox stay null until
		 * initializeUI runs. setText on nameField also fires LabelListener, which writes the same
		 * name back to settingName.
		 */
		public void updateProxy(Object context) 
		{
			this.updating = true;			
			
			if (!constructed)
			{
				this.initializeUI();
				this.constructed = true;
			}
			
			this.nameField.setText(settingName);
			
			// A fresh ToolComboEntry is enough to select the matching item because
			// ToolComboEntry.equals compares the wrapped tools.
			this.toolComboBox.setSelectedItem(new ToolComboEntry(selectedTool));
			
			this.updating = false;
		}

				
		/**
		 * Stacks, top to bottom, the name row, the tools row, then settings and features side by
		 * side; the vertical glue at both ends centres the block.
		 */
		private void initializeUI() 
		{
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			JLabel nameLabel = new JLabel(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));
			nameField = new JTextField();
			nameField.getDocument().addDocumentListener(new LabelListener());
			nameField.addFocusListener(this);
			
			// The panel that holds the name
			JPanel namePanel = new JPanel();
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			namePanel.add(nameLabel);
			namePanel.add(Box.createHorizontalStrut(5));
			namePanel.add(nameField);
			
			// Get the panels that hold the tool, settings, and features respectively
			JPanel tools = this.getToolsPanel();
			JPanel settings = this.getSettingsPanel();
			JPanel features = this.getFeaturesPanel();
			
			// Panel that contains settings and features
			JPanel sfPanel = new JPanel();
			sfPanel.setLayout(new BoxLayout(sfPanel, BoxLayout.X_AXIS));
			sfPanel.add(Box.createHorizontalGlue());
			sfPanel.add(settings);
			sfPanel.add(Box.createHorizontalStrut(5));
			sfPanel.add(features);
			sfPanel.add(Box.createHorizontalGlue());
			
			this.add(Box.createVerticalGlue());
			this.add(namePanel);
			this.add(Box.createVerticalStrut(10));
			this.add(tools);
			this.add(Box.createVerticalStrut(5));
			this.add(sfPanel);
			this.add(Box.createVerticalGlue());
		}
		
		/**
		 * The listener is attached before the items are added. Adding the first item to an empty
		 * JComboBox selects it and fires an action event, but this runs inside the first
		 * updateProxy while updating is true, so actionPerformed ignores it.
		 */
		private JPanel getToolsPanel()
		{					
			// tool label, and tool combo box
			toolComboBox = new JComboBox();
			toolComboBox.addActionListener(this);
			
			for(GSPGLTool tool : supportedTools)
				toolComboBox.addItem(new ToolComboEntry(tool));
			
			// Panel used to hold the tool and label
			JPanel jt = new JPanel();
			jt.setBorder(this.getEtchedBorder());
			jt.setOpaque(false);
			jt.setLayout(new BoxLayout(jt, BoxLayout.X_AXIS));
			jt.add(Box.createHorizontalGlue());
			jt.add(new JLabel(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D(""))));
			jt.add(Box.createHorizontalStrut(5));
			jt.add(toolComboBox);
			jt.add(Box.createHorizontalGlue());
			
			return jt;
		}
		
		/**
		 * Only user-configurable settings get a row of name label, editor and units label, and c
		 * counts those rows so makeCompactGrid gets c rows by 3 columns; with four settings of
		 * which three are configurable, the grid is 3 by 3.
		 */
		private JPanel getSettingsPanel()
		{
			// The user configurable settings go here
			JPanel settingsPanel = new JPanel();
			settingsPanel.setBorder(this.getTitledBorder(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D(""))));
			settingsPanel.setLayout(new SpringLayout());
			
			int c = 0;

			for(GSPGLSetting s : settings)
			{
				if (s.isUserConfigurable())
				{
					c++;
					
					JLabel nameLabel = new JLabel();
					JComponent setting = null;
					JLabel units = new JLabel(); 
					
					nameLabel.setText(s.getName());
					setting   = s.createProxy(DMPLSetting.CONFIGURATION_UI, null);
					units.setText(s.getUnits());
					
					if (setting instanceof JComponent)
						setting.setOpaque(false);
					
					settingsPanel.add(nameLabel);
					settingsPanel.add(setting);
					settingsPanel.add(units);
				}					
			}					
			// Create the layout
			LayoutUtil.makeCompactGrid(settingsPanel, c, 3, 5, 5, 3, 3);
			
			return settingsPanel;

		}
		
		/**
		 * Each feature becomes a row of its name and its own editor widget. Once all rows exist,
		 * every label is forced to the widest preferred width, keeping the first label's height,
		 * so the widgets line up; labels 40, 65 and 52 pixels wide all become 65 wide.
		 */
		private JPanel getFeaturesPanel()
		{
			JPanel featuresPanel = new JPanel();
			featuresPanel.setBorder(this.getTitledBorder(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D(""))));
			featuresPanel.setLayout(new BoxLayout(featuresPanel,BoxLayout.Y_AXIS));
			
			// The feature labels are given the same width so the features line up
			LinkedList<JLabel> labels = new LinkedList<JLabel>();
			LinkedList<JComponent> featureProxies = new LinkedList<JComponent>();
			
			{
				for (GSPGLFeature feature: features)
				{	
					// This holds both the feature name and the feature itself
					// The feature may either be a checkbox or some other widget 
					JPanel panel = new JPanel();
					panel.setOpaque(false);
					panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	
					// The name of the feature
					JLabel featureName = new JLabel(feature.getName());
	
					labels.add(featureName);
					
					// The feature itself
					JComponent featureWidget = feature.createProxy(GSPGLFeature.CONFIGURATION_UI, UIType.UI_NORMAL);	
					
					featureProxies.add(featureWidget);
									
					panel.add(featureName);
					panel.add(Box.createHorizontalStrut(5));
					panel.add(featureWidget);
	
					featuresPanel.add(panel);
				}
				
				// Size of the widest label
				Dimension higherLabelSize = labels.getFirst().getPreferredSize();
				
				for (JLabel label : labels)
				{
					Dimension size = label.getPreferredSize();
					higherLabelSize.width = Math.max(higherLabelSize.width, size.width);
				}
					
				for (JLabel label : labels)
				{
					label.setSize(higherLabelSize);
					label.setMinimumSize(higherLabelSize);
					label.setMaximumSize(higherLabelSize);
					label.setPreferredSize(higherLabelSize);
				}
			
			}
			
			featuresPanel.add(Box.createVerticalGlue());
			
			return featuresPanel;
		}

		/**
		 * Selects the whole name only on the first focus, so the default name can be replaced by
		 * typing; later focus gains leave the selection alone.
		 */
		public void focusGained(FocusEvent e) 
		{
			if (this.firstTime)
			{
				this.nameField.selectAll();
				this.firstTime = false;
			}
		}
		
		public void focusLost(FocusEvent e) {}
		
		private Border getTitledBorder(String title)
		{
			return BorderFactory.createCompoundBorder (
					new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),title),
					BorderFactory.createEmptyBorder(5,5,5,5));
		}
		
		private Border getEtchedBorder()
		{
			return BorderFactory.createCompoundBorder (
					BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					BorderFactory.createEmptyBorder(5,5,5,5));
		}
		
		/**
		 * Every edit of the text field copies the full text into settingName directly, without the
		 * active-object queue or a proxy refresh.
		 */
		private class LabelListener implements DocumentListener 
		{
			public void insertUpdate(DocumentEvent e) 
			{
				settingName = nameField.getText();
			}
			
			public void removeUpdate(DocumentEvent e) 
			{
				settingName = nameField.getText();
			}
			
			public void changedUpdate(DocumentEvent e) 
			{
				settingName = nameField.getText();
			}
		}
		
		/**
		 * Events from other sources are ignored, and while updating is set the selection came from
		 * updateProxy rather than the user.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if (this.updating)
				return;
			
			if (e.getSource() == this.toolComboBox)
			{
				ToolComboEntry entry = (ToolComboEntry)this.toolComboBox.getSelectedItem();
				setSelectedTool(entry.tool);
			}	
			
		}
		
		
		/**
		 * Wraps a tool so the combo box shows the tool's name; equality and hash follow the
		 * wrapped tool, which lets updateProxy select an item with a new entry.
		 */
		private class ToolComboEntry
		{
			public ToolComboEntry(GSPGLTool tool)
			{
				this.tool = tool;
			}
			public GSPGLTool tool;
			@Override
			public String toString() {
				return this.tool.getName();
			}
			
			@Override
			public boolean equals(Object o)
			{
				if (o instanceof ToolComboEntry)
				{
					return this.tool.equals(((ToolComboEntry)o).tool);
				}
				else
					return false;
			}
			
			@Override
			public int hashCode()
			{
				return this.tool == null ? 0 : this.tool.hashCode();
			}
		}

		
	}

}
