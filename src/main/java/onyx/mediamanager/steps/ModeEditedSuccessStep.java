/*
 * Final wizard step after an existing mode is edited, offering to return home or edit another
 * mode. A single shared instance is built on first request and registered for mode updates. Two
 * radio buttons in one group, with "finish" preselected, feed getFinishAction. That method
 * completes, saves and reports the inherited mode, then returns the chosen action and clears the
 * shared selection.
 */
package onyx.mediamanager.steps;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.jcip.annotations.GuardedBy;

import onyx.core.util.UsageReport;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.helptopics.EditAnotherModeTopic;
import onyx.mediamanager.helptopics.FinishTopic;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;

public class ModeEditedSuccessStep extends StandardSuccessStep
{
	// Values returned from getFinishAction
	public static final int HOME_ACTION = 0;

	public static final int EDIT_ACTION = 1;

	protected JRadioButton finishButton;

	protected JRadioButton editModeButton;

	@GuardedBy("ModeEditedSuccessStep.class")
	private static ModeEditedSuccessStep instance = null;

	/**
	 * Only the first call builds the UI; later calls replace the wizard and keep the buttons and
	 * their selection.
	 */
	public static synchronized ModeEditedSuccessStep getInstance(IWizard wizard)
	{
		if (instance == null)
		{
			instance = new ModeEditedSuccessStep(wizard);
			instance.initUI();
		}
		else
		{
			instance.wizard = wizard;
		}
		return instance;
	}

	private ModeEditedSuccessStep(IWizard w)
	{
		super(w, null);
		ModeUpdateManager.addListener(this);
	}

	protected void initUI()
	{
		topics.clear();
		focusableComponents.clear();
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));
		stepUI.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))),
						MainMenuButtonInfo.A_B_C_D(""));
		// Both buttons share one ButtonGroup, so selecting one clears the other.
		ButtonGroup group = new ButtonGroup();
		finishButton = createRadioButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), group);
		finishButton.setSelected(true);
		editModeButton = createRadioButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), group);
		JPanel buttonPanel = new TransPanel(new StackedBorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.add(finishButton, MainMenuButtonInfo.A_B_C_D(""));
		buttonPanel.add(editModeButton, MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(buttonPanel);
		focusableComponents.add(finishButton);
		focusableComponents.add(editModeButton);
		topics.add(new FinishTopic());
		topics.add(new EditAnotherModeTopic());
		// The superclass initUI is called only after this step's own components and help topics
		// are added.
		super.initUI();
	}

	public String getHeadline()
	{
		return StepDefinition.MODE_EDIT_FINISHED_STEP.getDescription();
	}

	public String getName()
	{
		return StepDefinition.MODE_EDIT_FINISHED_STEP.getName();
	}

	public String getID()
	{
		return StepDefinition.MODE_EDIT_FINISHED_STEP.getID();
	}

	public ArrayList<StatusPanelEntry> getStatusPanelEntries()
	{
		return StatusPanelCreator.createStatusPanels(mode);
	}

	private JRadioButton createRadioButton(String name, ButtonGroup group)
	{
		JRadioButton button = new JRadioButton(name);
		button.setOpaque(false);
		group.add(button);
		return button;
	}

	public StepState getState()
	{
		return isVisited() ? StepState.COMPLETED : StepState.INCOMPLETE;
	}

	/**
	 * Call once when leaving the step: the mode is marked complete, saved and reported each time
	 * it runs with a mode present.
	 */
	public int getFinishAction()
	{
		if (mode != null)
		{
			mode.setComplete(true);
			mode.save();

			IMedia media = mode.getMedia();
			
			if(media != null)
            {
				// Fire a media changed event
            	media.setValid(media.isValid());
            }

			UsageReport report = new UsageReport(mode);
			report.submit();
		}

		int action = HOME_ACTION;

		// With editModeButton selected the result is EDIT_ACTION (1); otherwise it stays
		// HOME_ACTION (0).
		if (editModeButton.isSelected())
		{
			action = EDIT_ACTION;
		}

		// The mode is cleared for both actions. Media and media group are cleared only when
		// returning home, so EDIT_ACTION keeps the current media selection.
		ModeUpdateManager.setMode(this, null);

		if (action == HOME_ACTION)
		{
			MediaUpdateManager.setMedia(this, null);
			MediaGroupUpdateManager.setMediaGroup(this, null);
		}

		return action;
	}
}
