package onyx.mediamanager.workflow;

import onyx.mediamanager.MainMenuButtonInfo;

/**
 * Describes a dependency on a step and whether it is required.
 */
public class Dependency {
	
	private String stepName;
	private boolean required;
	
	/**
	 * Constructor for the Dependency class.
	 * 
	 * @param theName String the name of the step
	 * @param isRequired boolean true if the step this dependency identifies is required, 
	 *  else false
	 */	
	public Dependency(String theName, boolean isRequired)
	{
		stepName = theName;
		required = isRequired;
	}
	
	/**
	 * Get the name of the step identified by this dependency.
	 * @return String the name
	 */	
	public String getStepName()
	{
		return stepName;
	}
	
	/**
	 * Set the name of the step identified by this dependency.
	 * @param name String the name
	 */	
	public void setStepName(String name) {
		stepName = name;
	}
	
	/**
	 * Set this dependency as required.
	 * @param required boolean true = required, false = optional
	 */
	public void setRequired(boolean required){
		this.required = required;	
	}
	
	/**
	 * Get this dependency's required status.
	 * @return boolean true if the dependency is required, else false
	 */
	public boolean isRequired()
	{
		return required;
	}
	
	/**
	 * Get a String representing the dependency.
	 * @return String string representation of the dependency
	 */
	@Override
	public String toString()
	{
		return stepName +
				          MainMenuButtonInfo.A_B_C_D("") +
				          (required ? MainMenuButtonInfo.A_B_C_D("") : MainMenuButtonInfo.A_B_C_D("")) +
				          MainMenuButtonInfo.A_B_C_D("") +
		          MainMenuButtonInfo.A_B_C_D("");  
	}
}
