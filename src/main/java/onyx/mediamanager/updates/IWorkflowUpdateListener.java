/*
 * Callback contract through which WorkflowUpdateManager.setWorkflow passes each workflow change
 * and its source to registered listeners.
 */
package onyx.mediamanager.updates;

import onyx.mediamanager.workflow.CustomWorkflow;

public interface IWorkflowUpdateListener {
  /**
   * Runs while the manager holds its listener list lock, so keep it short.
   */
  public void processWorkflowChange(Object source, CustomWorkflow workflow);
}
