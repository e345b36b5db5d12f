package onyx.mediamanager.workflow;

import static org.junit.Assert.fail;

import java.util.ArrayList;

import onyx.mediamanager.clone.PrintableMode;

import org.junit.Test;

/**
 * Where the media workflows end in this build: building their first step looks up its
 * strings, and the first lookup stops the job because ErrorLog cannot be created (a hidden
 * string names the system property it reads).
 */
public class WorkflowStartsTest
{
    @Test
    public void newMediaWorkflowStopsAtItsFirstStep()
    {
        try
        {
            new CustomNewMediaWorkflow("new media", null);
        }
        catch (LinkageError stop)
        {
            return;
        }
        fail("the new media workflow got past its first string lookup");
    }

    @Test
    public void cloneWorkflowStopsAtItsFirstStep()
    {
        try
        {
            new CloneExistingSelectionWorkflow(new GenericWorkflow("main", null), new ArrayList<PrintableMode>());
        }
        catch (LinkageError stop)
        {
            return;
        }
        fail("the clone workflow got past its first string lookup");
    }
}
