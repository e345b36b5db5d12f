/*
 * Holds the per-layer options for a generic HPGL cutter: a list of HPGLSetting objects, the feed
 * direction and the plotter units per axis, and turns a point into plotter coordinates using them.
 * The inner ConfigurationProxy builds a Swing panel once, fills it from these outer fields and
 * writes user edits straight back into them through focus, action and document listeners. The
 * outer object and its proxy therefore share one set of fields, with no separate apply step. Each
 * HPGLSetting in the list supplies its own configuration widget, which is stacked inside the
 * proxy.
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
import java.util.Iterator;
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

/**
 * A specific type of cut layer setting for a generic HPGL Cutter.
 */
public class GenericHPGLCutLayerSetting extends AbstractCutterSetting {

    /**
     * Owned list; getSettings hands out a copy of the list, though the HPGLSetting elements inside
     * are shared.
     */
    private LinkedList<HPGLSetting> settings;
    /**
     * True means points keep their axes in convertPoint; false swaps x and y.
     */
    private boolean xFeedDirection;
    /**
     * Scale factor applied to the inch value of the x coordinate; edited through plotterUnitXField
     * and written back only on focus loss.
     */
    private double pUnitX;
    private double pUnitY;

    /**
     * Creates a default GenericHPGLCutLayerSetting.
     */
    public GenericHPGLCutLayerSetting() {
        // At this point settings is still null, so only the superclass part of initTransients runs
        // and the loop over settings is skipped.
        initTransients();
        this.settings = new LinkedList();
        settingName = GenericCutJobCalibratorDialog.A_B_C_D("");
        xFeedDirection = false;
        // The same default is used for both axes, so with the default values, swapping axes
        // changes only which coordinate lands where, not the scale.
        pUnitX = 1016;
        pUnitY = 1016;
    }

    /**
     * The baseline constructor for creating a GenericHPGLCutLayerSetting.
     *
     * @param settings The HPGLSettings that define the layer.
     */
    public GenericHPGLCutLayerSetting( LinkedList<HPGLSetting> settings ) {
        this();
        // Elements are appended after the defaults are set, so this constructor differs from the
        // default one only in the contents of the list.
        this.settings.addAll( settings );
    }

    /**
     * This method is here to initialize the transients within this class' HPGLSettings.
     */
    public void initTransients() {
        super.initTransients();
        // The null check covers the call made from the constructor before the list exists.
        if( settings != null ) {
            for( HPGLSetting setting : settings ) {
                setting.initTransients();
            }
        }
    }

    /**
     * Gets the set of settings for this HPGL cutter.
     *
     * @return the HPGLSettings that define this setting.
     */
    public Collection<HPGLSetting> getSettings() {
        // Returns a new list each time, so callers can add or remove entries without changing this
        // setting's list.
        return new LinkedList<HPGLSetting>( settings );
    }


    // Converts a point in millimetres to plotter units; the axes are swapped unless the feed runs along x.
    public Point convertPoint( Point p ) {
        // Example with the default scale of 1016 on both axes and p = (254, 508): the inch values
        // are 10 and 20; with xFeedDirection true the result is (10160, 20320), otherwise (20320,
        // 10160). The int cast truncates toward zero.
        int x, y;
        if(xFeedDirection) {
            x = (int) (UnitConvert.mm2inches( p.x ) * pUnitX);
            y = (int) (UnitConvert.mm2inches( p.y ) * pUnitY);
        } else {
            x = (int) (UnitConvert.mm2inches( p.y ) * pUnitY);
            y = (int) (UnitConvert.mm2inches( p.x ) * pUnitX);
        }
        return new Point( x, y );
    }

    /**
     * A factory method to create proxies for this setting.
     *
     * @param interfaceName the interface to create.
     * @param type the UI type (ie regular, compact)
     * @return the proxy created.
     */
    public JComponent createProxy( UIProperty interfaceName, UIType type ) {
        // The proxy is registered with the shared proxyManager only for CONFIGURATION_UI; every
        // other interface gets a fresh empty panel that is not registered.
        if( interfaceName == ICutterSetting.CONFIGURATION_UI ) {
            return super.proxyManager.addProxy( new ConfigurationProxy() );
        }
        return new JPanel();
    }

    /**
     * The Configuration proxy for users to set options on the layer.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener {

        /**
         * Guards the one-time build in updateProxy so later calls only refresh the field values.
         */
        boolean constructed = false;
        JTextField nameField;
        DoubleTextField plotterUnitXField, plotterUnitYField;
        JRadioButton xFeedButton;
        JRadioButton yFeedButton;
        /**
         * Makes the select-all behaviour in focusGained happen once per proxy.
         */
        boolean firstTime = true;

        public ConfigurationProxy() {
            super();
            // The panel must be built here because the field references used by updateProxy are
            // assigned only inside the create methods.
            updateProxy( new Object() );
        }

        public JComponent getComponent() {
            return this;
        }

