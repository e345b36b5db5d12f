/*
 * Checks how BasicStep.setCurrentWorkflowType fits a requested workflow type to the type the step
 * allows, reading the package-visible currentWorkflowType field.
 */
package onyx.mediamanager.wizard;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The workflow type a step shows.
 */
public class WizardNavigationTest
{
    /**
     * The smallest concrete step possible; a null wizard is enough for these setters.
     */
    private static class Step extends BasicStep
    {
        Step(IWizard wizard)
        {
            super(wizard, null);
        }
    }

    @Test
    public void stepShowsAWorkflowTypeItAllows()
    {
        Step advancedOnly = new Step(null);
        advancedOnly.setAllowedWorkflowType(WorkflowType.ADVANCED);
        advancedOnly.setCurrentWorkflowType(WorkflowType.BASIC);
        // A step that allows only ADVANCED keeps ADVANCED whether BASIC or both types are asked
        // for.
        assertSame(WorkflowType.ADVANCED, advancedOnly.currentWorkflowType);
        advancedOnly.setCurrentWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        assertSame(WorkflowType.ADVANCED, advancedOnly.currentWorkflowType);

        Step both = new Step(null);
        both.setAllowedWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        both.setCurrentWorkflowType(WorkflowType.ADVANCED);
        assertSame(WorkflowType.ADVANCED, both.currentWorkflowType);
        both.setCurrentWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        // When both types are allowed and both are asked for, BASIC is chosen.
        assertSame(WorkflowType.BASIC, both.currentWorkflowType);
    }
}
