/*
 * Presents the color devices reported by ColorDeviceManager as a single-choice radio list and
 * remembers the chosen device name in an application property. initUI builds the list once. The
 * configure button opens manageDevices and then rebuilds the list, and prepareForDisplay rebuilds
 * it each time the step is shown. Every rebuild restores the selection by matching the saved name,
 * falls back to the first device, and resets the property if there are no devices.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.ColorDeviceManager;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.ButtonPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;

public class ConfigureColorDevicesStep extends BasicStep implements ActionListener {
   private JButton configureButton;

   private ButtonGroup buttonGroup;
   private JPanel devicesPanel;
   private ArrayList<JRadioButton> deviceButtons;
    
   /**
    * Read and written only in the synchronized static getInstance.
    */
   @GuardedBy("ConfigureColorDevicesStep.class") private static ConfigureColorDevicesStep instance;


    /**
     * Creates and builds the step once. Later calls only replace the wizard, and the parent passed
     * then is ignored.
     */
    public static synchronized ConfigureColorDevicesStep getInstance(IWizard wizard, IStep parent) {
        if(instance == null) {
            instance = new ConfigureColorDevicesStep(wizard, parent);
            instance.initUI();
        }
        else {
            instance.wizard = wizard;
        }
        return instance;
    }

    private ConfigureColorDevicesStep(IWizard wizard, IStep parent) {
        super(wizard, parent);
    }

    private void initUI() {
        topics.clear();
        // stepUI is replaced at the end of initUI by the MainMenuPanel that wraps leftPanel.
        stepUI = new TransPanel(new StackedBorderLayout(20, 5));
        
        ButtonPanel buttonPanel = new ButtonPanel(this, 0, 0, 5);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
        String buttonText = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
        configureButton = createButton(buttonText);
        buttonPanel.addButton(configureButton);
        
        devicesPanel = new TransPanel();
        devicesPanel.setLayout(new BoxLayout(devicesPanel, BoxLayout.Y_AXIS));
        
        deviceButtons = new ArrayList<JRadioButton>();
        buttonGroup = new ButtonGroup();
        
        // If getDevices throws, devices stays null and no radio buttons are created.
        String[] devices = null;
        try {
            devices = ColorDeviceManager.getInstance().getDevices();
        } catch(ColorProcessException e) {
        }
        
        if(devices != null) {
            for(String device : devices) {
                // createRadioButton also adds the button to buttonGroup and deviceButtons, so the
                // match loop below can find it.
                JRadioButton button = createRadioButton(device);
                
                devicesPanel.add(button);
            }
        }
        
        String savedDevice = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
        boolean found = false;
        if(savedDevice != null) {
            for(JRadioButton button : deviceButtons) {
                if(button.getText().equals(savedDevice)) {
                    button.setSelected(true);
                    found = true;
                    break;
                }
            }
        }
        
        // With no saved match, the first device is selected. setSelected fires no ActionEvent, so
        // this fallback is not written to the property here.
        if(!found && deviceButtons.size() > 0) {
            deviceButtons.get(0).setSelected(true);
        }
        
        
        JScrollPane devicesScrollPane = new JScrollPane(devicesPanel);
        devicesScrollPane.getViewport().setOpaque(true);
        // The viewport takes its background from a fresh JList so the device area looks like a
        // standard list.
        devicesScrollPane.getViewport().setBackground(new JList().getBackground());
        devicesScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);

        devicesScrollPane.setPreferredSize(new Dimension(400, 300));

        
        
        JPanel leftPanel = new JPanel();
        leftPanel.setOpaque(false);
        leftPanel.setLayout(new StackedBorderLayout(5, 10));
        leftPanel.add(configureButton, MainMenuButtonInfo.A_B_C_D(""));
        leftPanel.add(devicesScrollPane, MainMenuButtonInfo.A_B_C_D(""));
        
        stepUI = new MainMenuPanel(leftPanel, getName(), StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), getLargeIcon());
    }
    
    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setOpaque(false);
        
        return button;
    }

    
    /**
     * Rebuilds the buttons only when getDevices succeeds. On failure, the existing buttons stay
     * and the selection is reapplied to them.
     */
    private void updateList() {
        String[] devices = null;
        try {
            devices = ColorDeviceManager.getInstance().getDevices();
        } catch(ColorProcessException e) {
        }
        
        if(devices != null) {
            deviceButtons.clear();
            devicesPanel.removeAll();
            
            for(String device : devices) {
                JRadioButton button = createRadioButton(device);
                
                devicesPanel.add(button);
            }
            
        }
        
        String savedDevice = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
        boolean found = false;
        if(savedDevice != null) {
            for(JRadioButton button : deviceButtons) {
                if(button.getText().equals(savedDevice)) {
                    button.setSelected(true);
                    found = true;
                    break;
                }
            }
        }
        
        //Otherwise fall back to the first device
        if(!found && deviceButtons.size() > 0) {
            deviceButtons.get(0).setSelected(true);
            found = true;
        }
        
        //If none are found, reset the saved device property
        if(!found) {
            OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
            OnyxApp.commitProperties();
        }
        
        
        // Refreshes the panel after its children were removed and re-added.
        devicesPanel.updateUI();
    }

    public JComponent getUI() {
        return stepUI;
    }


    public String getName() {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }


    public Icon getSmallIcon() {
        return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
    }


    public Icon getLargeIcon() {
        return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
    }


    public void actionPerformed(ActionEvent e) {
        // Any error from manageDevices is dropped, and the list is refreshed either way.
        if(e.getSource() == configureButton) {
            try {
                ColorDeviceManager.getInstance().manageDevices();
            } catch(ColorProcessException ex) {
            }
            updateList();
        }
    }
    
    /**
     * The listener stores the name only when this button ends up selected after its own
     * ActionEvent, which comes from user clicks, not from setSelected.
     */
    private JRadioButton createRadioButton(final String name) {
        final JRadioButton button = new JRadioButton(name);
        button.setOpaque(false);
        button.setFocusPainted(false);
        
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(e.getSource() == button) {
                    if(button.isSelected()) {
                        OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), name);
                        OnyxApp.commitProperties();
                    }
                }
            }
        });
        
        buttonGroup.add(button);
        deviceButtons.add(button);
        
        return button;
    }


    @Override
    public void prepareForDisplay() {
        super.prepareForDisplay();
        
        // Runs after the base preparation, so devices added or removed elsewhere appear each time
        // the step is shown.
        updateList();
    }
}
