/*
 * Provides a single shared wizard menu step that offers four substeps (RecalibrateModeStep,
 * EditMediaStep, EditModeStep, ResumeProfilingStep) as buttons on a MainMenuPanel. getInstance
 * creates the step and builds its UI once, and later calls only rebind the wizard. initUI fetches
 * each substep with this step as parent, collects them in substeps, and builds one button per
 * substep from its icon, name and an action command. Button clicks arrive in actionPerformed,
 * which matches the command and hands the chosen substep to the wizard. When a substep reports
 * completion, setSubstepState makes this menu the current step again.
 */
package onyx.mediamanager.steps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;

public class EditProfilesStep extends BasicStep implements ActionListener
{
    /**
     * Keys passed through MainMenuButtonInfo.A_B_C_D to form each button's action command;
     * actionPerformed applies the same call when comparing, so a button and its branch stay paired
     * only while both use the same constant.
     */
    private static final String RECALIBRATE = "";
    private static final String EDIT_MEDIA = "";
    private static final String EDIT_MODE = "";
    private static final String RESUME_PROFILING = "";

    private MainMenuButtonInfo recalibrateButton;
    private MainMenuButtonInfo editMediaButton;
    private MainMenuButtonInfo editModeButton;
    private MainMenuButtonInfo resumeProfilingButton;

    private IStep recalibrateStep;
    private IStep editMediaStep;
    private IStep editModeStep;
    private IStep resumeProfilingStep;

    /** Steps accessible from here */
    private ArrayList<IStep> substeps;

    /**
     * Read and written only inside synchronized getInstance, which holds the class-level lock
     * named here.
     */
    @GuardedBy("EditProfilesStep.class") private static EditProfilesStep instance;

    /**
     * Only the first call constructs the step and runs initUI, so substeps and buttons are built
     * once against the wizard passed then; later calls only replace the wizard field.
     */
    public static synchronized EditProfilesStep getInstance(IWizard wiz)
    {
        if (instance == null)
        {
            // No parent step is given to this menu, unlike the substeps created in initUI.
            instance = new EditProfilesStep(wiz, null);
            instance.initUI();
        }
        else
        {
            /* Keep the existing instance attached to the current wizard */
            instance.wizard = wiz;
        }

        return instance;
    }

    private EditProfilesStep(IWizard wiz, IStep parentStep)
    {
        super(wiz, parentStep);
    }

    private void initUI()
    {
        topics.clear();

        // Substeps must exist before the buttons below, since each button takes its icon and name
        // from its substep.
        recalibrateStep = RecalibrateModeStep.getInstance(wizard, this);
        editMediaStep = EditMediaStep.getInstance(wizard, this);
        editModeStep = EditModeStep.getInstance(wizard, this);
        resumeProfilingStep = ResumeProfilingStep.getInstance(wizard, this);

        // The order here is the order in which getSteps reports the substeps.
        substeps = new ArrayList<IStep>();
        substeps.add(recalibrateStep);
        substeps.add(editMediaStep);
        substeps.add(editModeStep);
        substeps.add(resumeProfilingStep);

        ArrayList<MainMenuButtonInfo> buttons = new ArrayList<MainMenuButtonInfo>();

        recalibrateButton = new MainMenuButtonInfo(
            recalibrateStep.getLargeIcon(),
            recalibrateStep.getName(), MainMenuButtonInfo.A_B_C_D(RECALIBRATE));

        editMediaButton = new MainMenuButtonInfo(
            editMediaStep.getLargeIcon(),
            editMediaStep.getName(), MainMenuButtonInfo.A_B_C_D(EDIT_MEDIA));

        editModeButton = new MainMenuButtonInfo(
            editModeStep.getLargeIcon(),
            editModeStep.getName(), MainMenuButtonInfo.A_B_C_D(EDIT_MODE));
        
        resumeProfilingButton = new MainMenuButtonInfo(
                resumeProfilingStep.getLargeIcon(),
                resumeProfilingStep.getName(), MainMenuButtonInfo.A_B_C_D(RESUME_PROFILING));

        buttons.add(recalibrateButton);
        buttons.add(editMediaButton);
        buttons.add(editModeButton);
        buttons.add(resumeProfilingButton);

        // This step, as an ActionListener, is handed to the panel together with the buttons, and
        // actionPerformed handles their commands.
        stepUI = new MainMenuPanel(
            buttons, getName(), getHeadline(), getLargeIcon(),
            this);
    }

    /**
     * Get the name of this step.
     *
     * @return The name of this step.
     */
    @Override
    public String getName()
    {
        // getName, getShortName and getHeadline all look their text up through
        // StepUtils.getString, using a key produced by A_B_C_D.
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public String getShortName()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public String getHeadline()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Return list of steps that are associated with this step.
     *
     * @return The list of steps associated with this step.
     */
    @Override
    public ArrayList<IStep> getSteps()
    {
        // Returns the list itself, so callers share it with this step rather than getting a copy.
        return substeps;
    }

    @Override
    public Icon getLargeIcon()
    {
        return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public void setSubstepState(IStep step, StepState state)
    {
        // COMPLETED and COMPLETED_HOME take the same action; any other state, or a wizard that is
        // not an AbstractWizard, leaves navigation unchanged.
        if (state == StepState.COMPLETED)
        {
            /* A finished substep returns the wizard to this menu */
            if (wizard != null && wizard instanceof AbstractWizard)
            {
                ((AbstractWizard) wizard).getWizardManager().setCurrentStep(this, true);
            }
        }
        else if (state == StepState.COMPLETED_HOME)
        {
            if (wizard != null && wizard instanceof AbstractWizard)
            {
                ((AbstractWizard) wizard).getWizardManager().setCurrentStep(this, true);
            }
        }
    }

    /**
     * Handle a button being clicked.
     *
     * @param e The event
     */
    public void actionPerformed(ActionEvent e)
    {
        // The command is compared against the same keys used when the buttons were built; a
        // command that matches none of them does nothing.
        if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(RECALIBRATE)))
        {
            ((RecalibrateModeStep) recalibrateStep).setReturnStep(true);
            // setReturnStep(true) is called before the wizard is told about the step; the cast
            // relies on initUI having stored a RecalibrateModeStep here.
            wizard.stepClicked(recalibrateStep);
        }
        else if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(EDIT_MEDIA)))
        {
            wizard.stepClicked(editMediaStep);
        }
        else if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(EDIT_MODE)))
        {
            wizard.stepClicked(editModeStep);
        }
        else if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(RESUME_PROFILING)))
        {
            wizard.stepClicked(resumeProfilingStep);
        }
    }
}
