/*
 * A wizard step, kept as one shared instance, in which the user picks a media group of the active
 * printer, then a media in that group, and edits the media's name. Only groups whose
 * getEditableMedias(false) returns a non-empty collection are offered. prepareForDisplay rebuilds
 * the group list and then calls setMedias, which refills the media list for the selected group.
 * Combo changes reach actionPerformed, which keeps the name field and the update managers in step
 * with the selection. saveChanges checks the typed name against the group's other editable media
 * and then renames or saves the selected media.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.MediaNameNewTopic;
import onyx.mediamanager.helptopics.SelectMediaGroupTopic;
import onyx.mediamanager.helptopics.SelectMediaTopic;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

public class EditExistingMediaStep extends BasicStep implements ActionListener {

	/**
	 * Created lazily by getInstance under the class lock; every later caller gets the same step
	 * and its components.
	 */
	@GuardedBy("EditExistingMediaStep.class") private static EditExistingMediaStep instance;
	
	private JComboBox groupCombo;
	private JComboBox mediaCombo;
	private FileNameTextField nameField;
	/**
	 * Media to preselect when setMedias refills the list; set by setMedia and by saveChanges.
	 */
	private IMedia media;
	
	/**
	 * The first call builds the step and its UI. Later calls only swap the wizard reference, so
	 * the combos keep their selections between uses.
	 */
	public synchronized static EditExistingMediaStep getInstance(IWizard wizard) {
		if (instance == null) {
			instance = new EditExistingMediaStep(wizard);
			instance.initUI();
		}
		else {
			instance.wizard = wizard;
		}
		return instance;
	}
	
	private EditExistingMediaStep(IWizard wizard) {
		super(wizard,null);
	}
	
	/**
	 * Builds three numbered panels for group, media and name, and registers the focusable
	 * components and help topics in that same order. Both lists are cleared first so they hold
	 * only this step's entries. The group combo is filled here once; without an active printer it
	 * starts empty until prepareForDisplay fills it.
	 */
	private void initUI() {
		topics.clear();
		focusableComponents.clear();
		stepUI = new TransPanel();
		stepUI.setLayout(new StackedBorderLayout(5,5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));
		IPrinter printer = MediaManagerApp.getActivePrinter();
		if (printer != null) {
			Collection groups = printer.getMediaGroups();
			Vector acceptableGroups = new Vector();
			if (groups != null) {
				for (Iterator iter=groups.iterator();iter.hasNext();) {
					IMediaGroup nextGrp = (IMediaGroup)iter.next();
					Collection medias = nextGrp.getEditableMedias(false);
					if ((medias != null) && (medias.size() > 0)) {
						acceptableGroups.add(nextGrp);
					}
				}
			}
			groupCombo = new JComboBox(acceptableGroups);
		}
		else {
			groupCombo = new JComboBox();
		}
		groupCombo.setOpaque(false);
		groupCombo.addActionListener(this);
		// Widens the combo to at least 300 pixels: a preferred width of 180 becomes 300, while 420
		// is kept.
		Dimension groupPrefSize = groupCombo.getPreferredSize();
        if (groupPrefSize.width < 300) {
            groupPrefSize.width = 300;
        }
		groupCombo.setPreferredSize(groupPrefSize);
		StepProgressPanel groupPanel = new StepProgressPanel(1,StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		groupPanel.addTop(groupCombo);
		
		mediaCombo = new JComboBox();
		mediaCombo.setOpaque(false);
		mediaCombo.addActionListener(this);
		StepProgressPanel mediaPanel = new StepProgressPanel(2,StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		mediaPanel.addTop(mediaCombo);
		
		nameField = new FileNameTextField(57);
		// Re-applies the state from getState on each key release, so typing or clearing the name
		// updates completeness at once.
		nameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				EditExistingMediaStep.this.setState(EditExistingMediaStep.this.getState());
			}
		});
		// Selects the whole name on focus so typing replaces it rather than appending.
		nameField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				if ((EditExistingMediaStep.this.nameField.getText() != null) && (EditExistingMediaStep.this.nameField.getText().length() > 0)) {
					EditExistingMediaStep.this.nameField.select(0,EditExistingMediaStep.this.nameField.getText().length());
				}
			}
		});
		Dimension prefSize = nameField.getPreferredSize();
		// The width is fixed at 300 regardless of the 57-column setting.
		prefSize.width = 300;
		nameField.setPreferredSize(prefSize);
		StepProgressPanel namePanel = new StepProgressPanel(3,StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		namePanel.addTop(nameField);
		
		stepUI.add(groupPanel,MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(mediaPanel,MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(namePanel,MainMenuButtonInfo.A_B_C_D(""));

		focusableComponents.add(groupCombo);
		focusableComponents.add(mediaCombo);
		focusableComponents.add(nameField);
		
		topics.add(new SelectMediaGroupTopic());
		topics.add(new SelectMediaTopic());
		topics.add(new MediaNameNewTopic());
	}
	
	/**
	 * The listener is removed while the list is rebuilt, so removeAllItems and addItem cannot
	 * re-enter actionPerformed with passing selections. It is re-added at the end. calcCombo holds
	 * the same items only to measure the preferred width.
	 */
	private void setMedias() {
		if ((groupCombo == null) || (mediaCombo == null)) return;
		mediaCombo.removeActionListener(this);
		JComboBox calcCombo = new JComboBox();
		IMediaGroup grp = (IMediaGroup)groupCombo.getSelectedItem();
		if (grp != null) {
			mediaCombo.removeAllItems();
			Collection medias = grp.getEditableMedias(false);
			if ((medias != null) && (medias.size() > 0)) {
				for (Iterator iter=medias.iterator();iter.hasNext();) {
					IMedia nextMedia = (IMedia)iter.next();
					mediaCombo.addItem(nextMedia);
					calcCombo.addItem(nextMedia);
				}
				// Prefers the remembered media and falls back to the first item when nothing ends
				// up selected.
				if (media != null) {
					mediaCombo.setSelectedItem(media);
				}
				if (mediaCombo.getSelectedItem() == null) {
					if (mediaCombo.getItemCount() > 0) {
						mediaCombo.setSelectedIndex(0);
					}
				}
				// The name field shows the media's toString, while saveChanges compares typed text
				// against getName.
				nameField.setText(MainMenuButtonInfo.A_B_C_D(""));
				IMedia mda = (IMedia)mediaCombo.getSelectedItem();
				if (mda != null) {
					nameField.setText(mda.toString());
				}
				// The chosen group and media are published only when the group has editable media.
				// Otherwise the media combo is left empty and nothing is published.
				MediaGroupUpdateManager.setMediaGroup(this,grp);
				MediaUpdateManager.setMedia(this,mda);
			}
		}
		else {
			// No group is selected, so both update managers are given null.
			MediaGroupUpdateManager.setMediaGroup(this,null);
			MediaUpdateManager.setMedia(this,null);
		}
		Dimension prefSize = calcCombo.getPreferredSize();
        if (prefSize.width < 300) {
            prefSize.width = 300;
        }
		mediaCombo.setPreferredSize(prefSize);
		mediaCombo.addActionListener(this);
	}
	
	/**
	 * Returns the live combo selection, not the remembered media field.
	 */
	public IMedia getMedia() {
		return (IMedia)mediaCombo.getSelectedItem();
	}
	
	/**
	 * Returns false without saving if the trimmed name is empty. It also returns false, after
	 * showing a dialog, if another editable media in the group already has exactly that name. A
	 * name equal to the current one ignoring case calls save(): for example, "Gloss" typed as
	 * "gloss" is saved, not renamed. The selection is remembered so later refills reselect it.
	 */
	public boolean saveChanges() {
		media = (IMedia)mediaCombo.getSelectedItem();
		String newVal = nameField.getText() == null ? MainMenuButtonInfo.A_B_C_D("") : nameField.getText().trim();
		if (newVal.length() == 0) {
			return false;
		}
		IMediaGroup grp = (IMediaGroup)groupCombo.getSelectedItem();
		if (grp != null) {
			for (Iterator iter=grp.getEditableMedias(false).iterator(); iter.hasNext();) {
				IMedia nextMedia =(IMedia)iter.next();
				// Skips the media being edited, so keeping its own name is not treated as a
				// duplicate.
				if (!nextMedia.equals(media)) {
					if (newVal.equals(nextMedia.getName())) {
						new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),null,0,true,false).showDialog(true);
						return false;
					}
				}
			}
		}
		if (!newVal.equalsIgnoreCase(media.getName())) {
			media.rename(newVal);
		}
		else {
			media.save();
		}
		MediaUpdateManager.setMedia(this,media);
		return true;
	}

    public String getHeadline() {
        return StepDefinition.EDIT_MEDIA_STEP.getDescription();
    }
    
    public String getName() {
    	return StepDefinition.EDIT_MEDIA_STEP.getName();
    }
    
    public String getID() {
    	return StepDefinition.EDIT_MEDIA_STEP.getID();
    }
    
    /**
     * COMPLETED needs a visit plus a group, a media and a name that is not blank once trimmed.
     */
    public StepState getState() {
    	boolean complete = (groupCombo.getSelectedItem() != null) &&
    		   			   (mediaCombo.getSelectedItem() != null) &&
    		   			   (nameField.getText().trim().length() > 0);
    	return isVisited() && complete ? StepState.COMPLETED : StepState.INCOMPLETE;
    }

    public void actionPerformed(ActionEvent e) {
    	// A group change refills the media list. A media change copies its text into the name
    	// field, or clears it when nothing is selected, and publishes the media.
    	if (e.getSource() == groupCombo) {
    		setMedias();
    	}
    	else if (e.getSource() == mediaCombo) {
    		IMedia m = (IMedia)mediaCombo.getSelectedItem();
    		if ((nameField != null) && (m != null)) {
    			nameField.setText(m.toString());
    		}
    		else if (nameField != null) {
    			nameField.setText(MainMenuButtonInfo.A_B_C_D(""));
    		}
    		MediaUpdateManager.setMedia(this,m);
    	}
    }
    
    /**
     * Rebuilds the group list from the active printer each time the step is shown, and leaves it
     * unchanged when there is no printer. The earlier group stays selected if it still qualifies
     * by equals. The first group is chosen only when none was selected before. With the listener
     * detached, setMedias runs once at the end instead of once per added item.
     */
    public void prepareForDisplay() {
    	IPrinter ptr = MediaManagerApp.getActivePrinter();
		if (ptr == null) return;
		groupCombo.removeActionListener(this);
    	JComboBox calcCombo = new JComboBox();
    	IMediaGroup grp = (IMediaGroup)groupCombo.getSelectedItem();
    	Collection groups = ptr.getMediaGroups();
    	groupCombo.removeAllItems();
		for (Iterator iter=groups.iterator();iter.hasNext();) {
			IMediaGroup nextGrp = (IMediaGroup)iter.next();
			Collection medias = nextGrp.getEditableMedias(false);
			if ((medias != null) && (medias.size() > 0)) {
				groupCombo.addItem(nextGrp);
				calcCombo.addItem(nextGrp);
				if ((grp != null) && nextGrp.equals(grp)) {
					groupCombo.getModel().setSelectedItem(nextGrp);
				}
			}
		}
		if (grp == null) {
			if (groupCombo.getItemCount() > 0) {
				groupCombo.setSelectedIndex(0);
			}
		}
		Dimension prefSize = calcCombo.getPreferredSize();
        if (prefSize.width < 300) {
            prefSize.width = 300;
        }
		// Width comes from calcCombo, with a minimum of 300, like the media combo.
		groupCombo.setPreferredSize(prefSize);
		groupCombo.addActionListener(this);
    	setMedias();
    }

	/**
	 * @param media The media to set.
	 */
	public void setMedia(IMedia media) {
		// Selects the media's group, then calls setMedias directly. This rebuilds the media list
		// with this media preselected even if the group selection does not change.
		this.media = media;
		if (media != null) {
			IMediaGroup grp = media.getMediaGroup();
			if (grp != null) {
				groupCombo.setSelectedItem(grp);
			}
		}
		setMedias();
	}

}
