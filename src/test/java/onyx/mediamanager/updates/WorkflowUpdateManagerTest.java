/*
 * Checks that WorkflowUpdateManager still tells the remaining listeners about a workflow change
 * when one listener removes itself from the static listener set while it is being notified.
 */
package onyx.mediamanager.updates;

import static org.junit.Assert.assertTrue;

import onyx.mediamanager.workflow.CustomWorkflow;

import org.junit.Test;

/**
 * Telling the workflow listeners about a change.
 */
public class WorkflowUpdateManagerTest
{
  @Test
  public void listenerLeavingDuringChangeDoesNotStopTheOthers()
  {
    // A one-element array lets the anonymous listener record the call, because it can only capture
    // final locals.
    final boolean[] told = new boolean[1];
    IWorkflowUpdateListener leaving = new IWorkflowUpdateListener()
    {
      public void processWorkflowChange(Object source, CustomWorkflow workflow)
      {
        // This changes the listener set in the middle of the very notification that called it.
        WorkflowUpdateManager.removeListener(this);
      }
    };
    IWorkflowUpdateListener staying = new IWorkflowUpdateListener()
    {
      public void processWorkflowChange(Object source, CustomWorkflow workflow)
      {
        told[0] = true;
      }
    };
    WorkflowUpdateManager.addListener(leaving);
    WorkflowUpdateManager.addListener(staying);
    try
    {
      WorkflowUpdateManager.setWorkflow(this, null);

      assertTrue(told[0]);
    }
    finally
    {
      // The listener set is static, so both listeners are removed even when the assertion fails,
      // which keeps them away from later tests.
      WorkflowUpdateManager.removeListener(leaving);
      WorkflowUpdateManager.removeListener(staying);
    }
  }
}
