package onyx.mediamanager.controls;

import onyx.printer.IMode;

/**
 * This interface is a CMS step in the wizard. It enables going to the next step
 * 
 */
public interface ICMSStep
{
    /**
     * Sets the mode for this step
     * 
     * @param mode the mode to use
     */
    public void setMode(final IMode mode);

    /**
     * Signal that we are done with the process allowing the next step to occur
     */
    public void setCMSStepComplete();
}
