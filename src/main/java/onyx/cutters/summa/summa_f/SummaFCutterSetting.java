package onyx.cutters.summa.summa_f;

import java.awt.BorderLayout;
import java.awt.Container;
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

/**
 * Represents a single setting for the <code>SummaFCutter</code>
 */
@LanguageResourceKey("cutters/summa")
public class SummaFCutterSetting extends AbstractCutterSetting {
  /**
   * The minimum speed value for this cutter
   */
  private int speedMin;

  /**
   * The maximum speed value for this cutter
   */
  private int speedMax;

  /**
   * The speed value currently being used for this cutter
   * (will likely differ from default)
   */
  public int speedValue;

  /**
   * The minimum cutting offset for this cutter
   */
  private double offsetMin;

  /**
   * The maximum cutting offset for this cutter
   */
  private double offsetMax;

  /**
   * The offset value (increase) currently being used for this cutter
   * (will likely differ from default)
   */
  public double offsetValue;

  /**
   * Current vacuum setting for the cutter
   * 0 = normal, 1 = reverse, 2 = off
   */
  public int vacSelection;

  /**
   * The tool selected from one of twelve slots in the tool rack.
   */
  public int toolSelected;

  /**
   * Whether the selected tool is a cutting tool
   */
  public boolean cuttingTool; 

  /**
   * Default constructor. 
   */
  public SummaFCutterSetting() {
    initTransients();
    settingName = getString(AristoCutterType.A_B_C_D(""));
    speedMin = 1;
    speedMax = 100;
    speedValue = 30;
    offsetMin = 0.0;
    offsetMax = 1.5;
    offsetValue = 0.25;
  }

  /**
   * Creates a setting with the given speed range and value.
   * The first three arguments are ignored.
   */
  public SummaFCutterSetting(int force, int quality, int offset,
  		                     int speedMin, int speedMax, int speedValue) {
    this();
    this.speedMin   = speedMin;
    this.speedMax   = speedMax;
    this.speedValue = speedValue;
  }

  /**
   * Set the name of the cutter, and update all proxies.
   * @param name the name for this cutter setting
   */
  public void setName(final String name) {
    if (activeDelegate.queueActiveMethod(new IActiveMessage() {
      public void performAction() {setName(name);}
    }))
      return;
    
    settingName = name;
    proxyManager.updateProxies();
  }

  /**
   * Creates and returns a proxy for this particular cutter setting.
   * @param  prop the property this method will create a proxy for
   * @param  type the type of proxy needed
   * @return an object representing the setting for the view layer
   */
  public JComponent createProxy(UIProperty prop, UIType type) {
    return proxyManager.addProxy(new ConfigurationProxy());
  }

  /**
   *  Editing panel for this cutter setting
   */

