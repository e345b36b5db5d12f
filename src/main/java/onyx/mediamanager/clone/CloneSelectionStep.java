package onyx.mediamanager.clone;

import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.framework.controls.TransPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.helptopics.CloneSelectionAllModesTopic;
import onyx.mediamanager.helptopics.CloneSelectionTopic;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMode;

/**
 * First step of cloning: the user picks the printed mode to clone and whether all the modes
 * of its media are to be cloned with it. The step is complete once a mode is picked.
 */
@LanguageResourceKey("mediamanager/clone")
public class CloneSelectionStep extends BasicStep
{
	/**
	 * Holds only PrintableMode items; null modes are skipped below.
	 */
	private final DefaultListModel modeListModel = new DefaultListModel();
	private final JList modeList = new JList(modeListModel);
	private final JCheckBox allModesBox;

	/**
	 * @param wizard the clone workflow
	 * @param modes the printed modes the user can pick from, in order
	 */
	public CloneSelectionStep(IWizard wizard, Collection<PrintableMode> modes)
	{
		super(wizard, null);

		if (modes != null)
		{
			for (PrintableMode mode : modes)
			{
				if (mode != null)
				{
					modeListModel.addElement(mode);
				}
			}
		}
		modeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A single mode is preselected, so the step starts complete; with more modes the user must
		// pick one.
		if (modeListModel.size() == 1)
		{
			// Selected before the listener is added, so construction fires no state change.
			modeList.setSelectedIndex(0);
		}
		modeList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate events, e.g. while dragging, are skipped; the state is set once the
				// selection settles.
				if (!e.getValueIsAdjusting())
				{
					setState(getState());
				}
			}
		});

		allModesBox = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		allModesBox.setOpaque(false);

		TransPanel panel = new TransPanel(new java.awt.BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(30, 40, 40, 40));
		panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), java.awt.BorderLayout.NORTH);
		panel.add(new JScrollPane(modeList), java.awt.BorderLayout.CENTER);
		panel.add(allModesBox, java.awt.BorderLayout.SOUTH);
		stepUI = panel;

		this.topics.add(new CloneSelectionTopic());
		this.topics.add(new CloneSelectionAllModesTopic());
	}

	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	@Override
	public StepState getState()
	{
		return getCloneMode() != null ? StepState.COMPLETED : StepState.INCOMPLETE;
	}

	/**
	 * @return the picked mode, or null when none is picked
	 */
	public IMode getCloneMode()
	{
		Object selected = modeList.getSelectedValue();
		// The instanceof check also turns an empty selection into null.
		return (selected instanceof PrintableMode) ? ((PrintableMode) selected).getMode() : null;
	}

	/**
	 * @return true when all modes of the picked mode's media are to be cloned
	 */
	public boolean getDoAllModes()
	{
		// The box starts unchecked, so only the picked mode is cloned unless the user ticks it.
		return allModesBox.isSelected();
	}
}
