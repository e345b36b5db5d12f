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

/**
 * Cut layer setting for the Summa F cutter. The configuration proxy allows the following settings to
 * be configured:
 * <ul>
 * <li>The name of the setting
 * <li>The tool
 * </ul>
 * The cut speed and layer offset are also held by this setting.
 * 
 * @see onyx.core.cutter.AbstractCutterSetting
 */
@LanguageResourceKey("cutters/summa")
public class SummaFCutLayerSetting extends AbstractCutterSetting {

  /** The minimum speed. */
  private int speedMin;

  /** The maximumn speed. */
  private int speedMax;

  /** The current cut speed. */
  public int speedValue;

  /** The minimum layer offset. */
  private double offsetMin;

  /** The maximum layer offset. */
  private double offsetMax;

  /** The current layer offset. */
  public double offsetValue;

  /** The current vacuum selection. */
  public int vacSelection;

  /** The current selected tool. */
  public int toolSelected;

  /** Not used by this class. */
  public boolean cuttingTool;

  /**
   * Instantiates a new summa f cut layer setting.
   */
  public SummaFCutLayerSetting() {
    super.initTransients();
    super.settingName = getString(AristoCutterType.A_B_C_D(""));
    speedMin = 1;
    speedMax = 100;
    speedValue = 30;
    offsetMin = 0.0;
    offsetMax = 1.5;
    offsetValue = 0.25;
  }

  /**
   * Instantiates a new summa f cut layer setting with the given speed range. The first three
   * parameters are not used.
   * 
   * @param min
   *          the minimum speed
   * @param max
   *          the maximum speed
   * @param curValue
   *          the current speed
   */
  public SummaFCutLayerSetting(int t, int offsetT, int plotSpeed, int min, int max, int curValue) {
    this();
    this.speedMin = min;
    this.speedMax = max;
    this.speedValue = curValue;
  }