  private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener {
    boolean constructed = false;
    JSpinner    offsetSpinner;
    SpinnerNumberModel offsetModel;
    JSpinner    speedSpinner;
    SpinnerNumberModel speedModel;
    JTextField  nameField;
    private boolean firstTime = true;
    private boolean updating;
    private JRadioButton vacNormal;
    private JRadioButton vacReverse;
    private JRadioButton vacOff;
    private JComboBox toolCombo;

    public JComponent getComponent() {
      return this;
    }

    public void updateProxy(Object obj) {
      updating = true;
      if(!constructed) {  
      	setLayout(new BorderLayout());
      	setOpaque(false);
              
      	JLabel nameLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
      	nameField = new JTextField();
      	nameField.getDocument().addDocumentListener(new LabelListener());
      	nameField.addFocusListener(this);

      	JPanel name = new JPanel();
      	name.setLayout(new BoxLayout(name, BoxLayout.X_AXIS));
      	name.add(nameLabel);
      	name.add(Box.createHorizontalStrut(5));
      	name.add(nameField);

      	// Tool Rack select
      	JLabel toolCombo_Label = new JLabel(AristoCutterType.A_B_C_D(""));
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
      	toolCombo.setSelectedIndex(toolSelected);
      	toolCombo.addActionListener(this);

      	// Cutter Offset Spinner
      	JLabel offsetLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
      	offsetModel = new SpinnerNumberModel (offsetValue, offsetMin, offsetMax, 1.0d);
      	offsetSpinner = new JSpinner(offsetModel);
      	offsetSpinner.addChangeListener(this);

      	// Speed Spinner
      	JLabel speedLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
      	speedModel = new SpinnerNumberModel (speedValue, speedMin, speedMax, 1);
      	speedSpinner = new JSpinner(speedModel);
      	speedSpinner.addChangeListener(this);
      	
      	// making all the labels have the same dimension
              Dimension labelDimension = offsetLabel.getPreferredSize();
              labelDimension.width = Math.max(labelDimension.width, offsetLabel.getPreferredSize().width);
              offsetLabel.setPreferredSize(labelDimension);
              offsetLabel.setMinimumSize(labelDimension);
              offsetLabel.setMaximumSize(labelDimension);
              offsetLabel.setSize(labelDimension);
              
              speedLabel.setPreferredSize(labelDimension);
              speedLabel.setMinimumSize(labelDimension);
              speedLabel.setMaximumSize(labelDimension);
              speedLabel.setSize(labelDimension);
              
              // making all the spinners have the same size
              Dimension sliderDimension = speedSpinner.getPreferredSize();
              sliderDimension.width = Math.max(sliderDimension.width, speedSpinner.getPreferredSize().width);
              offsetSpinner.setPreferredSize(sliderDimension);
              offsetSpinner.setMinimumSize(sliderDimension);
              offsetSpinner.setMaximumSize(sliderDimension);
              offsetSpinner.setSize(sliderDimension);
                    
              speedSpinner.setPreferredSize(sliderDimension);
              speedSpinner.setMinimumSize(sliderDimension);
              speedSpinner.setMaximumSize(sliderDimension);
              speedSpinner.setSize(sliderDimension);

              // allowing spinners and labels to keep their size when resize panel
              JPanel selectToolPanel = new JPanel();
              selectToolPanel.setLayout(new BoxLayout(selectToolPanel, BoxLayout.X_AXIS));
              selectToolPanel.add(toolCombo_Label);
              selectToolPanel.add(Box.createHorizontalStrut(5));
              selectToolPanel.add(toolCombo);
              selectToolPanel.add(Box.createHorizontalGlue());

      	JPanel offset = new JPanel();
      	offset.setLayout(new BoxLayout(offset, BoxLayout.X_AXIS));
      	offset.add(offsetLabel);
      	offset.add(Box.createHorizontalStrut(5));
      	offset.add(offsetSpinner);
      	offset.add(Box.createHorizontalGlue());

      	JPanel speed = new JPanel();
      	speed.setLayout(new BoxLayout(speed, BoxLayout.X_AXIS));
      	speed.add(speedLabel);
      	speed.add(Box.createHorizontalStrut(5));
      	speed.add(speedSpinner);
      	speed.add(Box.createHorizontalGlue());

              /* Vacuum settings */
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

              ButtonGroup vacGroup= new ButtonGroup();
              vacGroup.add(vacNormal);
              vacGroup.add(vacReverse);
              vacGroup.add(vacOff);

              vacNormal.addActionListener(this);
              vacReverse.addActionListener(this);
              vacOff.addActionListener(this);
              vacNormal.setSelected(true);

              if (vacSelection == 1) vacReverse.setSelected(true);
              else if (vacSelection == 2) vacOff.setSelected(true);

              LayoutUtil.makeCompactGrid(vacPanel, 3, 1, 5, 5, 3, 3);
             
              // put it all together
              JPanel tabPanel = new JPanel();
              tabPanel.setLayout(new BoxLayout(tabPanel,BoxLayout.Y_AXIS));
              Border emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
              tabPanel.setBorder(BorderFactory.createCompoundBorder(
                  BorderFactory.createTitledBorder(getString(AristoCutterType.A_B_C_D(""))),emptyBorder));
              tabPanel.add(Box.createVerticalGlue());
              tabPanel.add(selectToolPanel);
              tabPanel.add(Box.createVerticalGlue());
              
        // adds all the components
              add(name, AristoCutterType.A_B_C_D(""));
              add(tabPanel, AristoCutterType.A_B_C_D(""));
              constructed = true;
          }
        
      nameField.setText(settingName);
      speedModel.setValue(speedValue);
      offsetModel.setValue(offsetValue);
      updating = false;

    }
    
    public void focusGained(FocusEvent e){
      if (firstTime){
        nameField.selectAll();
        firstTime = false;
      }
    }

    public void focusLost(FocusEvent e){}

     public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == toolCombo) {
          toolSelected = toolCombo.getSelectedIndex();
        }
        else return;
    }
    public void stateChanged(ChangeEvent e) {
      if(updating) return;
      if (e.getSource()==speedSpinner){
        speedValue = ((Integer)speedModel.getValue()).intValue();
      }
      else if(e.getSource()==offsetSpinner){
        offsetValue = ((Double)offsetModel.getValue()).doubleValue();
      }
    }

    private Border getTitledBorder(String title){
      return  BorderFactory.createCompoundBorder(
          new TitledBorder(
              BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
          BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    private class LabelListener implements DocumentListener{
      public void insertUpdate(DocumentEvent e){
        settingName = nameField.getText();      
      }

      public void removeUpdate(DocumentEvent e){        
        settingName = nameField.getText();      
      }

      public void changedUpdate(DocumentEvent e){
        settingName = nameField.getText();      
      }
    }
  }

  /**
   * Return the localized string from the resource bundle given the provided key.
   * @param key the name of the string to load from the local resource bundle.
   */
  private String getString(String key){
    return ResourceProvider.Factory.getInstance().getString(getClass(), key);
  }
}
