/*
 * Holds one cutter job's editable settings (name, speed, offset, vacuum choice and tool index) and
 * builds a Swing panel for editing them. The panel is built lazily the first time updateProxy
 * runs. Later calls copy the outer fields into the widgets. The widgets' listeners write user
 * edits straight back into those same outer fields, so the setting object and every panel created
 * by createProxy share one set of values. Renaming through setName is first offered to the active
 * delegate's queue and applied directly only when it is not queued.
 */
package onyx.cutters.summa.summa_f;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.cutters.summa.AristoCutterType;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class SummaFCutJobSetting extends AbstractCutterSetting
{
	/**
	 * Speed range and current value, used as the bounds of the speed spinner model. The defaults
	 * are 1 to 100, starting at 30.
	 */
	private int speedMin;
	private int speedMax;
	public int speedValue;
    /**
     * Offset range and current value in double form; the defaults run from 0 to 1.5, starting at
     * 0.25.
     */
    private double offsetMin;
    private double offsetMax;
    public double offsetValue;
    /**
     * Read only when the panel is first built: 1 selects the second radio button, 2 the third, and
     * any other value leaves the first selected.
     */
    public int vacSelection;
    /**
     * Index into the twelve combo entries. It must lie between -1 and 11 when the panel is built,
     * because JComboBox.setSelectedIndex throws IllegalArgumentException outside that range.
     */
    public int toolSelected;
    public boolean cuttingTool;
	
	/**
	 * The name is looked up through getString using the key returned by AristoCutterType.A_B_C_D.
	 */
	public SummaFCutJobSetting()
	{
		super.initTransients();
		super.settingName = getString(AristoCutterType.A_B_C_D(""));
		
		speedMin = 1;
		speedMax = 100;
		speedValue = 30;
        
        offsetMin = 0;
        offsetMax = 1.5;
        offsetValue = 0.25;
		
	}
	
	/**
	 * Chains to this() so the name and offset defaults are set first, then replaces the speed
	 * range. theSpeed must lie within minSpeed..maxSpeed, or the SpinnerNumberModel constructor
	 * throws IllegalArgumentException when the panel is built.
	 */
	public SummaFCutJobSetting(int toolOne, int toolTwo, int toolThree, int minSpeed, int maxSpeed, int theSpeed)
	{
		this();
		//tool doesn't do anything.
		
		speedMin = minSpeed;
		speedMax = maxSpeed;
		speedValue = theSpeed;
	}
	
	/**
	 * When queueActiveMethod returns true, the call has been packaged as a message that calls
	 * setName again with the same name, and nothing changes now. Otherwise the name is stored and
	 * the proxies are refreshed through updateProxies.
	 */
	public void setName(final String name)
	{
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage()
			{
				public void performAction()
				{
					setName(name);
				}
			}))
		{
			return;
		}
		
		super.settingName = name;
		super.proxyManager.updateProxies();
	}
	
	/**
	 * Each call registers a fresh ConfigurationProxy with proxyManager; property and type are not
	 * consulted.
	 */
	public JComponent createProxy(UIProperty property, UIType type)
	{
		return super.proxyManager.addProxy(new ConfigurationProxy());
	}
	
	/**
	 * Localized text is resolved per class, so the lookup is keyed by this class plus the id.
	 */
	private String getString(String id)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), id);
	}

	
	/**
	 * Editing panel that acts as its own listener for focus, combo and spinner events, writing
	 * changes into the enclosing setting's fields.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener
	{
		boolean constructed = false;    //if the grid has been built
		JSpinner offsetSpinner; 
		SpinnerNumberModel offsetModel; 
		JSpinner speedSpinner; 
		SpinnerNumberModel speedModel; 
		JTextField nameField; 

		/**
		 * Makes only the first focus gain select the whole name.
		 */
		private boolean fTime = true;   
		private boolean updating;
		private JRadioButton vacNormal;
		private JRadioButton vacReverse;
		private JRadioButton vacOff;
		private JComboBox toolCombo;

		public JComponent getComponent()
		{
			return this;
		}

		/**
		 * The data argument is ignored. Values always come from the enclosing setting's fields.
		 */
		public void updateProxy(Object data)
		{
			updating = true;    //prevents proxy components from firing events themselves as they are updated
										
			if (!constructed)
			{
				setLayout(new BorderLayout());
				setOpaque(false);
														//Start drawing the top components
			    JLabel nameL = new JLabel(getString(AristoCutterType.A_B_C_D("")));
			    nameField = new JTextField();
			    nameField.getDocument().addDocumentListener(new LabelListener());
			    nameField.addFocusListener(this);
			    
			    JPanel namePanel = new JPanel();
			    namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));

			    namePanel.add(nameL);
			    namePanel.add(Box.createHorizontalStrut(5));
			    namePanel.add(nameField);
			    
			    
			    JLabel toolL = new JLabel(AristoCutterType.A_B_C_D(""));
			    toolCombo = new JComboBox();
			    toolCombo.setEditable(false);
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));
			    toolCombo.addItem(AristoCutterType.A_B_C_D(""));		    
			    
			    
			    
			    // The listener is attached after the initial selection, so building the panel does
			    // not fire actionPerformed.
			    toolCombo.setSelectedIndex(toolSelected);			    
			    toolCombo.addActionListener(this);
			    
			    	//begin building offset values
		        JLabel offsetL = new JLabel(getString(AristoCutterType.A_B_C_D("")));
		        // Built from double arguments, so getValue returns a Double, matching the cast in
		        // stateChanged.
		        offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 1);
		        offsetSpinner = new JSpinner(offsetModel);
		        offsetSpinner.addChangeListener(this);

			    
			    	//begin building speed values
				JLabel speedL = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				// Built from int arguments, so getValue returns an Integer, matching the cast in
				// stateChanged.
				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);
				
			

						// Make sure the speed and offset panel have the same left
			        	// component sizes
			        Dimension d = offsetL.getPreferredSize();
			        d.width = Math.max(d.width, offsetL.getPreferredSize().width);
			        // Fixing minimum, maximum and preferred sizes to the same value keeps
			        // BoxLayout from stretching or shrinking the labels.
			        offsetL.setPreferredSize(d);
			        offsetL.setMinimumSize(d);
			        offsetL.setMaximumSize(d);
			        offsetL.setSize(d);

			        speedL.setPreferredSize(d);
			        speedL.setMinimumSize(d);
			        speedL.setMaximumSize(d);
			        speedL.setSize(d);
			
					// Both spinners take the speed spinner's preferred size, so they line up at
					// the same width.
					d = speedSpinner.getPreferredSize();
			        d.width = Math.max(d.width, speedSpinner.getPreferredSize().width);
			        offsetSpinner.setPreferredSize(d);
			        offsetSpinner.setMinimumSize(d);
			        offsetSpinner.setMaximumSize(d);
			        offsetSpinner.setSize(d);
			            
			        speedSpinner.setPreferredSize(d);
			        speedSpinner.setMinimumSize(d);
			        speedSpinner.setMaximumSize(d);
			        speedSpinner.setSize(d);

				JPanel toolComp = new JPanel();
				toolComp.setLayout(new BoxLayout(toolComp, BoxLayout.X_AXIS));
	            toolComp.add(toolL);
	            toolComp.add(Box.createHorizontalStrut(5));
	            toolComp.add(toolCombo);
	            toolComp.add(Box.createHorizontalGlue());
				
		        JPanel offsetComp = new JPanel();
		        offsetComp.setLayout(new BoxLayout(offsetComp, BoxLayout.X_AXIS));
		        offsetComp.add(offsetL);
		        offsetComp.add(Box.createHorizontalStrut(5));
		        offsetComp.add(offsetSpinner);
		        offsetComp.add(Box.createHorizontalGlue());
		           
				JPanel speedComp = new JPanel();
				speedComp.setLayout(new BoxLayout(speedComp, BoxLayout.X_AXIS)); 
				speedComp.add(speedL);
				speedComp.add(Box.createHorizontalStrut(5));
				speedComp.add(speedSpinner);
				speedComp.add(Box.createHorizontalGlue());
		
				JPanel vacPanel = new JPanel();
							
				vacPanel.setBorder(getTitledBorder(getString(AristoCutterType.A_B_C_D(""))));
		
				vacPanel.setLayout(new SpringLayout());				
				vacPanel.setOpaque(false);
				
				vacNormal = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));
				vacReverse = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));
				vacOff = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));
				vacPanel.add(vacNormal);
				vacPanel.add(vacReverse);
				vacPanel.add(vacOff);
				
				ButtonGroup group = new ButtonGroup();
				group.add(vacNormal);
				group.add(vacReverse);
				group.add(vacOff);
				
				vacNormal.addActionListener(this);
				vacReverse.addActionListener(this);
				vacOff.addActionListener(this);
				
				// Gives the group a default before vacSelection can override it. The ButtonGroup
				// then keeps exactly one button selected.
				vacNormal.setSelected(true);
				
				if(vacSelection == 1)
					vacReverse.setSelected(true);
				else if(vacSelection == 2)
					vacOff.setSelected(true);
				
				LayoutUtil.makeCompactGrid(vacPanel, 3, 1, 5, 5, 3, 3);
				
				
			    JPanel bottomPanel = new JPanel();
			    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
			    
			    Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				bottomPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(AristoCutterType.A_B_C_D(""))), emptyBorder));
				
				bottomPanel.add(Box.createVerticalGlue());
			    bottomPanel.add(toolComp);			    
			    bottomPanel.add(Box.createVerticalGlue());

			    // BorderLayout accepts only its region names as string constraints, so these keys
			    // must resolve to valid regions.
			    add(namePanel, AristoCutterType.A_B_C_D(""));
			    add(bottomPanel, AristoCutterType.A_B_C_D(""));
			    
			    // Later calls skip construction and only refresh values.
			    constructed = true; //our based model is constructed.
			}
		
			// LabelListener ignores the updating flag. With a null settingName, any existing text
			// is removed, and the remove event stores an empty string as the name.
			nameField.setText(settingName); //name field
			// setValue fires change events. Because updating is still true here, stateChanged
			// ignores them instead of writing the values back.
			speedModel.setValue(speedValue); //speed
	        offsetModel.setValue(offsetValue);  //offset
			updating = false; //we're done updating
		}

		public void focusGained(FocusEvent arg0) 
		{
			if (fTime)
			{
				nameField.selectAll();
				fTime = false;
			}
			
		}

		public void focusLost(FocusEvent arg0) 
		{
			// For configuations we'll leave this empty
			
		}

		/**
		 * Only combo selections are recorded; the new index is read with getSelectedIndex.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getSource() == toolCombo)
			{
				toolSelected = toolCombo.getSelectedIndex();
				return;
			}
		}

		/**
		 * Events raised while updateProxy is writing values are dropped. Otherwise the spinner's
		 * model value is copied into the matching field, for example a speed of 45 becomes
		 * speedValue 45.
		 */
		public void stateChanged(ChangeEvent e)  //here's where we fire the events for the spinners
		{
			if(updating)
				return;
			
			if (e.getSource() == speedSpinner)
				speedValue = (Integer) speedModel.getValue();
			else if (e.getSource() == offsetSpinner)
				offsetValue = (Double)offsetModel.getValue();
		}

	    /**
	     * Lowered etched title frame with 5 pixels of inner padding on each side.
	     */
	    private Border getTitledBorder(String label) 
	    {
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), label), BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    }

		/**
		 * Each insert, removal or attribute change copies the whole field text into settingName,
		 * so the name follows every keystroke. This bypasses setName, so nothing is queued and no
		 * proxies are refreshed.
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



	}
}
