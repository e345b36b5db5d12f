package onyx.mediamanager.workflow;

import java.util.Vector;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.HomeStep;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizardManager;

/**
 * The MainAppWorkflow class creates the HomeStep and navigates to selected steps.
 *
 */
public class MainAppWorkflow extends AbstractWizard {

	  /**
	   * Constructor for the Workflow class creates the HomeStep.
	   */
	  public MainAppWorkflow()
	  {
	    super();
	    steps = new Vector<IStep>();
	    // create the home step and add it to the list of steps
	    IStep homeStep = HomeStep.getInstance(this);
	    steps.add(homeStep);
	  }

	  /**
	   * Get the name of this workflow.
	   *
	   * @return String the name of the workflow
	   */
	  @Override
	  public String getName()
	  {
	    return MainMenuButtonInfo.A_B_C_D("");
	  }

	  /**
	   * Do what is needed to make the wizard work with this WizardManager -
	   * basically get and keep a reference to it. Make sure it is displaying the
	   * HomeStep.
	   *
	   * @param wizardManager
	   *            A IWizardManager object
	   */
	  @Override
	  public void setWizardManager(IWizardManager wizardManager)
	  {
	    manager = wizardManager;
	    manager.setCurrentStep(steps.get(0));
	  }

	  /**
	   * When a step on the navigation panel is chosen, navigate to that step.
	   *
	   * @param step
	   *            onyx.mediamanager.wizard.IStep The step chosen.
	   */
	  @Override
	  public void stepClicked(IStep step)
	  {
	    manager.setCurrentStep(step);
	  }
	}