  /**
   * Sets the setting name.
   * 
   * @param s
   *          the new name
   */
  public void setName(final String s) {
    if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
      public void performAction() {
        setName(s);
      }
    })) {
      return;
    }
    super.settingName = s;
    super.proxyManager.updateProxies();
  }

  /**
   * Creates a JComponent UI proxy.
   * 
   * @return The JComponent to use as the setting's visual representation.
   */
  @Override
  public JComponent createProxy(UIProperty prop, UIType type) {
    return super.proxyManager.addProxy(new ConfigurationProxy());
  }

  /**
   * Gets a string from the resource bundle.
   * 
   * @param key
   *          The resource bundle key.
   * @return The associated string.
   */
  private String getString(String key) {
    return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
  }

  private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener,
      FocusListener {

    /** <arg>true</arg> once the components have been created. */
    boolean constructed = false;

    JSpinner offsetSpinner;

    SpinnerNumberModel offsetModel;

    JSpinner speedSpinner;

    SpinnerNumberModel speedModel;

    JTextField label;

    /**
     * Used to select all the text when focus is recieved for the first time.
     */
    private boolean firstTime = true;

    /** <arg>true</arg> when updating. */
    private boolean updating;

    private JRadioButton vacNormal;

    private JRadioButton vacReverse;

    private JRadioButton vacOff;

    private JComboBox choiceTool;

    /**
     * @see IVisualProxy#getComponent()
     */
    public JComponent getComponent() {
      return this;
    }

    /**
     * Updates the proxies state.
     */
    @SuppressWarnings("unchecked")
    public void updateProxy(Object data) {
      updating = true;

      if (!constructed) {

        // ====================================================================
        // Add the swing components.
        // ====================================================================

        this.setLayout(new BorderLayout());
        this.setOpaque(false);
        JLabel l0 = new JLabel(getString(AristoCutterType.A_B_C_D("")));

        label = new JTextField();

        label.getDocument().addDocumentListener(new LabelListener());
        label.addFocusListener(this);

        JPanel panel0 = new JPanel();
        panel0.setLayout(new BoxLayout(panel0, BoxLayout.X_AXIS));
        panel0.add(l0);
        panel0.add(Box.createHorizontalStrut(5));
        panel0.add(label);

        JLabel l5 = new JLabel(AristoCutterType.A_B_C_D(""));

        choiceTool = new JComboBox();
        choiceTool.setEditable(false);
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.addItem(AristoCutterType.A_B_C_D(""));
        choiceTool.setSelectedIndex(toolSelected);
        choiceTool.addActionListener(this);

        JLabel l4 = new JLabel(getString(AristoCutterType.A_B_C_D("")));

        offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 1.0);

        offsetSpinner = new JSpinner(offsetModel);
        offsetSpinner.addChangeListener(this);

        JLabel l1 = new JLabel(getString(AristoCutterType.A_B_C_D("")));

        speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);

        speedSpinner = new JSpinner(speedModel);
        speedSpinner.addChangeListener(this);

        // Give both labels and both spinners the same size so the rows line up.
        Dimension d = l4.getPreferredSize();
        d.width = Math.max(d.width, l1.getPreferredSize().width);
        l4.setPreferredSize(d);
        l4.setMinimumSize(d);
        l4.setMaximumSize(d);
        l4.setSize(d);
        l1.setPreferredSize(d);
        l1.setMinimumSize(d);
        l1.setMaximumSize(d);
        l1.setSize(d);

        d = speedSpinner.getPreferredSize();
        d.width = Math.max(d.width, offsetSpinner.getPreferredSize().width);
        offsetSpinner.setPreferredSize(d);
        offsetSpinner.setMinimumSize(d);
        offsetSpinner.setMaximumSize(d);
        offsetSpinner.setSize(d);
        speedSpinner.setPreferredSize(d);
        speedSpinner.setMinimumSize(d);
        speedSpinner.setMaximumSize(d);
        speedSpinner.setSize(d);

        JPanel toolPanel = new JPanel();
        toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
        toolPanel.add(l5);
        toolPanel.add(Box.createHorizontalStrut(5));
        toolPanel.add(choiceTool);
        toolPanel.add(Box.createHorizontalGlue());

        JPanel tappingAngle = new JPanel();
        tappingAngle.setLayout(new BoxLayout(tappingAngle, BoxLayout.X_AXIS));
        tappingAngle.add(l4);
        tappingAngle.add(Box.createHorizontalStrut(5));
        tappingAngle.add(offsetSpinner);
        tappingAngle.add(Box.createHorizontalGlue());

        JPanel panel3 = new JPanel();
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
        panel3.add(l1);
        panel3.add(Box.createHorizontalStrut(5));
        panel3.add(speedSpinner);
        panel3.add(Box.createHorizontalGlue());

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

        vacNormal.setSelected(true);

        if (vacSelection == 1) {
          vacReverse.setSelected(true);
        }
        else if (vacSelection == 2) {
          vacOff.setSelected(true);
        }

        LayoutUtil.makeCompactGrid(vacPanel, 3, 1, 5, 5, 3, 3);

        JPanel toolConfigPanel = new JPanel();
        toolConfigPanel.setLayout(new BoxLayout(toolConfigPanel, BoxLayout.Y_AXIS));

        Border b = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        toolConfigPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(AristoCutterType.A_B_C_D(""))), b));
        toolConfigPanel.add(Box.createVerticalGlue());
        toolConfigPanel.add(toolPanel);
        toolConfigPanel.add(Box.createVerticalGlue());

        this.add(panel0, AristoCutterType.A_B_C_D(""));
        this.add(toolConfigPanel, AristoCutterType.A_B_C_D(""));

        constructed = true;
      }
      label.setText(settingName);
      speedModel.setValue(speedValue);
      offsetModel.setValue(offsetValue);

      updating = false;

    }

    /**
     * @see java.awt.event.FocusListener#focusGained(FocusEvent)
     */
    public void focusGained(FocusEvent e) {
      if (firstTime) {
        label.selectAll();
        firstTime = false;
      }
    }

    /**
     * @see java.awt.event.FocusListener#focusLost(FocusEvent)
     */
    public void focusLost(FocusEvent e) {
    }

    /** Catch tool selection. */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == choiceTool) {
        toolSelected = choiceTool.getSelectedIndex();
        return;
      }
    }

    /**
     * Catch changes to the spinners in order to update the setting.
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
      if (updating)
        return;

      if (e.getSource() == speedSpinner) {
        speedValue = ((Integer) speedModel.getValue()).intValue();
      }
      else if (e.getSource() == offsetSpinner) {
        offsetValue = ((Double) offsetModel.getValue()).doubleValue();
      }
    }

    /**
     * Returns a compound titled panel border with some internal padding.
     * 
     * @param title
     *          The border's title.
     */
    private Border getTitledBorder(String title) {
      Border b1 = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title);
      Border b2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);

      return BorderFactory.createCompoundBorder(b1, b2);
    }

    private class LabelListener implements DocumentListener {
      /** Update setting name. */
      public void insertUpdate(DocumentEvent e) {
        settingName = label.getText();
      }

      /** Update setting name. */
      public void removeUpdate(DocumentEvent e) {
        settingName = label.getText();
      }

      /** Update setting name. */
      public void changedUpdate(DocumentEvent e) {
        settingName = label.getText();
      }
    }

  }

}
