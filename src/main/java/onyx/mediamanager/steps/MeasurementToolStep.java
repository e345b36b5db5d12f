package onyx.mediamanager.steps;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.ColorDeviceManager;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.workflow.CustomWorkflow;

/**
 * Step that opens the color device management tool in the background while the main UI is locked.
 * It has no content of its own and completes itself when the tool returns.
 */
public class MeasurementToolStep extends BasicStep
{
    @GuardedBy ("MeasurementToolStep")
    private static MeasurementToolStep instance = null;
    private CustomWorkflow tempWorkflow;
    private boolean returnStep;

    /**
     * Creates the shared instance once. Later calls only replace the wizard, and the first
     * parentStep stays in place.
     */
    public static synchronized MeasurementToolStep getInstance(final IWizard wizard,
                                                  final IStep parentStep)
    {
        if (instance == null)
        {
            instance = new MeasurementToolStep(wizard, parentStep);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }
        return instance;
    }

    private MeasurementToolStep(final IWizard wizard, final IStep parentStep)
    {
        super(wizard, parentStep);
    }

    private void initUI()
    {
        topics.clear();
    }
    
    public void setReturnStep(boolean returnStep)
    {
        this.returnStep = returnStep;
    }

    /**
     * Each call starts a new Worker and returns the empty stepUI right away. The work runs
     * asynchronously, so the caller must not expect the devices to be managed yet.
     */
    public JComponent getUI()
    {
        new Worker(
            new IWorkMessage()
            {
                public void performWork(Worker activeObject)
                {
                    MediaManagerApp.setUILocked(true);
                    try
                    {
                        // A ColorProcessException is ignored, so the UI is still unlocked and the
                        // step still completes.
                        ColorDeviceManager.getInstance().manageDevices();
                    }
                    catch(ColorProcessException e)
                    {
                    }
                    finally
                    {
                        // Clears the current workflow after the tool closes, before the UI is
                        // unlocked.
                        MediaManagerApp.setCurrentWorkflow(null);
                        MediaManagerApp.setUILocked(false);
                    }
                    // Setting returnStep to true here lets respond() mark the step completed. Any
                    // earlier setReturnStep(false) is overridden once the work has run.
                    returnStep = true;
                }
            },
            new IResponse()
            {
                public void respond()
                {
                    // The step is completed only when a wizard is attached.
                    if (wizard != null && returnStep)
                        wizard.setStepState(MeasurementToolStep.this, StepState.COMPLETED);
                    tempWorkflow = null;
                }
            }
            );        
        return stepUI;
    }

    /**
     * Returns the name of the wizard step. We take the short part of the name from the resource file for the current
     * locale.
     *
     * @return the name
     */
    public String getName()
    {
        return StepUtils.getString(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("nedqrxdknh\u007fUycbd"));
    }

    /**
     * Returns the icon that we use to display for the step in the main menu
     *
     * @return the icon
     */
    public Icon getSmallIcon()
    {
        return ImageUtil.createImageIcon(getClass(), onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("jmdebw*uz}lzj$\u007fbx"));
    }

    /**
     * Returns the icon that we use to display for the step in the main menu
     *
     * @return the icon
     */
    public Icon getLargeIcon()
    {
        return ImageUtil.createImageIcon(getClass(), onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("jmdebw*uz}lzj$\u007fbx"));
    }

    /**
     * Returns the headline - a String that is later used for the headline of the GUI. We take the headline from the
     * resource file for the current locale.
     *
     * @return the headline
     */
    public String getHeadline()
    {
        return StepUtils.getString(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("nedqrxdknh\u007fUycbdPzxsqz\u0080z~"));
    }

    /**
     * This step always has a modal UI.
     *
     * @return true
     */
    public boolean hasModalUI()
    {
        return true;
    }
}
