package onyx.mediamanager.controls;

import static org.junit.Assert.assertEquals;

import onyx.mediamanager.wizard.StepState;

import org.junit.Test;

/**
 * A part of a step's page follows the state of its step.
 */
public class StepProgressPanelTest
{
    @Test
    public void partShowsTheStateOfItsStep()
    {
        StepProgressPanel panel = new StepProgressPanel(2, "print", "printed", "failed");
        assertEquals(StepProgressPanel.State.INCOMPLETE, panel.getState());

        panel.setState(StepState.COMPLETED);
        assertEquals(StepProgressPanel.State.COMPLETE, panel.getState());
        panel.setState(StepState.FAILED);
        assertEquals(StepProgressPanel.State.FAILURE, panel.getState());
        panel.setState(StepState.INVALID);
        assertEquals(StepProgressPanel.State.INCOMPLETE, panel.getState());
    }
}
