/*
 * Single shared wizard step that lists the editable modes of the current media and offers Add,
 * Edit and Delete. Media change notifications refill the list and select its first entry. Add and
 * Edit set mutually exclusive flags, notify the wizard and mark the step completed. The caller
 * reads those flags and clears them with reset. Edit publishes the selected mode through
 * ModeUpdateManager before it notifies the wizard. Delete removes the selected mode and reloads
 * the list without completing the step.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.ButtonPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.helptopics.AddEditModeTopic;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMode;

/**
 * AddEditModeStep is a custom step for creating or editing modes.
 *
 */
public class AddEditModeStep extends BasicStep implements ActionListener, ListSelectionListener, IMediaUpdateListener {
    
    /** Add Mode button. */
    private JButton addModeButton;
    
    /** Edit Mode button. */
    private JButton editModeButton;
    
    /** Delete Mode button. */
    private JButton deleteModeButton;
    
    /** The list of modes for the selected media. */
    private JList modeList;
    
    /**
     * Set only by processMediaChange and null until the first notification; the status panel
     * entries are built from it.
     */
    private IMedia media;
    
    /**
     * Written together in actionPerformed so at most one is true; read through addClicked and
     * editClicked, and cleared by reset.
     */
    private boolean addClicked = false;
    private boolean editClicked = false;
    
    /**
     * The one shared instance, created lazily under the class lock held by the synchronized
     * getInstance.
     */
    @GuardedBy("AddEditModeStep.class")
    private static AddEditModeStep instance;

    /**
     * getInstance - Returns the instance of this singleton step.
     * 
     * @return the current AddEditModeStep instance 
     */
    public static synchronized AddEditModeStep getInstance(IWizard wizard) {
	// Only the first call builds the step and its UI. Later calls just swap in the given wizard,
	// so the list, the buttons and the media listener registration carry over.
	if (instance == null) {
	    instance = new AddEditModeStep(wizard);
	    instance.initUI();
	} else {
	    instance.wizard = wizard;
	}
	return instance;
    }

    /**
     * Singleton private constructor.
     */
    private AddEditModeStep(IWizard wizard) {
	super(wizard, null);
	// Registered once at construction, so the media listener follows the singleton for its
	// lifetime.
	MediaUpdateManager.addListener(this);
    }

