/*
 * Final wizard step of cloning: it builds the copy of a medium and shows a panel where the user
 * picks what to do after finishing. The wizard passes the chosen mode, the all-modes flag, the
 * target group and the new name to generateMedia. That method rebuilds the copy only when one of
 * these differs from the previous call, then reports the result through getState and
 * MediaUpdateManager. getFinishAction later turns the radio-button choice into HOME_ACTION or
 * NEW_CLONE_ACTION.
 */
package onyx.mediamanager.clone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.helptopics.CloneSuccessAnotherTopic;
import onyx.mediamanager.helptopics.CloneSuccessFinishTopic;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;

@LanguageResourceKey("mediamanager/clone")
public class CloneSuccessStep extends BasicStep
{
	/**
	 * Values returned by getFinishAction; HOME_ACTION is the default because the finish button
	 * starts selected.
	 */
	public static final int HOME_ACTION = 0;
	public static final int NEW_CLONE_ACTION = 1;

	protected JRadioButton finishButton;
	protected JRadioButton newCloneButton;

	/**
	 * Inputs of the last generateMedia call, kept so a repeated call with equal inputs does not
	 * rebuild the copy.
	 */
	private IMode mode = null;
	private boolean doAllModes = false;
	private IMediaGroup group = null;
	private String name = null;
	/**
	 * Copy made by the last successful generateMedia; null means the step is incomplete and there
	 * is nothing to remove.
	 */
	private IMedia generatedMedia = null;

	public CloneSuccessStep(IWizard wizard)
	{
		super(wizard, null);

		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(30, 40, 40, 40));

		stepUI.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D("tubabwvYfmzynkl"))), MainMenuButtonInfo.A_B_C_D("Ooqxm"));

		// Both buttons share one group, so selecting one clears the other.
		ButtonGroup buttonGroup = new ButtonGroup();

		this.finishButton = createRadioButton(getString(MainMenuButtonInfo.A_B_C_D("tubabwvYoaec\u0080f")), buttonGroup);
		this.finishButton.setSelected(true);

		this.newCloneButton = createRadioButton(getString(MainMenuButtonInfo.A_B_C_D("tubabwvYjhf\u0080ei}")), buttonGroup);

		JPanel mappingPanel = new TransPanel(new StackedBorderLayout());
		mappingPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		mappingPanel.add(this.finishButton, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
		mappingPanel.add(this.newCloneButton, MainMenuButtonInfo.A_B_C_D("Ooqxm"));

		stepUI.add(mappingPanel);

		this.topics.add(new CloneSuccessFinishTopic());
		this.topics.add(new CloneSuccessAnotherTopic());
	}

	private JRadioButton createRadioButton(String text, ButtonGroup group)
	{
		JRadioButton button = new JRadioButton(text);
		button.setFocusPainted(false);
		group.add(button);
		return button;
	}

	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	@Override
	public String getHeadline()
	{
		return getString(MainMenuButtonInfo.A_B_C_D("tubabwvY|~p|Tflou~|~r"));
	}

	@Override
	public String getName()
	{
		return getString(MainMenuButtonInfo.A_B_C_D("tubabwvY|~p|Tzh|}u"));
	}

	@Override
	public StepState getState()
	{
		return this.generatedMedia != null ? StepState.COMPLETED : StepState.INCOMPLETE;
	}

	public int getFinishAction()
	{
		// Unless the new-clone button is selected, including the default state, the result falls
		// back to HOME_ACTION.
		if (this.newCloneButton.isSelected())
		{
			return NEW_CLONE_ACTION;
		}
		return HOME_ACTION;
	}

	public void generateMedia(IMode mode, boolean doAllModes, IMediaGroup group, String name)
	{
		boolean changed = false;
		// Modes are compared by name and groups by process name, so a different object with the
		// same name counts as unchanged; the first call always counts as changed because the
		// cached fields start null.
		if (this.mode == null || !mode.getName().equals(this.mode.getName()))
		{
			this.mode = mode;
			changed = true;
		}
		if (doAllModes != this.doAllModes)
		{
			this.doAllModes = doAllModes;
			changed = true;
		}
		if (this.group == null || !group.getProcessName().equals(this.group.getProcessName()))
		{
			this.group = group;
			changed = true;
		}
		if (this.name == null || !name.equals(this.name))
		{
			this.name = name;
			changed = true;
		}

		// Equal inputs keep the existing copy, so calling again with the same values does not
		// create another medium.
		if (!changed)
			return;

		this.setState(getState());

		// The previous copy is removed before a new one is made, so one step leaves at most one
		// generated medium behind.
		if (this.generatedMedia != null)
		{
			this.generatedMedia.remove();
		}
		this.generatedMedia = null;

		IMedia toClone = this.mode.getMedia();
		IMedia newMedia = null;
		// Identity comparison: only the very same group object as the source's takes the
		// copy-with-name path.
		if (this.group == toClone.getMediaGroup()) // copy Media under the new name within the same MediaGroup
		{
			newMedia = toClone.copy(this.name);
		}
		else // clone Media to different MediaGroup
		{
			// Copying into another group does not apply the new name, so the copy is renamed
			// afterwards; a null copy skips renaming.
			newMedia = toClone.copy(this.group);
			if (newMedia != null)
			{
				newMedia.rename(this.name);
			}
		}

		// If copying failed, generatedMedia stays null and getState keeps reporting INCOMPLETE.
		if (newMedia == null)
			return;

		// remove the Modes that came with the copy
		for (IMode existingMode : newMedia.getAllModes())
		{
			existingMode.remove();
		}

		// With doAllModes every mode of the source is copied into the new medium; otherwise only
		// the mode chosen in the wizard is.
		if (this.doAllModes)
		{
			for (IMode sourceMode : toClone.getAllModes())
			{
				sourceMode.copy(newMedia);
			}
		}
		else
		{
			this.mode.copy(newMedia);
		}

		// Mark the copy valid, store it so getState reports COMPLETED, then notify
		// MediaUpdateManager and refresh the wizard's state.
		newMedia.setValid(true);

		this.generatedMedia = newMedia;
		MediaUpdateManager.setMedia(this, newMedia);
		this.setState(this.getState());
	}
}
