/*
 * Adds an optional step with a button that opens a scale adjust dialog for the mode most recently
 * announced by ModeUpdateManager. Before the dialog opens, pending changes in the parent step are
 * saved; a parent that implements ScaleAdjustUser has validation switched off while the dialog is
 * up. The mode is saved only when the dialog is accepted. The listener added in the constructor
 * stays registered until clearListener is called.
 */
package onyx.mediamanager.steps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.controls.ScaleAdjustDialog;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMode;

public class ScaleAdjustStep extends BasicStep implements ActionListener, IModeUpdateListener {

	private JButton scaleAdjustButton;

	private ScaleAdjustDialog scaleAdjustDlg;

	private final BasicStep parent;
	private ScaleAdjustUser user;

	/** The selected mode in the printer calibration step. */
	private IMode mode;

	/**
	 * The int sets the width of the horizontal strut placed after the button; the button stays
	 * disabled until enableComponents(true) is called.
	 */
	ScaleAdjustStep(BasicStep basicstep, int i) {
		super(basicstep.getWizard(), basicstep);
		parent = basicstep;
		if(basicstep instanceof ScaleAdjustUser)
			user = (ScaleAdjustUser)basicstep;
		scaleAdjustButton = new JButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		scaleAdjustButton.setOpaque(false);
		focusableComponents.add(scaleAdjustButton);
		scaleAdjustButton.addActionListener(this);
		scaleAdjustButton.setEnabled(false);
		StepProgressPanel stepprogresspanel = new StepProgressPanel(0, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
		stepprogresspanel.setOptional(true, null);
		stepprogresspanel.addTop(scaleAdjustButton);
		stepprogresspanel.addTop(Box.createHorizontalStrut(i));
		stepUI = stepprogresspanel;
		focusableComponents.add(scaleAdjustButton);
		ModeUpdateManager.addListener(this);
	}

	@Override
	public String getName() {
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public void enableComponents(boolean flag) {
		scaleAdjustButton.setEnabled(flag);
	}

	/**
	 * Always COMPLETED, so this optional step never holds the wizard back.
	 */
	@Override
	public StepState getState() {
		return StepState.COMPLETED;
	}

	/**
	 * Keeps the last announced mode, which may be null; actionPerformed then does nothing.
	 */
	public void processModeChange(Object obj, IMode mode) {
		this.mode = mode;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Unsaved parent changes are saved first; if saving fails the dialog is not opened.
		if (parent.needsSaving() && !parent.saveChanges())
            return;

        if (mode == null)
            return;
        scaleAdjustButton.setEnabled(false);
        setBusy(true);
        
        // Validation is switched off before the dialog is shown and back on after showDialog
        // returns, only when the parent implements ScaleAdjustUser.
        if (user != null)
            user.setValidation(false);
        scaleAdjustDlg = new ScaleAdjustDialog(mode);
        scaleAdjustDlg.showDialog(true);
        
        if (user != null)
            user.setValidation(true);
        if (scaleAdjustDlg.isAcceptPressed())
            mode.save();

        // Busy state and the button are restored whether the dialog was accepted or not.
        setBusy(false);
        scaleAdjustButton.setEnabled(true);
	}

	public void clearListener() {
		ModeUpdateManager.removeListener(this);
	}

	// ScaleAdjustStep 的接口类
	public interface ScaleAdjustUser extends IStep {
		/**
		 * Method used to set if user supports scale adjust validation.
		 * 
		 * @param flag
		 *            true if validation takes place.
		 */
		void setValidation(boolean flag);
	}

}
