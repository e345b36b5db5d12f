/*
 * Presents two dependent combo boxes, one for a media group and one for a media in that group, for
 * the active printer. One shared instance listens for printer and media updates. Changing the
 * printer rebuilds both lists, and a media chosen elsewhere is selected here. The static active
 * flag is set by prepareForDisplay and cleared by cleanup. Only while it is set do user selections
 * get published to MediaGroupUpdateManager and MediaUpdateManager. saveChanges publishes the media
 * even when the flag is clear.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.SelectMediaGroupTopic;
import onyx.mediamanager.helptopics.SelectMediaTopic;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

public class MediaForModeStep extends BasicStep implements IMediaUpdateListener, IPrinterUpdateListener, ActionListener
{
	private JComboBox groupsCombo;

	private JComboBox mediaCombo;

	/**
	 * Static and shared by all uses of the step; true only between prepareForDisplay and cleanup,
	 * and briefly cleared inside setMedia.
	 */
	private static boolean active = false;

	@GuardedBy("MediaForModeStep.class")
	private static MediaForModeStep instance = null;

	public static synchronized MediaForModeStep getInstance(IWizard wizard)
	{
		if (instance == null)
		{
			instance = new MediaForModeStep(wizard);
			instance.initUI();
		}
		else
		{
			instance.wizard = wizard;
		}
		return instance;
	}

	private MediaForModeStep(IWizard w)
	{
		// Registered once, when the single instance is built, and never removed in this class.
		super(w, null);
		MediaUpdateManager.addListener(this);
		PrinterUpdateManager.addListener(this);
	}

	public void prepareForDisplay()
	{
		active = true;
		super.prepareForDisplay();
	}

	private void initUI()
	{
		topics.clear();
		focusableComponents.clear();
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));
		groupsCombo = new JComboBox();
		groupsCombo.setOpaque(false);
		groupsCombo.addActionListener(this);
		StepProgressPanel groupsPanel = new StepProgressPanel(1, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		groupsPanel.addTop(groupsCombo);

		mediaCombo = new JComboBox();
		mediaCombo.setOpaque(false);
		mediaCombo.addActionListener(this);
		// Called before mediaCombo is added to the panel but after it exists, so the group list
		// and its first group's media are filled at build time.
		updateMediaGroupCombo();
		
		StepProgressPanel mediaPanel = new StepProgressPanel(2, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		mediaPanel.addTop(mediaCombo);
		
		stepUI.add(groupsPanel, MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(mediaPanel, MainMenuButtonInfo.A_B_C_D(""));
		focusableComponents.add(groupsCombo);
		focusableComponents.add(mediaCombo);

		topics.add(new SelectMediaGroupTopic());
		topics.add(new SelectMediaTopic());
	}

	public String getHeadline()
	{
		return StepDefinition.MEDIA_FOR_MODE_STEP.getDescription();
	}

	public String getName()
	{
		return StepDefinition.MEDIA_FOR_MODE_STEP.getName();
	}

	public String getID()
	{
		return StepDefinition.MEDIA_FOR_MODE_STEP.getID();
	}

	public StepState getState()
	{
		boolean ready = (groupsCombo.getSelectedItem() != null) && (mediaCombo.getSelectedItem() != null);
		// COMPLETED needs the step to be visited and both a group and a media selected; an empty
		// group list keeps it INCOMPLETE.
		return (isVisited() && ready) ? StepState.COMPLETED : StepState.INCOMPLETE;
	}

	/**
	 * The listener is removed while items are rebuilt so that clearing and adding items do not
	 * call actionPerformed. The first group added becomes the selection, and updateMediaCombo then
	 * lists that group's media.
	 */
	private void updateMediaGroupCombo()
	{
		if (groupsCombo == null)
		{
			return;
		}

		groupsCombo.removeActionListener(this);
		groupsCombo.removeAllItems();

		JComboBox dummyCombo = new JComboBox();

		IPrinter printer = MediaManagerApp.getActivePrinter();

		if (printer != null)
		{
			Collection groups = printer.getMediaGroups();

			Vector containerGroups = new Vector();

			if (groups != null && groups.size() > 0)
			{
				Iterator iter = groups.iterator();

				while (iter.hasNext())
				{
					IMediaGroup group = (IMediaGroup)iter.next();

					// Groups with no editable media are left out, so every listed group gives a
					// non-empty media list.
					Collection medias = group.getEditableMedias(true);

					if (medias != null && medias.size() > 0)
					{
						containerGroups.add(group);
					}
				}
			}

			if (containerGroups.size() > 0)
			{
				Iterator iter = containerGroups.iterator();

				while (iter.hasNext())
				{
					IMediaGroup group = (IMediaGroup)iter.next();
					groupsCombo.addItem(group);
					dummyCombo.addItem(group);
				}
			}
		}

		// A fresh combo is measured because groupsCombo keeps the size fixed by the previous call.
		// The width has a floor of 300: a natural width of 180 becomes 300, while 420 stays 420.
		Dimension size = dummyCombo.getPreferredSize();

		if (size.width < 300)
		{
			size.width = 300;
		}

		groupsCombo.setPreferredSize(size);
		groupsCombo.addActionListener(this);
		updateMediaCombo();
	}

	private void updateMediaCombo()
	{
		if (mediaCombo == null)
		{
			return;
		}

		JComboBox dummyCombo = new JComboBox();
		mediaCombo.removeActionListener(this);
		mediaCombo.removeAllItems();

		IMediaGroup group = (IMediaGroup)groupsCombo.getSelectedItem();

		if (group != null)
		{
			Collection editableMedias = group.getEditableMedias(true);

			Iterator iter = editableMedias.iterator();

			while (iter.hasNext())
			{
				IMedia media = (IMedia)iter.next();
				mediaCombo.addItem(media);
				dummyCombo.addItem(media);
			}

			// When active, the first media of the new group, which addItem selected, is published
			// as the current media.
			if (active)
			{
				MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
			}
		}

		Dimension size = dummyCombo.getPreferredSize();

		if (size.width < 300)
		{
			size.width = 300;
		}

		mediaCombo.setPreferredSize(size);
		mediaCombo.addActionListener(this);
	}

	public void processPrinterChange(final Object source, IPrinter newPrinter)
	{
		updateMediaGroupCombo();
	}

	public void processMediaChange(Object source, IMedia media)
	{
		// Ignores events this step sent itself, so its own setMedia calls do not echo back into a
		// rebuild.
		if (source == this) // Came from me
		{
			return;
		}

		setMedia(media);
	}

	private void setMedia(IMedia media)
	{
		if (media != null)
		{
			IMediaGroup mediaGroup = media.getMediaGroup();

			if (mediaGroup != null)
			{
				// The local copy shadows the static flag while it is cleared. Clearing it keeps
				// the rebuild and the selection changes from each publishing an intermediate group
				// or media.
				boolean active = MediaForModeStep.active;
				MediaForModeStep.active = false;
				updateMediaGroupCombo();
				// Selecting the group can reach actionPerformed and refill the media list for that
				// group, which the next line selects from.
				groupsCombo.setSelectedItem(mediaGroup);
				mediaCombo.setSelectedItem(media);
				MediaForModeStep.active = active;

				// After the flag is restored, the final group and media are published once, and
				// only if the step was active.
				if (MediaForModeStep.active)
				{
					MediaGroupUpdateManager.setMediaGroup(this, (IMediaGroup)groupsCombo.getSelectedItem());
					MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
				}
			}
		}
	}

	public boolean saveChanges()
	{
		// Publishes the current media without checking active; the result reports whether both
		// selections exist and the step was visited.
		MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
		return getState() == StepState.COMPLETED;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(groupsCombo))
		{
			if (active)
			{
				MediaGroupUpdateManager.setMediaGroup(this, (IMediaGroup)groupsCombo.getSelectedItem());
			}
			// Refills the media list for the new group; that refill publishes the group's first
			// media when active.
			updateMediaCombo();
		}
		else if (e.getSource().equals(mediaCombo))
		{
			if (active)
			{
				MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
			}
		}
	}

	public void cleanup()
	{
		active = false;
	}
}
