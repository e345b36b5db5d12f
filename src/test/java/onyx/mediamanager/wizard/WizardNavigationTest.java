package onyx.mediamanager.wizard;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Moving through a wizard's steps with the navigation buttons and by clicking steps.
 */
public class WizardNavigationTest
{
    private static class Step extends BasicStep
    {
        Step(IWizard wizard)
        {
            super(wizard, null);
        }
    }

    private static class Wizard extends AbstractWizard
    {
        @Override
        public String getName()
        {
            return "wizard";
        }

        void add(IStep step)
        {
            steps.add(step);
        }
    }

    private static class Manager implements IWizardManager
    {
        IStep current;

        public void setCurrentStep(IStep step)
        {
            current = step;
        }

        public void setCurrentStep(IStep step, boolean forced)
        {
            current = step;
        }

        public IStep getCurrentStep()
        {
            return current;
        }

        public void updateManagerUI()
        {
        }

        public void updateWorkflow()
        {
        }
    }

    @Test
    public void backGoesToThePreviousEnabledStep()
    {
        Wizard wizard = new Wizard();
        Manager manager = new Manager();
        wizard.setWizardManager(manager);
        Step first = new Step(wizard);
        Step disabled = new Step(wizard);
        Step third = new Step(wizard);
        wizard.add(first);
        wizard.add(disabled);
        wizard.add(third);
        disabled.setEnabled(false);

        manager.setCurrentStep(third);
        wizard.backClicked();
        assertSame(first, manager.getCurrentStep());

        // Nothing before the first step.
        wizard.backClicked();
        assertSame(first, manager.getCurrentStep());
    }

    @Test
    public void clickingAStepWhosePrerequisiteIsDoneActivatesIt()
    {
        // No step is shown yet, so no step is asked to save first (that path logs, and
        // ErrorLog stops the job in this build).
        Wizard wizard = new Wizard();
        Manager manager = new Manager();
        wizard.setWizardManager(manager);
        Step first = new Step(wizard);
        Step second = new Step(wizard);
        wizard.add(first);
        wizard.add(second);
        second.addDependency(wizard, first, true);

        // A finished prerequisite, or one invalidated since, lets the wizard move on.
        first.setVisited(true);
        first.setState(StepState.COMPLETED);
        first.setState(StepState.INVALID);
        wizard.stepClicked(second);
        assertSame(second, manager.getCurrentStep());

        // A disabled step is not activated.
        manager.setCurrentStep(null);
        first.setEnabled(false);
        wizard.stepClicked(first);
        assertSame(null, manager.getCurrentStep());
    }

    @Test
    public void stepShowsAWorkflowTypeItAllows()
    {
        Step advancedOnly = new Step(null);
        advancedOnly.setAllowedWorkflowType(WorkflowType.ADVANCED);
        advancedOnly.setCurrentWorkflowType(WorkflowType.BASIC);
        assertSame(WorkflowType.ADVANCED, advancedOnly.currentWorkflowType);
        advancedOnly.setCurrentWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        assertSame(WorkflowType.ADVANCED, advancedOnly.currentWorkflowType);

        Step both = new Step(null);
        both.setAllowedWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        both.setCurrentWorkflowType(WorkflowType.ADVANCED);
        assertSame(WorkflowType.ADVANCED, both.currentWorkflowType);
        both.setCurrentWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        assertSame(WorkflowType.BASIC, both.currentWorkflowType);
    }
}
