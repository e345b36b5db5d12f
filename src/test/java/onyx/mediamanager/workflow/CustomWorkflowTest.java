/*
 * Uses small subclasses to exercise CustomWorkflow's step list and features: a Step whose short
 * name is its id, a Workflow that starts with one fixed step, and a TestFeature that lists the IDs
 * of its steps. The tests check that addFeature appends an enabled feature's new steps after the
 * fixed step and makes them wait for the step it is given, that a disabled feature or
 * already-known steps add nothing, and that getStepFromName finds a step by ID within one
 * workflow, even when another workflow has a step with the same ID.
 */
package onyx.mediamanager.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;

import org.junit.Test;

/**
 * The steps of a workflow: the fixed steps first, then the steps of each enabled feature,
 * each depending on the steps given to addFeature.
 */
public class CustomWorkflowTest
{
    private static class Step extends BasicStep
    {
        /**
         * Returned as the short name. The Workflow instance's identity hash is put into it, so
         * steps of different Workflow instances get different names.
         */
        private final String id;

        Step(IWizard wizard, String id)
        {
            super(wizard, null);
            this.id = id;
        }

        @Override
        public String getShortName()
        {
            return id;
        }
    }

    private static class Workflow extends CustomWorkflow
    {
        final Step fixed;

        Workflow()
        {
            super("test", WorkflowType.GENERIC, null);
            fixed = new Step(this, "fixed-" + System.identityHashCode(this));
            // steps is the inherited list that getSteps reports; the fixed step is placed first
            // here by hand.
            steps.add(fixed);
        }

        /**
         * Left empty so that adding steps runs no further setup.
         */
        @Override
        protected void setupStep(IStep step)
        {
        }
    }

    private static class TestFeature extends Feature
    {
        TestFeature(CustomWorkflow wf, IStep... featureSteps)
        {
            // The second argument is true here; the disabled case turns the feature off afterwards
            // with setEnabled(false).
            super(wf, true);
            for (IStep s : featureSteps)
            {
                // The feature keeps only step IDs, yet getSteps later returns the step objects
                // themselves, so the workflow maps these IDs back to steps.
                steps.add(new StepInfo(s.getID()));
            }
        }

        @Override
        public String getDescription()
        {
            return "feature";
        }

        @Override
        public String getID()
        {
            return "feature";
        }
    }

    @Test
    public void featureStepsFollowTheFixedStepsAndWaitForThem()
    {
        Workflow wf = new Workflow();
        Step b = new Step(wf, "b-" + System.identityHashCode(wf));
        Step c = new Step(wf, "c-" + System.identityHashCode(wf));

        // wf.fixed is given as the prerequisite of the feature's steps.
        wf.addFeature(new TestFeature(wf, b, c), wf.fixed);

        assertEquals(Arrays.<IStep>asList(wf.fixed, b, c), wf.getSteps());
        // b cannot start until the fixed step has been visited and completed.
        assertFalse(b.meetsPrerequisites(wf));

        wf.fixed.setVisited(true);
        wf.fixed.setState(StepState.COMPLETED);
        assertTrue(b.meetsPrerequisites(wf));
        assertTrue(c.meetsPrerequisites(wf));

        // Saving the fixed step again invalidates the finished feature steps.
        c.setVisited(true);
        c.setState(StepState.COMPLETED);
        // Updating the fixed step's dependents turns the completed feature step c to INVALID.
        wf.fixed.updateDependents(wf);
        assertEquals(StepState.INVALID, c.getState());
    }

    @Test
    public void disabledFeatureAndKnownStepsAddNothing()
    {
        Workflow wf = new Workflow();
        Step b = new Step(wf, "b-" + System.identityHashCode(wf));

        TestFeature disabled = new TestFeature(wf, b);
        disabled.setEnabled(false);
        wf.addFeature(disabled, wf.fixed);
        // A disabled feature leaves the list holding only the fixed step.
        assertEquals(Arrays.<IStep>asList(wf.fixed), wf.getSteps());

        wf.addFeature(new TestFeature(wf, b), wf.fixed);
        // Adding b again, or offering the fixed step as a feature step, adds no duplicates.
        wf.addFeature(new TestFeature(wf, b, wf.fixed), wf.fixed);
        assertEquals(Arrays.<IStep>asList(wf.fixed, b), wf.getSteps());
    }

    @Test
    public void stepIsFoundByIdAmongTheWorkflowsOwnSteps()
    {
        Workflow first = new Workflow();
        Workflow second = new Workflow();
        Step mine = new Step(second, "shared-id");
        Step other = new Step(first, "shared-id");
        Step onlySecond = new Step(second, "only-second");

        // The same ID resolves to a different step depending on the workflow searched.
        assertSame(mine, second.getStepFromName("shared-id", second));
        assertSame(other, first.getStepFromName("shared-id", first));
        assertSame(onlySecond, second.getStepFromName("only-second", second));
        // When no step of this workflow has the ID, the answer is null.
        assertEquals(null, first.getStepFromName("only-second", first));
    }
}
