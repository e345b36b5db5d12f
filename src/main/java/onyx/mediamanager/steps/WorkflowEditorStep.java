/*
 * Implements a lazily created single-instance wizard sub-step whose own UI is an empty panel
 * showing a wait cursor. Each getUI call hands a Worker a task and a response. The task locks the
 * application UI, shows a workflow editor wizard that is created once and reused, clears the
 * current workflow, and unlocks. The response then marks this sub-step completed in its parent.
 */
package onyx.mediamanager.steps;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.TransPanel;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.editor.WorkflowWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;

public class WorkflowEditorStep extends BasicStep
{
  /**
   * Created on the first worker run and reused on every later one.
   */
  private WorkflowWizard ww;
  
  @GuardedBy("WorkflowEditorStep.class")
  private static WorkflowEditorStep instance;
  
  /**
   * The first call fixes the parent step and builds the UI. Later calls only replace the wizard,
   * so the parent from the first call is kept.
   */
  public static synchronized WorkflowEditorStep getInstance(IWizard aWizard, IStep aParentStep)
  {
    if (instance == null)
    {
      instance = new WorkflowEditorStep(aWizard, aParentStep);
      instance.initUI();
    }
    else
    {
      instance.wizard = aWizard;
    }
    return instance;
  }
  
  private WorkflowEditorStep(IWizard aWizard, IStep aParentStep)
  {
    super(aWizard, aParentStep);
  }
  
  private void initUI()
  {
    topics.clear();
    
    stepUI = new TransPanel();
    stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }
  
  /**
   * Every call starts a new Worker and returns the placeholder panel right away.
   */
  public JComponent getUI()
  {
    
    // open the editor wizard on a worker, then mark this substep completed
    new Worker(new IWorkMessage()
    {
      public void performWork(Worker worker)
      {
        MediaManagerApp.setUILocked(true);
        if (ww == null)
          ww = new WorkflowWizard();
        
        ww.displayUI();
        // The current workflow is cleared only after displayUI returns, and the UI is unlocked
        // after that.
        MediaManagerApp.setCurrentWorkflow(null);
        MediaManagerApp.setUILocked(false);
      }
    }, new IResponse()
    {
      public void respond()
      {
        // With no parent step, nothing is marked completed.
        if (parentStep != null)
          parentStep.setSubstepState(WorkflowEditorStep.this, StepState.COMPLETED);
      }
    });
    
    return stepUI;
  }
  
  public String getName()
  {
    return StepUtils.getString(MainMenuButtonInfo.A_B_C_D("xoqicjjqXmocyc}"));
  }
  
  public Icon getSmallIcon()
  {
    return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("jmdebw*qh|bnaczQvv|h|hJevywx3nqy"));
  }
  
  public Icon getLargeIcon()
  {
    return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("jmdebw*qh|bnaczQvv|h|hJ|zl~\u007f3nqy"));
  }
}