    /**
     * Initializes the UI components and assembles the screen.
     */
    private void initUI() {
	// Both lists are cleared before they are refilled, so the buttons and the help topic are not
	// added twice.
	topics.clear();
	focusableComponents.clear();
	
	stepUI = new TransPanel(new StackedBorderLayout(10, 5));
	stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

	JPanel modePanel = new TransPanel();
	modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));
	JLabel modeLabel = new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
	modeLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
	modePanel.add(modeLabel);
	modePanel.add(Box.createVerticalStrut(3));
	modeList = new JList();
	modeList.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
		    // locationToIndex returns the nearest cell even below the last row, so the cell bounds
		    // are checked. With three 16 px rows, a press at y=60 gives index 2, whose bounds end
		    // at 32+16=48, which is less than 60, so the selection is cleared.
		    int index = modeList.locationToIndex(e.getPoint());
		    if (index < 0)
			return;
		    Rectangle r = modeList.getCellBounds(index, index);
		    if (r.y + r.height < e.getY())
			modeList.clearSelection();
		}
	    }

	    public void mouseClicked(MouseEvent e) {
		// A double-click on a selected mode acts like pressing Edit.
		if (e.getClickCount() == 2 && modeList.getSelectedValue() != null)
		    actionPerformed(new ActionEvent(editModeButton, 0, null));
	    }
	});
	modeList.addListSelectionListener(this);
	
	JScrollPane modeScrollPane = new JScrollPane(modeList);
	modeScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
	modePanel.add(modeScrollPane);

	ButtonPanel buttonsPanel = new ButtonPanel(this, 0, 0, 5);
	buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));
	addModeButton = createButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
	editModeButton = createButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
	// Edit and Delete stay disabled until valueChanged sees a selection.
	editModeButton.setEnabled(false);
	deleteModeButton = createButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
	deleteModeButton.setEnabled(false);
	buttonsPanel.addButton(addModeButton);
	buttonsPanel.addButton(editModeButton);
	buttonsPanel.addButton(deleteModeButton);
	buttonsPanel.add(Box.createVerticalGlue());
	// A strut as tall as the label is inserted first, so the top button lines up with the top of
	// the list below the label.
	buttonsPanel.add(Box.createVerticalStrut(modeLabel.getPreferredSize().height), 0);
	// Fixing the minimum, maximum and current size to the preferred size keeps BoxLayout from
	// stretching the button column.
	Dimension size = buttonsPanel.getPreferredSize();
	buttonsPanel.setSize(size);
	buttonsPanel.setMaximumSize(size);
	buttonsPanel.setMinimumSize(size);

	stepUI.add(buttonsPanel, MainMenuButtonInfo.A_B_C_D("Farx"));
	stepUI.add(modePanel, MainMenuButtonInfo.A_B_C_D(""));
	
	// Only the three buttons are added as focusable components; the list is not.
	focusableComponents.add(addModeButton);
	focusableComponents.add(editModeButton);
	focusableComponents.add(deleteModeButton);
	topics.add(new AddEditModeTopic());
    }
    
    /* (non-Javadoc)
     * @see onyx.mediamanager.wizard.BasicStep#getHeadline()
     */
    public String getHeadline() {
	return StepDefinition.ADD_EDIT_MODE_STEP.getDescription();
    }
    
    /* (non-Javadoc)
     * @see onyx.mediamanager.wizard.BasicStep#getName()
     */
    public String getName() {
	return StepDefinition.ADD_EDIT_MODE_STEP.getName();
    }
    
    /**
     * getStatusPanelEntries - Returns the status panel for this step.
     * 
     * @return ArrayList<StatusPanelEntry>
     * @see BasicStep#getStatusPanelEntries()
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
	return StatusPanelCreator.createStatusPanels(media);
    }
    
    /**
     * createButton - Creates a non-opaque wizard button.
     * 
     * @param text String 
     * @return JButton
     */
    private JButton createButton(String text) {
	JButton button = new JButton(text);
	button.setOpaque(false);
	return button;
    }
    
    public boolean addClicked() {
	return addClicked;
    }

    public boolean editClicked() {
	return editClicked;
    }
    
    public void reset() {
	addClicked = false;
	editClicked = false;
    }
    
    /**
     * actionPerformed - Listener method for the step's buttons.
     * 
     * @param e event data
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == addModeButton) {
	    // Add clears the edit flag, notifies the wizard, then marks the step completed.
	    addClicked = true;
	    editClicked = false;
	    wizard.stepActivated(this);
	    setState(StepState.COMPLETED);
	} else if (e.getSource() == editModeButton) {
	    addClicked = false;
	    editClicked = true;
	    // The selected mode is published to mode listeners before the wizard is notified.
	    ModeUpdateManager.setMode(this, (IMode) modeList.getSelectedValue());
	    wizard.stepActivated(this);
	    setState(StepState.COMPLETED);
	} else if (e.getSource() == deleteModeButton) {
	    addClicked = false;
	    editClicked = false;
	    Object selectedObject = modeList.getSelectedValue();
	    // The instanceof test also rejects a missing selection. When getEditableModes returns
	    // null, the list is set to an empty array.
	    if (selectedObject != null && selectedObject instanceof IMode) {
		IMode currentMode = (IMode) selectedObject;
		currentMode.remove();
		if (media != null) {
		    ArrayList<IMode> editableModes = media.getEditableModes(false);
		    if (editableModes != null)
			modeList.setListData(editableModes.toArray()); 
		    else
			modeList.setListData(new IMode[0]);
		}
		
	    }
	    // The wizard is notified after Delete even when nothing was removed; the step state is
	    // left unchanged.
	    wizard.stepActivated(this);
	}
    }
    
    /**
     * valueChanged - This method is called when a selection change occurs.
     * 
     * @param e list selection event data
     */
    public void valueChanged(ListSelectionEvent e) {
	if (e.getSource() == modeList) {
	    // An index of -1 means no selection, which disables both mode-specific buttons.
	    if(modeList.getSelectedIndex() == -1) {
		editModeButton.setEnabled(false);
		deleteModeButton.setEnabled(false);
	    } else {
		editModeButton.setEnabled(true);
		deleteModeButton.setEnabled(true);
	    }
	}
    }

    @Override
    public void processMediaChange(Object source, IMedia media) {
	modeList.removeAll();
	this.media = media;
	// The list data is replaced only for a non-null media.
	if (media != null)
	    modeList.setListData(media.getEditableModes(false).toArray());
	// The first mode is selected automatically, which enables Edit and Delete through
	// valueChanged.
	if (modeList.getModel().getSize() > 0)
	    modeList.setSelectedIndex(0);
    }

    @Override
    public boolean nextClickHandled() {
	// Next acts as Edit when a mode is selected and as Add otherwise, and then always reports
	// true.
	if (modeList.getSelectedIndex() != -1)
	    actionPerformed(new ActionEvent(editModeButton, 0, null));
	else
	    actionPerformed(new ActionEvent(addModeButton, 0, null));
	return true;
    }
    
}
