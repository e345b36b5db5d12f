/*
 * Builds the feature list for a create-media workflow definition. The constructor fills the
 * inherited features list in a fixed order. Four features come first for every workflow. Then it
 * adds either the ICC feature, plus a revised ICC feature when a prerelease switch and the
 * security provider both allow it, or the three non-ICC features for black generation and grey
 * balance. getName returns a localized label and getType reports CREATE_MEDIA.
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
 * This definition is used for all workflows created using Create Media. 
 */
@LanguageResourceKey ("mediamanager/editor")
public class CreateMediaWorkflowDefinition extends WorkflowDefinition
{
    public CreateMediaWorkflowDefinition (CustomWorkflow workflow)
    {
        super (workflow);
        
        // These four are added for ICC and non-ICC workflows alike. List order is the order
        // getFeatures returns and getAsDocumentElement writes out.
        features.add (new VarDotTransitionsFeature (workflow));
        features.add (new InkRestrictionsFeature (workflow));
        features.add (new CalibrationFeature (workflow));
        features.add (new InkLimitsFeature (workflow));
        
        if (workflow.isICCWorkflow ())
        {
            features.add (new ICCFeature (workflow));
            
            // Reads an application property with a fallback value. Boolean.parseBoolean yields
            // true only for the text "true", in any letter case, so null or any other text leaves
            // this false.
            boolean pr3Enabled = Boolean.parseBoolean (OnyxApp.getProperty (MainMenuButtonInfo.A_B_C_D ("bcbwgkju}W~e\u007fgid\u0080gNa}{b"),
                MainMenuButtonInfo.A_B_C_D ("gaoqb")));
            boolean pr3Supported = OnyxSecurityManager.getProvider ().isPrereleaseFeatureSupported (PrereleaseFeature.PRERELEASEFEATURE_PR3);
            
            // Both the property and the security provider must agree. The revised feature is added
            // after ICCFeature, not in place of it.
            if (pr3Enabled && pr3Supported)
            {
                features.add (new ICCRevisedFeature (workflow));
            }
        }
        else
        {
            // Non-ICC workflows get these three instead of any ICC feature.
            features.add (new BlackGenerationFeature (workflow));
            features.add (new GreyBalanceProfileFeature (workflow));
            features.add (new GreyBalanceTableFeature (workflow));
        }
    }
    
    @Override
    public String getName ()
    {
        // The label is looked up through getString, so it comes from the localized resources for
        // this class.
        return getString (MainMenuButtonInfo.A_B_C_D ("dthcqaZknndkTjl}t"));
    }
    
    @Override
    public WorkflowType getType ()
    {
        return WorkflowType.CREATE_MEDIA;
    }
    
    private String getString (String key)
    {
        return ResourceProvider.Factory.getInstance ().getString (getClass (),key);
    }
}
