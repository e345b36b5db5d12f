/*
 * Builds a workflow feature that adds the revised ICC swatch step only when an application
 * property reads as true and the security provider supports the PR3 prerelease feature; otherwise
 * the constructor adds no step of its own.
 */
package onyx.mediamanager.editor.features;

import onyx.framework.security.Definitions.PrereleaseFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.ICCRevisedSwatchStep;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.Feature;
import onyx.mediamanager.workflow.StepInfo;

public class ICCRevisedFeature extends Feature
{
    public ICCRevisedFeature(CustomWorkflow workflow)
    {
        super(workflow);
        String strval = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or any
        // other property value leaves the step out.
        boolean enableICCrevised = Boolean.parseBoolean(strval);
        boolean isPrereleaseFeatureSupported = OnyxSecurityManager.getProvider().isPrereleaseFeatureSupported(PrereleaseFeature.PRERELEASEFEATURE_PR3);
        // Both checks must pass.
        if (enableICCrevised && isPrereleaseFeatureSupported)
        {
            steps.add(new StepInfo(ICCRevisedSwatchStep.getInstance(workflow).getID()));
        }
    }
    /**
     * Returns the descriptions for this feature.
     * 
     * @return Returns the descriptions for this feature.
     */
    public String getDescription()
    {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Returns the ID for this feature.
     * 
     * @return Returns the ID for this feature.
     */
    public String getID()
    {
        return MainMenuButtonInfo.A_B_C_D("");
    }

}
