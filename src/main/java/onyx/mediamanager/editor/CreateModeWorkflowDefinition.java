/*
 * Builds the feature list for a create-mode workflow definition, then reports CREATE_MODE as its
 * type and a localized label as its name. The constructor appends four common features, then
 * branches on the workflow's ICC flag. ICC workflows get ICCFeature, and also ICCRevisedFeature
 * when a prerelease property parses as true and the security provider supports the PR3 prerelease
 * feature. Other workflows get black generation and the two grey balance features. The resulting
 * list order is what callers of getFeatures and the XML export see.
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
 * This definition is used for all workflows created using Create Mode. 
 */
@LanguageResourceKey ("mediamanager/editor")
public class CreateModeWorkflowDefinition extends WorkflowDefinition
{
    public CreateModeWorkflowDefinition (CustomWorkflow workflow)
    {
        super (workflow);

        // Common to both branches and always at the head of the list.
        features.add(new VarDotTransitionsFeature (workflow));
        features.add(new InkRestrictionsFeature (workflow));
        features.add(new CalibrationFeature (workflow));
        features.add (new InkLimitsFeature (workflow));
        
        if(workflow.isICCWorkflow ()) // The non-ICC case is handled in the "else" below.
        {
            features.add (new ICCFeature (workflow));
            
            // Property text other than "true", ignoring case, including a missing value, gives
            // false here.
            boolean pr3Enabled = Boolean.parseBoolean (OnyxApp.getProperty (MainMenuButtonInfo.A_B_C_D ("bcbwgkju}W~e\u007fgid\u0080gNa}{b"),
                MainMenuButtonInfo.A_B_C_D ("gaoqb")));
            boolean pr3Supported = OnyxSecurityManager.getProvider ().isPrereleaseFeatureSupported (PrereleaseFeature.PRERELEASEFEATURE_PR3);
            
            // Needs both the property switch and provider support. ICCRevisedFeature then sits
            // right after ICCFeature in the list.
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
        // Looked up via the class-keyed resource provider, like the other labels in this package.
        return getString (MainMenuButtonInfo.A_B_C_D ("dthcqaZkhnpUii~m"));
    }
    
    @Override
    public WorkflowType getType ()
    {
        return WorkflowType.CREATE_MODE;
    }
    
    private String getString (String key)
    {
        return ResourceProvider.Factory.getInstance ().getString (getClass (),key);
    }
}
