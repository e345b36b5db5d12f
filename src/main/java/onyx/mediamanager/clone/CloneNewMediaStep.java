/*
 * Builds the step's form, a group combo above a name field, and recomputes the step state whenever
 * either one changes, so the wizard learns when it may move on. setMediaGroup fills the combo from
 * the active printer's groups and selects the given one. getState then asks that group whether it
 * already holds a medium with the trimmed name.
 */
package onyx.mediamanager.clone;

import java.awt.GridLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.framework.controls.TransPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.helptopics.MediaGroupTopic;
import onyx.mediamanager.helptopics.MediaNameTopic;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

/**
 * Second step of cloning: the user picks the media group of the new media and names it. The
 * step is complete when a group is picked and the name is not empty and not taken in that
 * group.
 */
@LanguageResourceKey("mediamanager/clone")
public class CloneNewMediaStep extends BasicStep
{
	private final JComboBox groupCombo = new JComboBox();
	private final JTextField nameField = new JTextField(20);

	public CloneNewMediaStep(IWizard wizard)
	{
		super(wizard, null);

		// Picking another group can turn a taken name into a free one, so the state is recomputed.
		groupCombo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				setState(getState());
			}
		});
		// Each edit of the name, whether typing or deleting, re-checks completeness, and
		// changedUpdate covers attribute changes.
		nameField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				setState(getState());
			}

			public void removeUpdate(DocumentEvent e)
			{
				setState(getState());
			}

			public void changedUpdate(DocumentEvent e)
			{
				setState(getState());
			}
		});

		JPanel fields = new JPanel(new GridLayout(0, 1, 5, 5));
		fields.setOpaque(false);
		fields.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		fields.add(groupCombo);
		fields.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		fields.add(nameField);

		TransPanel panel = new TransPanel(new java.awt.BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(30, 40, 40, 40));
		panel.add(fields, java.awt.BorderLayout.NORTH);
		stepUI = panel;

		this.topics.add(new MediaGroupTopic());
		this.topics.add(new MediaNameTopic());
	}

	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	/**
	 * Fills the group list from the active printer and selects the given group.
	 */
	public void setMediaGroup(IMediaGroup group)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		IPrinter printer = MediaManagerApp.getActivePrinter();
		Collection<IMediaGroup> groups = (printer == null) ? null : printer.getMediaGroups();
		if (groups != null)
		{
			for (IMediaGroup g : groups)
			{
				model.addElement(g);
			}
		}
		// A group the active printer does not list is still added so that it can be selected. With
		// no printer, for example, the list holds just the given group.
		if (group != null && model.getIndexOf(group) < 0)
		{
			model.addElement(group);
		}
		groupCombo.setModel(model);
		groupCombo.setSelectedItem(group);
		// Pushes the state for the new list directly instead of relying on combo events.
		setState(getState());
	}

	public IMediaGroup getMediaGroup()
	{
		return (IMediaGroup) groupCombo.getSelectedItem();
	}

	/**
	 * @return the name typed, without surrounding blanks
	 */
	public String getMediaName()
	{
		return nameField.getText().trim();
	}

	@Override
	public StepState getState()
	{
		IMediaGroup group = getMediaGroup();
		String name = getMediaName();
		// Because the name is trimmed, "  " counts as empty. A name the group already holds also
		// blocks the step: if getMedia returns a medium for "Gloss", then typing " Gloss " gives
		// INCOMPLETE.
		if (group == null || name.length() == 0 || group.getMedia(name) != null)
		{
			return StepState.INCOMPLETE;
		}
		return StepState.COMPLETED;
	}
}
