/*
 * A success step shown after a mode has been added to a media, kept as one shared instance. It
 * offers two radio choices: finish, which is preselected, or add another mode. getFinishAction
 * marks the current mode complete and saves it, then re-applies the media's validity and submits a
 * usage report. It then clears the current mode through ModeUpdateManager. On the finish choice it
 * also clears the current media and media group. The step registers with ModeUpdateManager in its
 * constructor.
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
import onyx.mediamanager.helptopics.CreateAnotherModeTopic;
import onyx.mediamanager.helptopics.FinishTopic;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMode;

public class EditMediaAddModeSuccessStep extends StandardSuccessStep {

    @GuardedBy("EditMediaAddModeSuccessStep.class") private static EditMediaAddModeSuccessStep instance;

    /**
     * Codes returned by getFinishAction.
     */
    public static final int HOME_ACTION = 0;
    public static final int NEW_MODE_ACTION = 1;
    
	protected JRadioButton finishButton;
	protected JRadioButton addModeButton;

    /**
     * The first call builds the step and its UI, and later calls only swap the wizard reference.
     */
    public synchronized static EditMediaAddModeSuccessStep getInstance(IWizard wizard) {
        if (instance == null) {
            instance = new EditMediaAddModeSuccessStep(wizard);
            instance.initUI();
        }
        else {
            instance.wizard = wizard;
        }
        return instance;
    }

    // Singleton pattern makes constructor private
    private EditMediaAddModeSuccessStep(IWizard wizard) {
        super(wizard,null);
        ModeUpdateManager.addListener(this);
    }

    /**
     * Clears the help topics and focusable components, then adds its own, with finish preselected
     * so HOME_ACTION is the default result. super.initUI runs last, after this step's components
     * are in place.
     */
    protected void initUI() {
    	topics.clear();
		focusableComponents.clear();
    	stepUI = new TransPanel(new StackedBorderLayout(5,5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));
        stepUI.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))),MainMenuButtonInfo.A_B_C_D(""));
        ButtonGroup successGroup = new ButtonGroup();
		finishButton = createRadioButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),successGroup);
		finishButton.setSelected(true);
		addModeButton = createRadioButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),successGroup);
        JPanel successPanel = new TransPanel(new StackedBorderLayout());
        successPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        successPanel.add(finishButton,MainMenuButtonInfo.A_B_C_D(""));
        successPanel.add(addModeButton,MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(successPanel);
        
		focusableComponents.add(finishButton);
		focusableComponents.add(addModeButton);
		
		topics.add(new FinishTopic());
		topics.add(new CreateAnotherModeTopic());
		
		super.initUI();
    }

    public String getHeadline() {
        return StepDefinition.MEDIA_ADD_MODE_SUCCESS_STEP.getDescription();
    }

	public String getName() {
		return StepDefinition.MEDIA_ADD_MODE_SUCCESS_STEP.getName();
	}

	public String getID() {
		return StepDefinition.MEDIA_ADD_MODE_SUCCESS_STEP.getID();
	}
	/**
	 * Status entries are built from the current mode.
	 */
	public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
		return StatusPanelCreator.createStatusPanels(mode);
	}

    private JRadioButton createRadioButton(String text,ButtonGroup bg) {
    	JRadioButton radio = new JRadioButton(text);
    	radio.setOpaque(false);
    	bg.add(radio);
    	return radio;
    }

    /**
     * Nothing needs to be entered, so the step is complete once visited.
     */
    public StepState getState() {
        return isVisited() ? StepState.COMPLETED : StepState.INCOMPLETE;
    }
    
    public void setMode(IMode mode) {
    	this.mode = mode;
    }
    
    /**
     * The mode's media is read before save, and its validity is passed back through setValid. When
     * no mode is set, the completion, save and report are skipped, but the radio choice and the
     * clearing still happen.
     */
    public int getFinishAction() {
    	int retVal = HOME_ACTION;
    	
    	if (mode != null) {
    		mode.setComplete(true);
    		IMedia media = mode.getMedia();
    		mode.save();
    		if (media != null) {
    			media.setValid(media.isValid());
    		}
    		
			UsageReport report = new UsageReport(mode);
			report.submit();
    	}
    	
    	if (addModeButton.isSelected()) {
    		retVal = NEW_MODE_ACTION;
    	}
    	
    	// The current mode is cleared for both choices. The media and group stay set on
    	// NEW_MODE_ACTION so the next mode goes to the same media.
    	ModeUpdateManager.setMode(this, null);

    	// If we are just going home, free the media & media group for further use
    	if (retVal == HOME_ACTION) {
    		MediaUpdateManager.setMedia(this, null);
    		MediaGroupUpdateManager.setMediaGroup(this, null);
    	}
    	return retVal;
    }
}
