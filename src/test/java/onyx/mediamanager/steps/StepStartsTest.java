package onyx.mediamanager.steps;

import static org.junit.Assert.fail;

import onyx.mediamanager.workflow.GenericWorkflow;

import org.junit.Test;

/**
 * Where the jobs that start from the tool bar's steps end in this build: each step looks up
 * its name before anything else, and the first string lookup (or log call) stops the job
 * because ErrorLog cannot be created (a hidden string names the system property it reads).
 */
public class StepStartsTest
{
    private interface Start
    {
        void run();
    }

    private static void assertStopsAtFirstLookup(Start start)
    {
        try
        {
            start.run();
        }
        catch (LinkageError stop)
        {
            return;
        }
        fail("the job got past its first string lookup");
    }

    @Test
    public void configureDevicesStopsAtItsFirstLookup()
    {
        final GenericWorkflow wizard = new GenericWorkflow("main", null);
        assertStopsAtFirstLookup(new Start()
        {
            public void run()
            {
                ConfigureDevicesStep.getInstance(wizard);
            }
        });
    }

    @Test
    public void editProfilesStopsAtItsFirstLookup()
    {
        final GenericWorkflow wizard = new GenericWorkflow("main", null);
        assertStopsAtFirstLookup(new Start()
        {
            public void run()
            {
                EditProfilesStep.getInstance(wizard);
            }
        });
    }

    @Test
    public void gamutReportStopsAtItsFirstLookup()
    {
        final GenericWorkflow wizard = new GenericWorkflow("main", null);
        assertStopsAtFirstLookup(new Start()
        {
            public void run()
            {
                GamutReportStep.getInstance(wizard, null);
            }
        });
    }
}
