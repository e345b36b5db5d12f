/*
 * Holds the configuration for a generic HPGL cutter: a name, a list of HPGLSetting objects, a feed
 * direction flag and two plotter unit multipliers. convertPoint maps points through
 * UnitConvert.mm2inches and those multipliers. When the configuration UI is requested, the inner
 * ConfigurationProxy panel is built. It reads the outer fields when built and on each updateProxy,
 * and writes edits straight back into the same fields through document, focus and action
 * listeners. The name updates on every keystroke, the unit values only when their field loses
 * focus, and the feed flag when a radio button is pressed.
 */
package onyx.cutters.generichpgl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.generic.GenericCutJobCalibratorDialog;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.controls.textfields.DoubleTextField;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ProxyUtils;
import onyx.framework.utils.UnitConvert;

public class GenericHPGLCutJobSetting extends AbstractCutterSetting
{
    /**
     * HPGL command settings; each one adds its own configuration sub-panel to the proxy, in list
     * order.
     */
    private LinkedList<HPGLSetting> settings;
    /**
     * When true, convertPoint keeps input x and y on their own axes; when false it swaps them.
     */
    private boolean xFeedDirection;
    /**
     * Multiplier applied to the inch value of a coordinate; both axes default to 1016 and are
     * edited through the plotter unit fields.
     */
    private double pUnitX;
    private double pUnitY;
    
    /******************************************************************************************
     * The default constructor for this class
     ******************************************************************************************/
    public GenericHPGLCutJobSetting()
    {
        //be sure to initialize the transients
        initTransients();
        
        /*construct an empty HPGLSetting list which
        will contain the HPGL commands */
        settings = new LinkedList<HPGLSetting>();
        
        //set the name
        settingName = GenericCutJobCalibratorDialog.A_B_C_D("");
        
        //set the x feed orientation
        xFeedDirection = false;
        
        //set the plotter units
        pUnitX = 1016d;
        // Both axes start with the same multiplier, so the axis swap in convertPoint changes which
        // coordinate goes where but not how it is scaled.
        pUnitY = 1016d;
    }
    

    /******************************************************************************************
     * Constructs the setting with the given HPGL settings
     ******************************************************************************************/
    public GenericHPGLCutJobSetting(LinkedList<HPGLSetting> settings)
    {
        // Runs the default constructor first so the list exists and the defaults are set before
        // the given settings are appended.
        this();
        // Copies the elements into this object's own list, so later changes to the caller's list
        // are not seen. These elements do not pass through initTransients here, because it already
        // ran while the list was empty.
        this.settings.addAll(settings);
    }

    public void initTransients()
    {
        //call super method to initialize specific transients
        super.initTransients();
        
        // The default constructor calls this method before settings is assigned, so the list is
        // null on that call.
        if (settings != null)
        {
            for(HPGLSetting setting:settings)
            {
                setting.initTransients();
            }
        }
    }
    
    //--------------------------------------------- methods --------------------------------------------/
    public Collection<HPGLSetting> getSettings()
    {
        // Returns a copy so callers cannot add to or remove from the internal list; the
        // HPGLSetting elements themselves are shared.
        return new LinkedList<HPGLSetting>(settings);
    }


    /**
     * Each coordinate goes through UnitConvert.mm2inches, is multiplied by a unit multiplier, and
     * is truncated toward zero by the int cast.
     */
    public Point convertPoint(Point point)
    {
        //we need to check the orientation of the X and Y axis
        int x, y;
        if(xFeedDirection)
        {
            x = (int)(UnitConvert.mm2inches(point.x)*pUnitX);
            y = (int)(UnitConvert.mm2inches(point.y)*pUnitY);
        }
        else
        {
            // The axes swap here: output x comes from input y with pUnitY, and output y from input
            // x with pUnitX. For example, with the default 1016, an input y whose converted value
            // is 2.5 gives x = 2540.
            x = (int)(UnitConvert.mm2inches(point.y)*pUnitY);
            y = (int)(UnitConvert.mm2inches(point.x)*pUnitX);
        }
        
        //return the value
        return new Point(x,y);
    }
    
    /**
     * Only the configuration UI, matched by reference, gets a panel registered with the proxy
     * manager; any other property gets a new, unregistered empty JPanel.
     */
    @SuppressWarnings("unchecked")
    public JComponent createProxy(UIProperty uiProperty, UIType associatedUIType)
    {
        //if the ui is that of the configuration
        if(uiProperty == CONFIGURATION_UI)
        {
            return super.proxyManager.addProxy(new ConfigurationProxy());
        }

        //otherwise return an empty panel
        return new JPanel();
    }
    
