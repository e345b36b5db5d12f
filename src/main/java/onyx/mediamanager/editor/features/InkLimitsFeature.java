package onyx.mediamanager.editor.features;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.InkLimitsSwatchStep;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.Feature;
import onyx.mediamanager.workflow.StepInfo;

public class InkLimitsFeature extends Feature
{
    public InkLimitsFeature(CustomWorkflow workflow)
    {
        super(workflow);
        steps.add(new StepInfo(InkLimitsSwatchStep.getInstance(workflow).getID()));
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
        return MainMenuButtonInfo.A_B_C_D("JpjPnipt|");
    }

}
