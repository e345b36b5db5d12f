package onyx.mediamanager.workflow;

import java.util.ArrayList;
import java.util.List;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.wizard.IWizard;

/**
 * This class represents a feature of a workflow and the steps it contributes.
 *
 */
@LanguageResourceKey("mediamanager/editor/features")
public abstract class Feature {

	/**
	 * The collection of StepInfo objects associated with this feature.
	 */
	protected ArrayList<StepInfo> steps = new ArrayList<StepInfo>();

	protected IWizard workflow;

	/**
	 * Flag indicating whether print was performed before editing this feature.
	 */
	private boolean printPerformed;

	/**
	 * Flag indicating whether this feature is enabled.
	 */
	private boolean enabled = true;

	/**
	 * Constructor for the Feature class.
	 *
	 * @param wf CustomWorkflow the workflow that is using this feature
	 */
	public Feature(CustomWorkflow wf)
	{
		this(wf, false);
	}

	/**
	 * Constructor for the Feature class.
	 *
	 * @param wf CustomWorkflow the workflow that is using this feature
	 * @param printPerformed boolean identify whether print has been performed for this feature
	 */
	public Feature(CustomWorkflow wf, boolean printPerformed)
	{
		this.workflow = wf;
		this.printPerformed = printPerformed;
	}

	/**
	 * Get the steps for this feature.
	 *
	 * @return List the steps (<code>StepInfo</code>);
	 */
	public List<StepInfo> getSteps()
	{
		return steps;
	}

	/**
	 * Get the description of this feature.
	 *
	 * @return String the description
	 */
	public abstract String  getDescription();

	/**
	 * Get the ID of this feature.
	 *
	 * @return String the ID
	 */
	public abstract String getID();
	/**
	 * Get a String representing this feature.
	 *
	 * @return String the description of this feature
	 */
	@Override
	public String toString()
	{
		return getDescription();
	}


	/**
	 *  Return the flag specifying whether print has been performed
	 *

	 * @return boolean indicating whether the print has been performed
	 */
	public boolean isPrintPerformed() {
		return printPerformed;
	}


	/**
	 *
	 *  Set the flag specifying whether print has been performed
	 *
	 * @param printPerformed boolean indicating whether the print has been performed
	 */
	public void setPrintPerformed(boolean printPerformed) {
		this.printPerformed = printPerformed;
	}

	/**
	 * Get the enabled flag for this feature.
	 * @return boolean true if the step should be enabled, else false
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Set the enabled state for this feature. Allows this feature to be
	 * enabled or disabled for processing.
	 * @param enabled boolean true = active, false = inactive
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Override the equality method to check for the same feature ID
	 *
	 * @param obj Object the input object
	 * @return boolean true if the IDs are equal
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this){
			  return true;
		}
		else if (obj instanceof Feature){
	           return   ((Feature)(obj)).getID().equals(this.getID());
		}
		return false;
	}

	/**
	 * Override the hashcode method to re-define equality
	 * @return int  Generated hash code
	 */
	@Override
	public int hashCode()
	{
		  String multiHash = this.getID();
		  return (multiHash == null) ? 0 : multiHash.hashCode();
	}


	  /**
	  * Return the String associated with id
	  * @param id    Identifier of string
	  * @return string id
	  */
	   protected String getString(String id)
	  {
	    return ResourceProvider.Factory.getInstance().getString(Feature.class,id);
	  }
	}
