package onyx.mediamanager.editor.features;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.GreyBalanceProfileStep;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.Feature;
import onyx.mediamanager.workflow.StepInfo;

public class GreyBalanceProfileFeature extends Feature
{
    public GreyBalanceProfileFeature(CustomWorkflow workflow)
    {
        super(workflow);
        StepInfo si = new StepInfo(GreyBalanceProfileStep.getInstance(workflow).getID());
        steps.add(si);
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
