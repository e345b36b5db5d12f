/*
 * Holds per-layer cut settings for a cutter: a tool index, a knife velocity, a knife pressure and
 * a name, all kept in fields. Its inner configuration panel builds its controls on the first
 * updateProxy call and copies the field values into them. After that, each listener writes user
 * changes straight back to the fields. An updating flag shared by the panel's methods stops the
 * listeners from acting while the panel sets up its own controls. The selected tool's position,
 * counted from the end of the tool list, decides which tool flags are set and which controls are
 * enabled.
 */
package onyx.cutters.summa;

import java.awt.Component;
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
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.cutters.languages.dmpl.DMPLSetting;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class P2PCutLayerSetting extends AbstractCutterSetting{
	private LinkedList<DMPLSetting> settings;
	/**
	 * Each entry must parse as an int, because the panel matches and stores them with
	 * Integer.parseInt; knifeVelocity holds the parsed value of the chosen entry.
	 */
	private String[] knifeVelocityValues={AristoCutterType.A_B_C_D("2234"), AristoCutterType.A_B_C_D(":23"),
			AristoCutterType.A_B_C_D("923"), AristoCutterType.A_B_C_D("823"), AristoCutterType.A_B_C_D("723"),
			AristoCutterType.A_B_C_D("623"), AristoCutterType.A_B_C_D("523"), AristoCutterType.A_B_C_D("423"),
			AristoCutterType.A_B_C_D("323"), AristoCutterType.A_B_C_D("223")};
	public boolean knifeTool;
	public boolean flexTool;
	/**
	 * Index into supportedTools and the tool combo; it must be below the tool count when the panel
	 * is built, because JComboBox.setSelectedIndex throws IllegalArgumentException for an index
	 * outside the list.
	 */
	public int toolSelected;
	public int knifeVelocity;
	public int knifePressure;
	/**
	 * Null after the no-argument constructor; updateProxy reads its length, so it must be set
	 * before the panel is built.
	 */
	private DMPLTool[] supportedTools;
	/**
	 * Upper bound of the pressure spinner; SpinnerNumberModel rejects a start value of 120 above
	 * its maximum, so this must be at least 120 for the panel to be built.
	 */
	private int maxPressure;
	public boolean UseCutterDefault;

	public P2PCutLayerSetting(){
		initTransients();
		settings = new LinkedList<DMPLSetting>();
		this.settingName = AristoCutterType.A_B_C_D("Ma|gw&Ccoi\u0080hy");
		// These are the cutter defaults
		knifeTool = true;
		flexTool = false;
		toolSelected = 0;
		knifeVelocity = 400;
		knifePressure = 120;
		maxPressure=400;
	}

	/**
	 * The maxPressure argument replaces the 400 set by the no-argument constructor. The addAll
	 * call adds the list to itself.
	 */
	public P2PCutLayerSetting(DMPLTool[]supportedTools,int maxPressure){
		this();
		this.supportedTools=supportedTools;
		this.maxPressure=maxPressure;
		this.settings.addAll(settings);
	}

	@Override
	public void initTransients() {
		super.initTransients();
		// The no-argument constructor calls this before settings is assigned, so the null check
		// skips the loop there.
		if(settings!=null){
			for(DMPLSetting setting:settings)setting.initTransients();
		}
	}

	public Collection<DMPLSetting> getSettings(){return settings;}

    /**
     * Only the configuration property gets a panel, which is registered with the inherited
     * proxyManager; any other property gets a new, unregistered empty JPanel.
     */
    public JComponent createProxy(UIProperty property,UIType uitype){
        if (property == ICutterSetting.CONFIGURATION_UI)
            return proxyManager.addProxy(new ConfigurationProxy());
        return new JPanel();
    }
    //Convenience method
    private static String getString(String token)
	{
    	return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class,token);
	}

    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener,ActionListener, ChangeListener{
        boolean constructed = false;
        private boolean updating = false;
        JTextField nameField;
        boolean firstTime = true;
        private JComboBox toolCombo;
        private JComboBox velocityCombo;
        private JSpinner knifePressureSpinner;
        private JSpinner dragOffsetSpinner;
        private JSpinner penPressureSpinner;
        private JSpinner pouncePressureSpinner;
        private JSpinner pounceGapSpinner;
        private JLabel toolLabel;
        private JLabel velocityLabel;
        private JLabel knifePressureLabel;
        private JLabel dragOffsetLabel;
        private JLabel penPressureLabel;
        private JLabel pouncePressureLabel;
        private JLabel pounceGapLabel;
        private boolean toolSetting = false;
    	public JComponent getComponent(){return this;}

        /**
         * Builds the panel on the first call only, so later calls leave the fields untouched. The
         * updating flag is set while the controls are built, so listeners fired by the setup code
         * return early.
         */
        public void updateProxy(Object obj){
        	updating = true;
            if(!constructed){
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(Component.CENTER_ALIGNMENT);

                JLabel nameLabel = new JLabel(getString(AristoCutterType.A_B_C_D("oapg")));
                nameField = new JTextField();
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                JPanel namePanel = new JPanel();
                namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);
                add(namePanel);

                add(Box.createVerticalStrut(10));

                JPanel controlPanel = new JPanel();
                controlPanel.setLayout(new SpringLayout());
                controlPanel.setBorder(getTitledBorder(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\rjieWzoyzhbxc"))));
                controlPanel.setOpaque(false);
                int rowCount=0;
                {
                	toolCombo=new JComboBox();
                    toolCombo.setOpaque(false);
                    toolCombo.addActionListener(this);
                    for(int x=0; x < supportedTools.length;x++)
                    	toolCombo.addItem(supportedTools[x].getToolName());
                    // This fires actionPerformed, which returns early while updating is true, so
                    // the enable states are set once at the end of setup.
                    toolCombo.setSelectedIndex(toolSelected);
                    toolLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemTzba}O}szq")));
                    controlPanel.add(toolLabel);
                    controlPanel.add(toolCombo);
                    rowCount++;
                }
                {
    				velocityCombo=new JComboBox();
                	velocityCombo.setOpaque(false);
                	velocityCombo.addActionListener(this);
                    // The first addItem on an empty combo selects item 0, and a matching entry
                    // moves the selection to its index. If knifeVelocity matches no entry, item 0
                    // stays selected, and the read-back below then stores item 0's value in
                    // knifeVelocity.
                    for(int x=0; x < knifeVelocityValues.length;x++){
                    	velocityCombo.addItem(knifeVelocityValues[x]);
                    	if(knifeVelocity == Integer.parseInt(knifeVelocityValues[x]))
                    		velocityCombo.setSelectedIndex(x);
                    }
                	velocityLabel=new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemT|ld\u0080s|hnKywv}")));
                    controlPanel.add(velocityLabel);
                    controlPanel.add(velocityCombo);
                    rowCount++;
                }
                {
                	// The start value of 120 is replaced by the stored knifePressure a few lines
                	// below; that setValue fires stateChanged, which is ignored during setup.
                	SpinnerNumberModel pressureSpinnerModel = new SpinnerNumberModel(120, 0, maxPressure, 1);
                	knifePressureSpinner = new JSpinner(pressureSpinnerModel);
                	knifePressureSpinner.setOpaque(false);
                	knifePressureSpinner.addChangeListener(this);
	                knifePressureSpinner.setValue(knifePressure);
	                knifePressureLabel=new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemTgagwuNdgqfenl\u0080Es}t{")));
	                controlPanel.add(knifePressureLabel);
	                controlPanel.add(knifePressureSpinner);
	                rowCount++;
                }
                {

                	// Reads back what the controls now show, so the fields match the panel even
                	// where the velocity combo fell back to its first item.
                	knifePressure=(Integer)knifePressureSpinner.getValue();
                	knifeVelocity=Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);
                }
                // One label and one control were added per row, so the three pairs give rowCount 3
                // rows of two columns.
                LayoutUtil.makeCompactGrid(controlPanel,rowCount, 2, 5, 5, 3, 3);
                JPanel gridPanel=new JPanel();
                gridPanel.setOpaque(false);
                gridPanel.setLayout(new BoxLayout(gridPanel,BoxLayout.X_AXIS));
                gridPanel.add(Box.createHorizontalGlue());
                gridPanel.add(controlPanel);
                gridPanel.add(Box.createHorizontalGlue());

                // Synchronize name display with name entry field.
                int width = Math.max(nameField.getPreferredSize().width, nameField.getPreferredSize().width);
                // LabelListener does not check updating, so this text change writes the same name
                // back to settingName.
                nameField.setText(settingName);
                add(gridPanel);
                // Clear updating first so the enabled states are applied for the stored tool.
                updating = false;
                enablePressureControls();
                // That's all! Set up done.
                constructed = true;
            }
            updating = false;
        }
        /**
         * Selects the whole name on the first focus gain only, so a new name can be typed over the
         * default.
         */
        public void focusGained(FocusEvent e) {
            if(firstTime){
                nameField.selectAll();
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e) {
        }

		public void actionPerformed(ActionEvent e) {
			if(updating)return;
			if(e.getSource()==toolCombo){
				toolSelected=toolCombo.getSelectedIndex();
				enablePressureControls();
			}
			if(e.getSource()==velocityCombo) knifeVelocity=Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);
		}

        public void stateChanged(ChangeEvent e) {
        	if(updating)return;
            // The cast holds because the model was built from int arguments, so its values are
            // Integer.
            if(e.getSource()==knifePressureSpinner) knifePressure=(Integer)knifePressureSpinner.getValue();
        }

        /**
         * Updates settingName on every insertion, removal and attribute change, not when focus is
         * lost.
         */
        private class LabelListener implements DocumentListener {
            public void insertUpdate(DocumentEvent event) {
                settingName = nameField.getText();
            }

            public void removeUpdate(DocumentEvent event) {
                settingName = nameField.getText();
            }

            public void changedUpdate(DocumentEvent event) {
                settingName = nameField.getText();
            }
        }

        // Etched titled border with a 5 pixel inner margin.
        private Border getTitledBorder(String title){
            return BorderFactory.createCompoundBorder
            (new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),title),
                    BorderFactory.createEmptyBorder(5,5,5,5));
        }

        /**
         * Example with 6 tools: index 1 gives 6 - 1 = 5, so knifeTool is true and flexTool false,
         * and pressure and velocity are enabled. Index 5 gives 1, so flexTool is true, and both
         * controls are disabled. Both flexTool tests pick the last item.
         */
        private void enablePressureControls(){
        	if(updating) return;
        	int numItems=toolCombo.getItemCount();
        	knifeTool=(numItems-toolSelected)==4 || (numItems-toolSelected)==5;
        	flexTool=(numItems-toolSelected)==1 || (numItems)==toolSelected+1;
        	knifePressureSpinner.setEnabled(knifeTool&&!flexTool);
			knifePressureLabel.setEnabled(knifeTool&&!flexTool);
        	velocityCombo.setEnabled(!flexTool);
        	velocityLabel.setEnabled(!flexTool);
        }


    }



}
