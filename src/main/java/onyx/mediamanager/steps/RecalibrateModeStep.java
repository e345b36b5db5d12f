package onyx.mediamanager.steps;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.IPrinter;

public class RecalibrateModeStep extends BasicStep {
	@GuardedBy("RecalibrateModeStep.class") 
	private static RecalibrateModeStep instance;

	private CustomWorkflow tempWorkflow;
	private boolean returnStep;
	
	/**
	 * Returns an instance of this class that is initialized to the given wizard
	 * and parent step.
	 * 
	 * @param wizard The wizard this class instance can respond to
	 * @param parent The parent step that this class will respond to
	 * 
	 * @return An instance of this class
	 */
	public static synchronized RecalibrateModeStep getInstance(IWizard wizard, IStep parent) {
	    if (instance == null) {
	    	instance = new RecalibrateModeStep(wizard, parent);
	    	instance.initUI();
	    }
	    else {
	    	instance.wizard = wizard;
	    }
	    
	    return instance;
	}
	
	/**
	 * Constructor for the class.
	 * 
	 * @param wizard The wizard that is associated with this panel
	 * @param parent The parent step that this class will respond to
	 */
    private RecalibrateModeStep(IWizard wizard, IStep parent) {
        super(wizard, parent);
    }
    
	/** 
     * Initializes the UI for this step
     */
    private void initUI() {
    	// remove all the old step info before re-initializing
    	topics.clear();
    }
    
    /**
     * Sets whether the parent step is marked completed when this step finishes
     * 
     * @param returnStep
     */
    public void setReturnStep(boolean returnStep) {
    	this.returnStep = returnStep;
    }
    
    /**
     * Runs the recalibrate workflow in the background and returns the step UI.
     */
	@Override
	public JComponent getUI() {
		new Worker(new IWorkMessage() {
			@Override
			public void performWork(Worker worker) {
				IPrinter printer = MediaManagerApp.getActivePrinter();

				MediaManagerApp.setUILocked(true);
				
				if (printer != null && printer instanceof WorkflowPrinter) {
					tempWorkflow = WorkflowLoader.load((WorkflowPrinter)printer, CustomWorkflow.WorkflowType.RECALIBRATE);
					MediaManagerApp.setCurrentWorkflow(tempWorkflow);
				}

				if (tempWorkflow != null) {
			        tempWorkflow.displayUI(null, RecalibrateModeStep.this.getName());
				}
				else {
		    		MessageDialog dialog = new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), 
			    											 MainMenuButtonInfo.A_B_C_D(""), 
			                                                 0, 
			                                                 true, 
			                                                 false);
		    		dialog.showDialog(true);
				}
				MediaManagerApp.setCurrentWorkflow(null);
				MediaManagerApp.setUILocked(false);
			}
		}, new IResponse() {
			@Override
			public void respond() {
				if (parentStep != null && returnStep == true) {
					parentStep.setSubstepState(RecalibrateModeStep.this, StepState.COMPLETED);
				}
				
				// Remove the temporary recalibrate workflow from the printer.
				if (tempWorkflow != null) {
					IPrinter printer = MediaManagerApp.getActivePrinter();
					if (printer != null) {
						WorkflowPrinter wfp = (WorkflowPrinter)printer;
						wfp.removeWorkflow(tempWorkflow);
					}
					
					tempWorkflow = null;
				}
			}
		});
				
		return stepUI;
	}

	/**
	 * Gets the name of the recalibrate mode step
	 */
    @Override
    public String getName() {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }
	
    /**
     * Gets the small icon that is associated with this step.
     */
	@Override
	public Icon getSmallIcon() {
        return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

    /**
     * Gets the large icon that is associated with this step.
     */
	@Override
	public Icon getLargeIcon() {
	    return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public String getHeadline() {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	
	@Override
	public boolean hasModalUI() {
		return true;
	}
}