    /**
     * Editing panel bound directly to the enclosing setting's fields; it builds its child
     * components once and afterwards only refreshes their values.
     */
    @SuppressWarnings("serial")
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener
    {
        /**
         * Guards the one-time component build in updateProxy.
         */
        boolean constructed = false;
        
        JTextField nameField;
        
        DoubleTextField plotterUnitXField;
        DoubleTextField plotterUnitYField;
        
        JRadioButton xFeedButton;
        JRadioButton yFeedButton;
        
        /**
         * Stays true until the first focus event on any of the three fields registered with this
         * listener.
         */
        boolean firstTime = true;
        
        public ConfigurationProxy()
        {
            // Builds the components and loads the current values; the argument is not read.
            updateProxy(new Object());
        }
                
        public JComponent getComponent()
        {
            return this;
        }
        
        /**
         * The first call creates the child panels, which also assigns nameField, the unit fields
         * and the radio buttons. The value refresh below relies on those fields, so it must come
         * after the build.
         */
        public void updateProxy(Object arg)
        {
            if(!constructed)
            {
                //we set the borders
                this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(Component.CENTER_ALIGNMENT);
                
                JPanel namePanel = createNamePanel();
                namePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
                
                JPanel hpglSettingsPanel = createHPGLSettingsPanel();
                hpglSettingsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
                
                JPanel feedDirectionSettingsPanel = createFeedDirSettingPanel();
                feedDirectionSettingsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
                
                JPanel plotterUnitsPanel = createPlotterUnitsPanel();
                plotterUnitsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
                
                // All four panels are pinned to the widest preferred width, so they share one
                // width and the vertical BoxLayout cannot stretch them past it.
                int w = Math.max(namePanel.getPreferredSize().width,hpglSettingsPanel.getPreferredSize().width);
                w = Math.max(w, feedDirectionSettingsPanel.getPreferredSize().width);
                w = Math.max(w, plotterUnitsPanel.getPreferredSize().width);
                
                this.setAbsoluteSize(namePanel, new Dimension(w,namePanel.getPreferredSize().height));
                this.setAbsoluteSize(hpglSettingsPanel, new Dimension(w,hpglSettingsPanel.getPreferredSize().height));
                this.setAbsoluteSize(feedDirectionSettingsPanel, new Dimension(w,feedDirectionSettingsPanel.getPreferredSize().height));
                this.setAbsoluteSize(plotterUnitsPanel, new Dimension(w,plotterUnitsPanel.getPreferredSize().height));
                
                this.add(namePanel);
                this.add(Box.createVerticalStrut(10));
                this.add(hpglSettingsPanel);
                this.add(Box.createVerticalStrut(5));
                this.add(feedDirectionSettingsPanel);
                this.add(Box.createVerticalStrut(5));
                this.add(plotterUnitsPanel);
                // The glue takes any extra height, which keeps the panels packed at the top.
                this.add(Box.createVerticalGlue());
                
                //flag
                constructed = true;
            }
            
            //now update the values
            nameField.setText(GenericHPGLCutJobSetting.this.settingName);
            // Selecting one button clears the other through their ButtonGroup; setSelected fires
            // no ActionEvent, so this refresh does not trigger actionPerformed.
            if(GenericHPGLCutJobSetting.this.xFeedDirection)
            {
                xFeedButton.setSelected(true);
            }
            else
            {
                yFeedButton.setSelected(true);
            }
            // The shown unit values are replaced with the stored multipliers, including any text
            // typed but not yet committed by a focus change.
            plotterUnitXField.setValue(GenericHPGLCutJobSetting.this.pUnitX);
            plotterUnitYField.setValue(GenericHPGLCutJobSetting.this.pUnitY);
        }
        
        private JPanel createNamePanel()
        {
            //build the label
            JLabel nameLabel = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
            
            //build the text field
            nameField = new JTextField();
            // Every edit writes the full text back into settingName, so the name needs no focus
            // change to be stored.
            nameField.getDocument().addDocumentListener(new LabelListener());
            // Registered so that the first focus can select the text; focusLost ignores this
            // field.
            nameField.addFocusListener(this);
            
            //build the panel
            JPanel namePanel = new JPanel();
            namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
            namePanel.add(nameLabel);
            namePanel.add(Box.createHorizontalStrut(5));
            namePanel.add(nameField);
            
            //return the panel
            return namePanel;
        }
        
        private JPanel createHPGLSettingsPanel()
        {
            // With no HPGL settings, a bare panel with no border or title is returned, and it
            // still takes part in the shared width calculation.
            if(settings.size() <= 0)
            {
                return new JPanel();
            }
            
            //construct the panel's border
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))), BorderFactory.createEmptyBorder(5,5,5,5));
            
            //construct the settings panel
            JPanel hpglSettingsPanel = new JPanel();
            hpglSettingsPanel.setBorder(border);
            hpglSettingsPanel.setLayout(new BoxLayout(hpglSettingsPanel, BoxLayout.Y_AXIS));
            
            //add all the setting proxy
            for(HPGLSetting singleSetting:settings)
            {
                // Each setting supplies its own configuration component, and the components stack
                // vertically in list order.
                hpglSettingsPanel.add(singleSetting.createProxy(HPGLSetting.CONFIGURATION_UI, UIType.UI_NORMAL));
            }
            
            //done
            return hpglSettingsPanel;
        }
        
        private JPanel createPlotterUnitsPanel()
        {
            //construct the border for the panel
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))),BorderFactory.createEmptyBorder(5,5,5,5));
            
            //construct the panel
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(border);
            
            //add the fields
            plotterUnitXField = new DoubleTextField(15);
            plotterUnitXField.addFocusListener(this);
            plotterUnitYField = new DoubleTextField(15);
            plotterUnitYField.addFocusListener(this);
            
            //build the labels
            JLabel unitLabelX = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
            JLabel unitLabelY = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
            
            //set the width of the labels
            Dimension ld = unitLabelX.getPreferredSize();
            // Both labels take the wider preferred width, so the two fields start at the same
            // horizontal position.
            ld.width = Math.max(ld.width,unitLabelY.getPreferredSize().width);
            
            this.setAbsoluteSize(unitLabelX, ld);
            this.setAbsoluteSize(unitLabelY, ld);
            
            //construct the x mode panel
            JPanel x = new JPanel();
            x.setLayout(new BoxLayout(x, BoxLayout.X_AXIS));
            x.add(unitLabelX);
            x.add(Box.createHorizontalStrut(5));
            x.add(plotterUnitXField);

            panel.add(x);
            
            //construct the y mode panel
            JPanel y = new JPanel();
            y.setLayout(new BoxLayout(y, BoxLayout.X_AXIS));
            y.add(unitLabelY);
            y.add(Box.createHorizontalStrut(5));
            y.add(plotterUnitYField);

            panel.add(y);
            
            //return the panel
            return panel;
        }
        
        /**
         * Sets the current, minimum, maximum and preferred sizes to one value, so layout managers
         * that honour them cannot resize the component.
         */
        private void setAbsoluteSize(Component comp,Dimension size)
        {
            comp.setSize(size);
            comp.setMinimumSize(size);
            comp.setMaximumSize(size);
            comp.setPreferredSize(size);
        }
        
        private JPanel createFeedDirSettingPanel()
        {
            //construct the border for the panel
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))), BorderFactory.createEmptyBorder(5,5,5,5));
            
            //construct the panel
            JPanel feedSettingsPanel = new JPanel();
            feedSettingsPanel.setBorder(border);
            feedSettingsPanel.setLayout(new BoxLayout(feedSettingsPanel, BoxLayout.Y_AXIS));
            
            //construct the button group
            ButtonGroup buttonGroup = new ButtonGroup();
            xFeedButton = new JRadioButton(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
            xFeedButton.addActionListener(this);
            yFeedButton = new JRadioButton(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
            yFeedButton.addActionListener(this);
            // Once either button has been chosen, the group keeps exactly one of the two selected.
            buttonGroup.add(xFeedButton);
            buttonGroup.add(yFeedButton);
            
            //add the two radio buttons
            feedSettingsPanel.add(xFeedButton);
            feedSettingsPanel.add(yFeedButton);
            
            //return the panel
            return feedSettingsPanel;
        }
        
        public void focusGained(FocusEvent event)
        {
            // The flag is shared by all three listened fields. Whichever field gets focus first,
            // the name text is what gets selected, and this happens only once.
            if(firstTime)
            {
                nameField.selectAll();
                firstTime = false;
            }
        }
        
        /**
         * Copies the value of whichever unit field lost focus into the matching outer multiplier;
         * a focus loss on the name field matches neither branch.
         */
        public void focusLost(FocusEvent event)
        {
            if(event.getSource() == plotterUnitXField)
            {
                GenericHPGLCutJobSetting.this.pUnitX = plotterUnitXField.getValue();
            }
            else if(event.getSource() == plotterUnitYField)
            {
                GenericHPGLCutJobSetting.this.pUnitY = plotterUnitYField.getValue();
            }
        }
        
        public void actionPerformed(ActionEvent event)
        {
            if(event.getSource() == xFeedButton|| event.getSource() == yFeedButton)
            {
                //check to see which button is selected
                GenericHPGLCutJobSetting.this.xFeedDirection = xFeedButton.isSelected();
            }
        }
        
        /**
         * All three callbacks do the same thing, so any insert, removal or attribute change leaves
         * settingName equal to the full field text.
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
    
    //=================================== test ===========================/
    public static void main(String[] args)
    {
        // Builds a sample list with one force setting and one velocity setting. The list goes to a
        // GenericHPGLCutterSetting, whose configuration proxy is shown in a frame that exits the
        // program when closed.
        LinkedList<HPGLSetting> settings = new LinkedList<HPGLSetting>();
        settings.add(new GenericHPGLForceSetting(0, 100, 50, 1));
        settings.add(new GenericHPGLVelocitySetting(0,100,50,1));
        
        JFrame frame = ProxyUtils.getProxyFrame(new GenericHPGLCutterSetting(settings).createProxy(CONFIGURATION_UI, UIType.UI_NORMAL), 500, 500);
        frame.pack();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
