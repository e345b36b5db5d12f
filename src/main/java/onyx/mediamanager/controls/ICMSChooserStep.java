package onyx.mediamanager.controls;

import onyx.printer.IMode;
import onyx.printer.IModeData;

/**
 * This interface is used as a step control in the wizard to enable selection of the CMS to be used
 * for the device being interrogated or created.
 * 
 */
public interface ICMSChooserStep
{
    /**
     * Interface method to allow the CMSs to be set
     * 
     * @param mode the mode with a list of cms's
     */
    public void setMode(final IMode mode);

    /**
     * Returns the currently chosen CMS
     * 
     * @return the chosen CMS
     */
    public IModeData getCMS();

    /**
     * Interface method to inform chooser of a selection
     * 
     * @param modeData the selected CMSs data
     */
    public void CMSSelected(final IModeData modeData);
}
