package onyx.mediamanager.clone;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.printer.WorkflowMedia;
import onyx.mediamanager.printer.WorkflowMediaGroup;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.wizard.StepState;

import org.junit.Test;

/**
 * The new media step of cloning is done once a group is picked and a name not yet taken in
 * it is typed.
 */
public class CloneNewMediaStepTest
{
    @Test
    public void nameMustBeNewInTheGroup()
    {
        WorkflowPrinter printer = new WorkflowPrinter("printer");
        WorkflowMediaGroup group = new WorkflowMediaGroup("group", printer);
        printer.addMediaGroup(group);
        group.addMedia(new WorkflowMedia("paper", group));
        MediaManagerApp.setActivePrinter(printer);

        CloneNewMediaStep step = new CloneNewMediaStep(null);
        step.setMediaGroup(group);
        JTextField name = findNameField(step);

        assertEquals(StepState.INCOMPLETE, step.getState());
        name.setText("paper");
        assertEquals(StepState.INCOMPLETE, step.getState());
        name.setText("  ");
        assertEquals(StepState.INCOMPLETE, step.getState());
        name.setText(" glossy ");
        assertEquals(StepState.COMPLETED, step.getState());
        assertEquals("glossy", step.getMediaName());
        assertEquals(group, step.getMediaGroup());
    }

    private static JTextField findNameField(CloneNewMediaStep step)
    {
        return find(step.getUI());
    }

    private static JTextField find(java.awt.Container c)
    {
        for (java.awt.Component child : c.getComponents())
        {
            if (child instanceof JTextField)
            {
                return (JTextField) child;
            }
            if (child instanceof java.awt.Container)
            {
                JTextField f = find((java.awt.Container) child);
                if (f != null)
                {
                    return f;
                }
            }
        }
        return null;
    }
}