        public void updateProxy( Object obj ) {
            if(!constructed) {
                setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5));
                setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
                setAlignmentX( Component.CENTER_ALIGNMENT );
                JPanel namePanel = createNamePanel();
                namePanel.setAlignmentX( Component.CENTER_ALIGNMENT );
                JPanel settingsPanel = createHPGLSettingsPanel();
                settingsPanel.setAlignmentX( Component.CENTER_ALIGNMENT );
                JPanel feedDirectionPanel = createFeedDirSettingPanel();
                feedDirectionPanel.setAlignmentX( Component.CENTER_ALIGNMENT );
                JPanel plotterUnitsPanel = createPlotterUnitsPanel();
                plotterUnitsPanel.setAlignmentX( Component.CENTER_ALIGNMENT );
                // The widest preferred width of the four panels is found so that every panel can
                // be pinned to it, keeping them the same width in the vertical BoxLayout.
                int widest = Math.max( namePanel.getPreferredSize().width, settingsPanel.getPreferredSize().width );
                widest = Math.max( widest, feedDirectionPanel.getPreferredSize().width );
                widest = Math.max( widest, plotterUnitsPanel.getPreferredSize().width );
                setAbsoluteSize( namePanel, new Dimension( widest, namePanel.getPreferredSize().height ) );
                setAbsoluteSize( settingsPanel, new Dimension( widest, settingsPanel.getPreferredSize().height ) );
                setAbsoluteSize( feedDirectionPanel, new Dimension( widest, feedDirectionPanel.getPreferredSize().height ) );
                setAbsoluteSize( plotterUnitsPanel, new Dimension( widest, plotterUnitsPanel.getPreferredSize().height ) );
                add( namePanel );
                add( Box.createVerticalStrut( 10 ) );
                add( settingsPanel );
                add( Box.createVerticalStrut( 5 ) );
                add( feedDirectionPanel );
                add( Box.createVerticalStrut( 5 ) );
                add( plotterUnitsPanel );
                add( Box.createVerticalGlue() );
                constructed = true;
            }
            // Setting the text fires the LabelListener, which copies the same value back into
            // settingName.
            nameField.setText( settingName );
            // Programmatic setSelected does not fire ActionEvents, so actionPerformed does not run
            // during this refresh.
            if(xFeedDirection) xFeedButton.setSelected( true );
            else yFeedButton.setSelected( true );
            // Values are pushed into the fields on every update, overwriting anything typed but
            // not yet committed by a focus loss.
            plotterUnitXField.setValue(pUnitX);
            plotterUnitYField.setValue(pUnitY);
        }
        /**
         * Builds the panel for configuring the name.
         *
         * @return the JPanel.
         */
        private JPanel createNamePanel() {
            JLabel nameLabel = new JLabel( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) );
            nameField = new JTextField();
            nameField.getDocument().addDocumentListener( new LabelListener() );
            nameField.addFocusListener( this );
            JPanel returnPanel = new JPanel();
            returnPanel.setLayout( new BoxLayout( returnPanel, BoxLayout.X_AXIS ) );
            returnPanel.add( nameLabel );
            returnPanel.add( Box.createHorizontalStrut( 5 ) );
            returnPanel.add( nameField );
            return returnPanel;
        }

        private JPanel createHPGLSettingsPanel() {
            // With no settings, a plain panel without the titled border is returned, so an empty
            // group shows nothing.
            if( settings.size() <= 0 ) {
                return new JPanel();
            }
            CompoundBorder settingsBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
            JPanel returnPanel = new JPanel();
            returnPanel.setBorder( settingsBorder );
            returnPanel.setLayout( new BoxLayout( returnPanel, BoxLayout.Y_AXIS ) );
            Iterator<HPGLSetting> it = settings.iterator();
            while(it.hasNext()) {
                HPGLSetting setting = it.next();
                // Each setting builds its own configuration widget; edits there go to that setting
                // object, not through this proxy.
                returnPanel.add( setting.createProxy( HPGLSetting.CONFIGURATION_UI, UIType.UI_NORMAL ) );
            }
            return returnPanel;
        }

        private JPanel createPlotterUnitsPanel() {
            CompoundBorder plotterUnitsBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
            JPanel returnPanel = new JPanel();
            returnPanel.setLayout( new BoxLayout( returnPanel, BoxLayout.Y_AXIS ) );
            returnPanel.setBorder( plotterUnitsBorder );
            plotterUnitXField = new DoubleTextField( 15 );
            plotterUnitXField.addFocusListener( this );
            plotterUnitYField = new DoubleTextField( 15 );
            plotterUnitYField.addFocusListener( this );

            JLabel xLabel = new JLabel( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) );
            JLabel yLabel = new JLabel( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) );
            // Both labels are pinned to the larger of their two preferred widths so the two text
            // fields start at the same position.
            Dimension d = xLabel.getPreferredSize();
            d.width = Math.max( d.width, yLabel.getPreferredSize().width );
            setAbsoluteSize( xLabel, d );
            setAbsoluteSize( yLabel, d );
            JPanel xPanel = new JPanel();
            xPanel.setLayout( new BoxLayout( xPanel, BoxLayout.X_AXIS ) );
            xPanel.add( xLabel );
            xPanel.add( Box.createHorizontalStrut( 5 ) );
            xPanel.add( plotterUnitXField );
            returnPanel.add( xPanel );
            JPanel yPanel = new JPanel();
            yPanel.setLayout( new BoxLayout( yPanel, BoxLayout.X_AXIS ) );
            yPanel.add( yLabel );
            yPanel.add( Box.createHorizontalStrut(5) );
            yPanel.add(plotterUnitYField);
            returnPanel.add(yPanel);
            return returnPanel;
        }

        /**
         * This is a private utility method for setting the hard-coded Dimension of a component.  Its use is important
         * for enforcing any sort of Strut that is implemented within a panel, for instance.
         *
         * @param who The component to set a constant size on.
         * @param size The constant size to enforce on the above component.
         */
        private void setAbsoluteSize( Component who, Dimension size ) {
            // BoxLayout honours minimum and maximum sizes, so pinning all four keeps the component
            // from being stretched or squeezed by the layout.
            who.setSize( size );
            who.setMinimumSize( size );
            who.setMaximumSize( size );
            who.setPreferredSize( size );
        }

        private JPanel createFeedDirSettingPanel() {
            CompoundBorder dirRegBorder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
            JPanel feedPanel = new JPanel();
            feedPanel.setBorder( dirRegBorder );
            feedPanel.setLayout( new BoxLayout( feedPanel, BoxLayout.Y_AXIS ) );
            // The group makes the two buttons mutually exclusive, which is what lets
            // actionPerformed read only xFeedButton.
            ButtonGroup feedGroup = new ButtonGroup();
            xFeedButton = new JRadioButton( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) );
            xFeedButton.addActionListener( this );
            yFeedButton = new JRadioButton( GenericHPGLCutter.getString( GenericCutJobCalibratorDialog.A_B_C_D("") ) );
            yFeedButton.addActionListener( this );
            feedGroup.add( xFeedButton );
            feedGroup.add( yFeedButton );

            feedPanel.add( xFeedButton );
            feedPanel.add( yFeedButton );
            return feedPanel;
        }

        /**
         * Implements a FocusGained event.
         *
         * @param fe has event information about the focus gained.
         */
        public void focusGained( FocusEvent fe ) {
            // The source is not checked, so the name field is selected the first time any
            // listened-to component gains focus, including the plotter unit fields.
            if(firstTime) {
                nameField.selectAll();
                firstTime = false;
            }
        }

        /**
         * Implements a FocusLost event.
         *
         * @param fe has event information about the focus lost.
         */
        public void focusLost( FocusEvent fe ) {
            // Plotter units are committed only when their field loses focus; focus leaving the
            // name field matches neither branch, since the name is copied by the LabelListener.
            if(fe.getSource() == plotterUnitXField) {
                pUnitX = plotterUnitXField.getValue();
            } else if(fe.getSource() == plotterUnitYField) {
                pUnitY = plotterUnitYField.getValue();
            }
        }

        public void actionPerformed( ActionEvent ae ) {
            if(ae.getSource() == xFeedButton || ae.getSource() == yFeedButton) {
                // Because the buttons share a group, xFeedButton's state alone decides the
                // direction: clicking yFeedButton deselects it and yields false.
                xFeedDirection = xFeedButton.isSelected();
            }
        }

        /**
         * Handles changes in the text event.
         */
        private class LabelListener implements DocumentListener {

            /**
             * Handles the insert update event to the specified document.
             *
             * @param de the doc listener event.
             */
            public void insertUpdate( DocumentEvent de ) {
                // Every insertion copies the whole field text, so settingName always mirrors the
                // field after each keystroke.
                settingName = nameField.getText();
            }

            /**
             * Handles the remove update event to the specified document.
             *
             * @param de the doc listener event.
             */

            public void removeUpdate( DocumentEvent de ) {
                settingName = nameField.getText();
            }

            /**
             * Handles the changed update event to the specified document.
             *
             * @param de the doc listener event.
             */
            public void changedUpdate( DocumentEvent de ) {
                // changedUpdate reports attribute changes rather than text edits; copying here
                // keeps all three handlers alike.
                settingName = nameField.getText();
            }
        }
    }

    public static void main( String[] args ) {
        // Builds two test settings and shows the configuration proxy of a GenericHPGLCutterSetting
        // made from them in a frame that exits on close.
        LinkedList<HPGLSetting> testSettings = new LinkedList<HPGLSetting>();
        testSettings.add( new GenericHPGLForceSetting(0, 100, 50, 1) );
        testSettings.add( new GenericHPGLVelocitySetting(0, 100, 50, 1) );
        GenericHPGLCutterSetting setting = new GenericHPGLCutterSetting( testSettings );
        JFrame frame = ProxyUtils.getProxyFrame( setting.createProxy( ICutterSetting.CONFIGURATION_UI, UIType.UI_NORMAL ), 500, 500 );
        // pack resizes the frame to the proxy's preferred size.
        frame.pack();
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setVisible( true );
    }
}
