package onyx.mediamanager.workflow;

import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.wizard.IStep;
import onyx.printer.IMode;

import org.w3c.dom.NodeList;

public class GenericWorkflow extends CustomWorkflow implements IModeUpdateListener 
{

	  /**
	   * Construct a GenericWorkflow object. Call the parent constructor
	   * and set the type.
	   * 
	   * @param name
	   *            String the name
	   * @param stepsNodeList
	   *            NodeList the root node for a collection of features.
	   */
	  public GenericWorkflow(String name, NodeList stepsNodeList)
	  {
	    super(name, CustomWorkflow.WorkflowType.GENERIC, stepsNodeList);
	  }
	  
	  
	/* (non-Javadoc)
	 * @see onyx.mediamanager.workflow.CustomWorkflow#stepActivated(onyx.mediamanager.wizard.IStep)
	 */
	@Override
	public void stepActivated(IStep aStep)
	{
		 super.stepActivated(aStep);
	}
	
	/* (non-Javadoc)
	 * @see onyx.mediamanager.workflow.CustomWorkflow#setupStep(onyx.mediamanager.wizard.IStep)
	 */
	@Override
	protected void setupStep(IStep step)
	{

	}
	
	/* (non-Javadoc)
	 * @see onyx.mediamanager.workflow.CustomWorkflow#finishClicked()
	 */
	@Override
	public void finishClicked()
	{
		dispose();
	}
	
	  /**
	   * Return the value of the parent's stopClicked.
	   * 
	   * @return An int: 
	   * NO_ERROR(0) if the dialog can be closed normally. 
	   * ERROR_EXIT(1) if the application should not allow closing of the dialog.
	   * OK_TO_EXIT(-1) if the dialog stop action handled in the subclass
	   */
	  @Override
	  public int stopClicked()
	  {
	    return super.stopClicked(true);
	  }
	  
	  
	  /**
	   * This method is called when the mode has been changed.
	   * 
	   * @param s
	   *          Object The object to which the mode is applied
	   * @param m
	   *          IMode The new mode
	   */
	  public void processModeChange(Object s, IMode m)
	  {
		  // Not currently used
	  }
	  
}
