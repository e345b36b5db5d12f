/*
 * Recalibrate-type workflow definition whose features list holds exactly one entry, a
 * RecalibrationFeature built from the given workflow. getName looks up a localized label through
 * ResourceProvider, keyed by this class, and getType reports RECALIBRATE.
 */
package onyx.mediamanager.editor;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.editor.features.RecalibrationFeature;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow.WorkflowType;

/**
 * This definition is used for all workflow which contain only the single 
 * Recalibration feature. 
 */
@LanguageResourceKey ("mediamanager/editor")
public class RecalibrationWorkflowDefinition extends WorkflowDefinition
{
    public RecalibrationWorkflowDefinition (CustomWorkflow workflow)
    {
        super (workflow);
        
        features.add (new RecalibrationFeature (workflow));
    }
    
    @Override
    public String getName ()
    {
        return getString (MainMenuButtonInfo.A_B_C_D ("sebcimevj~decSkkds"));
    }
    
    @Override
    public WorkflowType getType ()
    {
        return WorkflowType.RECALIBRATE;
    }
    
    private String getString (String key)
    {
        // The lookup uses the runtime class, so a subclass would resolve keys against its own
        // class.
        return ResourceProvider.Factory.getInstance ().getString (getClass (),key);
    }
}
