/*
 * Builds the reports menu step of the wizard as one shared instance. getInstance creates it once
 * and calls initUI, which fetches the sub-steps from their own getInstance factories, builds menu
 * button descriptors from their icons and names, and creates a MainMenuPanel with this object as
 * its click listener. Clicks arrive in actionPerformed, which passes the matching sub-step to the
 * wizard. When a sub-step reports completion, setSubstepState makes this step current again
 * through the wizard manager.
 */
package onyx.mediamanager.steps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;

public class ReportsStep extends BasicStep implements
		ActionListener {

	private MainMenuButtonInfo gamutReportButton;
	private MainMenuButtonInfo mediaAnalyzerButton;
	private MainMenuButtonInfo mediaGradingButton;
	private MainMenuButtonInfo workflowEditorButton;

	private ArrayList<IStep> substeps;

	private IStep gamutReportStep;
	private IStep mediaAnalyzerStep;
	private IStep mediaGradingStep;
	private IStep workflowEditorStep;
	
	/**
	 * getInstance is static synchronized, so it holds the class monitor whenever it reads or
	 * assigns this field.
	 */
	@GuardedBy("ReportsStep.class")
	private static ReportsStep instance = null;
	/**
	 * Set from the server in the constructor, before initUI runs, and read there to decide whether
	 * the media analyzer goes into both the substep list and the button list.
	 */
	private boolean proofingEnabled = true;
	
	private final static String MEDIA_GRADING = "MEDIA_GRADING";

	private final static String MEDIA_ANALYZER = "MEDIA_ANALYZER";

	private final static String GAMUT_REPORT = "GAMUT_REPORT";
	
	private final static String WORKFLOW_EDITOR = "WORKFLOW_EDITOR";
	
	/**
	 * The first call builds the step with a null parent and creates its UI; later calls keep the
	 * same panel and sub-steps and only replace the wizard reference.
	 */
	public static synchronized ReportsStep getInstance(IWizard wizard) {
		if (null == instance) {
			instance = new ReportsStep(wizard, null);
			instance.initUI();
		} else {
			instance.wizard = wizard;
		}
		return instance;
	}
	
	private ReportsStep(IWizard wizard, IStep parent) {
		super(wizard, parent);
		// The server is asked once per instance, and getInstance creates only one instance, so
		// later changes on the server are not picked up.
		proofingEnabled =  OnyxSecurityManager.getProvider().isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_PROOF);
	}
	
	private void initUI() {
		topics.clear();
		gamutReportStep = GamutReportStep.getInstance(wizard, this);
		mediaAnalyzerStep = MediaAnalyzerStep.getInstance(wizard, this);
		workflowEditorStep = WorkflowEditorStep.getInstance(wizard, this);
		mediaGradingStep = MediaGradingStep.getInstance(wizard, this);
		workflowEditorStep = WorkflowEditorStep.getInstance(wizard, this);
		substeps = new ArrayList<IStep>();
		substeps.add(gamutReportStep);
		// The list order, gamut report, optional analyzer, grading, then workflow editor, is the
		// order getSteps reports.
		if (proofingEnabled) {
			substeps.add(mediaAnalyzerStep);
		}
		substeps.add(mediaGradingStep);
		substeps.add(workflowEditorStep);

		// Create menu content

		ArrayList<MainMenuButtonInfo> buttons = new ArrayList<MainMenuButtonInfo>();

		// Each button takes its icon and label from its sub-step, so the sub-steps must be fetched
		// before this point.
		gamutReportButton = new MainMenuButtonInfo(gamutReportStep
				.getLargeIcon(), gamutReportStep.getName(), MainMenuButtonInfo.A_B_C_D(""));
		mediaAnalyzerButton = new MainMenuButtonInfo(mediaAnalyzerStep
				.getLargeIcon(), mediaAnalyzerStep.getName(), MainMenuButtonInfo.A_B_C_D(""));
		mediaGradingButton = new MainMenuButtonInfo(mediaGradingStep
				.getLargeIcon(), mediaGradingStep.getName(), MainMenuButtonInfo.A_B_C_D(""));
		workflowEditorButton = new MainMenuButtonInfo(workflowEditorStep
				.getLargeIcon(), workflowEditorStep.getName(),
				MainMenuButtonInfo.A_B_C_D(""));

		buttons.add(gamutReportButton);
		if (proofingEnabled) {
			buttons.add(mediaAnalyzerButton);
		}
		buttons.add(workflowEditorButton);

		// Passing this as the listener routes the panel's button clicks to actionPerformed.
		stepUI = new MainMenuPanel(buttons, getName(), getHeadline(),
				getLargeIcon(), this);

	}

	@Override
	public String getName() {
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public String getShortName() {
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public String getHeadline() {
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public ArrayList<IStep> getSteps() {
		// The field itself is returned, so callers share and can modify the list.
		return substeps;
	}

	@Override
	public Icon getLargeIcon() {
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public void setSubstepState(IStep substep, StepState state) {
		// Other states are ignored, and nothing happens unless the wizard is an AbstractWizard
		// that can reach the wizard manager.
		if (state == StepState.COMPLETED) {
			if ((wizard != null) && (wizard instanceof AbstractWizard))
				((AbstractWizard) wizard).getWizardManager().setCurrentStep(
						this, true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Each command is checked against the expected values in order; the first match chooses
		// the sub-step and a command that matches none does nothing.
		if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(""))) {
			wizard.stepClicked(gamutReportStep);
		} else if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(""))) {
			wizard.stepClicked(mediaAnalyzerStep);
		} else if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(""))) {
			wizard.stepClicked(mediaGradingStep);
		} else if (e.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(""))) {
			wizard.stepClicked(workflowEditorStep);
		}
	}
}
