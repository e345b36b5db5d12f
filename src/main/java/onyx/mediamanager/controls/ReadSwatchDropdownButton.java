/*
 * A dropdown button that either starts a swatch-reading profile run or opens one of two related
 * tools, all through one actionPerformed on this object. Clicking the button itself runs
 * Profiler.processTable, reporting each outcome back to the step. The first menu entry runs
 * Profiler.viewMeasurements, and the second opens color device management. Both profiler paths
 * read the step's mode data at click time and run on a Worker. Each builds a Profile that it
 * disposes in a finally block, and each overwrites the shared mode field.
 */
package onyx.mediamanager.controls;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.ColorDeviceManager;
import onyx.core.colorprocess.IProfileStep;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.NewInkRestrictionsStep;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.printer.CMMType;
import onyx.printer.IMode;
import onyx.printer.IModeData;

/**
 * Dropdown button that reads a swatch for an IProfileStep.
 * Its menu entries are View Measurements and Color Device Setup.
 */
@LanguageResourceKey("mediamanager/controls")
public class ReadSwatchDropdownButton extends DropDownButtonMenu implements
        ActionListener {

    
    /**
     * Event sources are matched against these two items with equals in actionPerformed.
     */
    private JMenuItem viewMeasurementsMenuItem;
    private JMenuItem colorDeviceSetupMenuItem;
    /**
     * Written by both worker tasks from the mode data's getMode before the Profile is built.
     */
    private IMode mode;
    /**
     * Supplies mode data on each click and receives the started, succeeded, canceled and failed
     * callbacks from processTable.
     */
    private IProfileStep step;

    /**
     * Constructor
     * @param step the profile step the button works on
     */
    public ReadSwatchDropdownButton(IProfileStep step) {
        super(getString(MainMenuButtonInfo.A_B_C_D("")), null);
        JPopupMenu popup = new JPopupMenu();
        // The 16x16 icon is loaded relative to NewInkRestrictionsStep's class rather than this
        // one.
        ImageIcon icon = ImageUtil.createImageIcon(NewInkRestrictionsStep.class, MainMenuButtonInfo.A_B_C_D(""), new Dimension(16, 16));
        
        this.viewMeasurementsMenuItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")), icon);
        this.viewMeasurementsMenuItem.addActionListener(this);
        popup.add(this.viewMeasurementsMenuItem);
        this.colorDeviceSetupMenuItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        this.colorDeviceSetupMenuItem.addActionListener(this);
        popup.add(this.colorDeviceSetupMenuItem);
        this.setMenu(popup);
        this.setOpaque(false);
        // Listening to the button itself is what sends plain button clicks to the final else
        // branch of actionPerformed.
        this.addActionListener(this);
        this.step = step;
    }
    
    /*
     * Menu item or button selected
     */
    public void actionPerformed(ActionEvent evt) {
        // Any source other than the two menu items, in practice the button, falls through to
        // processTable.
        if (evt.getSource().equals(this.viewMeasurementsMenuItem)) {
                this.viewMeasurements(this.step.getModeData());
        }
        else if (evt.getSource().equals(this.colorDeviceSetupMenuItem)) {
            try {
                ColorDeviceManager.getInstance().manageDevices();
            } catch (ColorProcessException ex) {
                // A device-management failure is only logged; nothing is shown to the user.
                ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + ex.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
            }
        }
        else {
            this.processTable(this.step.getModeData());
        }
    }
     

    /*
     * Perform Read Swatch
     */
    private void processTable(final IModeData modeData) {
        // The response callback is empty, so the step callbacks inside the work are the only way
        // the outcome is reported.
        new Worker(new IWorkMessage() {
            @Override
            public void performWork(Worker caller) {
                // Called before the null check, so null mode data produces profileStarted followed
                // by profileFailed.
                step.profileStarted();

                if (modeData == null) {
                    step.profileFailed(MainMenuButtonInfo.A_B_C_D(""));
                    return;
                }

                mode = modeData.getMode();
                
                // Recalibrate is true only for a BasicStep whose wizard is a CustomWorkflow of
                // type RECALIBRATE. Every other step gets false.
                boolean recalibrate = false;
                if (step instanceof BasicStep) {
                    IWizard wizard = ((BasicStep) step).getWizard();
                    if (wizard instanceof CustomWorkflow) {
                        recalibrate = ((CustomWorkflow) wizard).getType().equals(CustomWorkflow.WorkflowType.RECALIBRATE);
                    }
                }
                
                Profile profile = new Profile(modeData, mode, recalibrate);

                try {
                    Profiler.processTable(profile);
                    // Reached only if processTable returns normally. A CANCEL status maps to
                    // profileCanceled, and any other status maps to profileFailed with the
                    // exception message.
                    step.profileSucceeded();
                } catch (ColorProcessException e) {
                    if (e.getType().equals(CMSStatus.CANCEL)) {
                        step.profileCanceled();
                    } else {
                        step.profileFailed(e.getMessage());
                    }
                } finally {
                    // Disposal runs on success, cancel and failure alike.
                    profile.dispose();
                }
            }
        }, new IResponse() {
            @Override
            public void respond() {
            }
        });
    }
    
    /*
     * View Measurements
     */
    private void viewMeasurements(final IModeData modeData) {
        new Worker(new IWorkMessage() {
            @Override
            public void performWork(Worker caller) {
                // Unlike processTable, null mode data is ignored silently, with no step callback.
                if (modeData == null) {
                    return;
                }

                mode = modeData.getMode();
                Profile profile = new Profile(modeData, mode, false);
              
                try {
                    // The CMM is set to ONYX before viewing. Any ColorProcessException from either
                    // call is only logged.
                    profile.setCMM(CMMType.ONYX);
                    Profiler.viewMeasurements(profile);
                } catch (ColorProcessException e) {
                    ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
                } finally {
                    profile.dispose();
                }

              
            }
        }, new IResponse() {
            @Override
            public void respond() {
            }
        });
    }
    
    private static String getString(String keyName) {
        // Looks up the localized string for keyName, passing this class to the shared
        // ResourceProvider.
        return ResourceProvider.Factory.getInstance().getString(ReadSwatchDropdownButton.class, keyName);
        
    }
        
}
