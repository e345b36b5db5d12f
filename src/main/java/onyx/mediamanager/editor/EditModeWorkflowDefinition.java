/*
 * Builds the feature list for an edit-mode workflow definition and reports EDIT_MODE as its type.
 * Construction appends four shared features, then chooses by the workflow's ICC flag. ICC gets
 * ICCFeature, and ICCRevisedFeature when a prerelease property parses as true and the provider
 * supports PR3. Non-ICC gets black generation plus grey balance profile and table features.
 * getName returns a label from the localized resources keyed by this class.
 */
package onyx.mediamanager.editor;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions.PrereleaseFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.editor.features.BlackGenerationFeature;
import onyx.mediamanager.editor.features.CalibrationFeature;
import onyx.mediamanager.editor.features.GreyBalanceProfileFeature;
import onyx.mediamanager.editor.features.GreyBalanceTableFeature;
import onyx.mediamanager.editor.features.ICCFeature;
import onyx.mediamanager.editor.features.ICCRevisedFeature;
import onyx.mediamanager.editor.features.InkLimitsFeature;
import onyx.mediamanager.editor.features.InkRestrictionsFeature;
import onyx.mediamanager.editor.features.VarDotTransitionsFeature;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow.WorkflowType;

/**
 * This definition is used for all workflows created using Edit Mode. 
 */
@LanguageResourceKey ("mediamanager/editor")
public class EditModeWorkflowDefinition extends WorkflowDefinition
{
    public EditModeWorkflowDefinition (CustomWorkflow workflow)
    {
        super (workflow);
        
        // Shared features, added first whatever the ICC flag says.
        features.add(new VarDotTransitionsFeature (workflow));
        features.add(new InkRestrictionsFeature (workflow));
        features.add(new CalibrationFeature (workflow));
        features.add (new InkLimitsFeature (workflow));
        
        if (workflow.isICCWorkflow ())
        {
            features.add (new ICCFeature (workflow));
            
            // A missing property takes the fallback value. Anything but "true", ignoring case,
            // parses as false.
            boolean pr3Enabled = Boolean.parseBoolean (OnyxApp.getProperty (MainMenuButtonInfo.A_B_C_D ("bcbwgkju}W~e\u007fgid\u0080gNa}{b"),
                MainMenuButtonInfo.A_B_C_D ("gaoqb")));
            boolean pr3Supported = OnyxSecurityManager.getProvider ().isPrereleaseFeatureSupported (PrereleaseFeature.PRERELEASEFEATURE_PR3);
            
            // Both conditions are needed. When they hold, the revised feature follows ICCFeature
            // rather than replacing it.
            if (pr3Enabled && pr3Supported)
            {
                features.add (new ICCRevisedFeature (workflow));
            }
        }
        else
        {
            features.add (new BlackGenerationFeature (workflow));
            features.add (new GreyBalanceProfileFeature (workflow));
            features.add (new GreyBalanceTableFeature (workflow));
        }
    }
    
    @Override
    public String getName ()
    {
        // Label text comes from the class-keyed resource lookup in getString.
        return getString (MainMenuButtonInfo.A_B_C_D ("fflx\\ijdnWoo\u0080o"));
    }
    
    @Override
    public WorkflowType getType ()
    {
        return WorkflowType.EDIT_MODE;
    }
    
    private String getString (String key)
    {
        return ResourceProvider.Factory.getInstance ().getString (getClass (),key);
    }
}
