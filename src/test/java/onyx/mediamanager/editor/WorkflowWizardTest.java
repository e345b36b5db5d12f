package onyx.mediamanager.editor;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The workflow editor (WorkflowWizard.main after the licence check) ends in this build when its
 * first step looks up its strings: ErrorLog cannot be created (hidden string).
 */
public class WorkflowWizardTest
{
    @Test
    public void editorStopsAtItsFirstStep()
    {
        try
        {
            new WorkflowWizard();
        }
        catch (LinkageError stop)
        {
            return;
        }
        fail("the workflow editor got past its first string lookup");
    }
}
