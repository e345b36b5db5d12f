/*
 * Builds the feature list for an edit-media workflow definition. The constructor first adds the
 * variable-dot, ink restriction, calibration and ink limit features. An ICC workflow then gets
 * ICCFeature, followed by ICCRevisedFeature only if a prerelease property reads true and the
 * security provider supports PR3. A non-ICC workflow gets the black generation and both grey
 * balance features instead. getName resolves a localized label and getType returns EDIT_MEDIA.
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
 * This definition is used for all workflows created using Edit Media. 
 */
@LanguageResourceKey ("mediamanager/editor")
public class EditMediaWorkflowDefinition extends WorkflowDefinition
{
    public EditMediaWorkflowDefinition (CustomWorkflow workflow)
    {
        super (workflow);
        
        // These come before either branch's features, so they lead the list for every edit-media
        // workflow.
        features.add (new VarDotTransitionsFeature (workflow));
        features.add (new InkRestrictionsFeature (workflow));
        features.add (new CalibrationFeature (workflow));
        features.add (new InkLimitsFeature (workflow));
        
        if (workflow.isICCWorkflow ())
        {
            features.add (new ICCFeature (workflow));
            
            // Falls back to a default when the property is absent. Only "true", ignoring case,
            // parses to true.
            boolean pr3Enabled = Boolean.parseBoolean (OnyxApp.getProperty (MainMenuButtonInfo.A_B_C_D ("bcbwgkju}W~e\u007fgid\u0080gNa}{b"),
                MainMenuButtonInfo.A_B_C_D ("gaoqb")));
            boolean pr3Supported = OnyxSecurityManager.getProvider ().isPrereleaseFeatureSupported (PrereleaseFeature.PRERELEASEFEATURE_PR3);
            
            // Adds the revised ICC feature on top of ICCFeature, never without it, since this sits
            // inside the ICC branch.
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
        // Resolved through getString against this class's localized resources.
        return getString (MainMenuButtonInfo.A_B_C_D ("fflx\\iddbiVpj\u007fn"));
    }
    
    @Override
    public WorkflowType getType ()
    {
        return WorkflowType.EDIT_MEDIA;
    }
    
    private String getString (String key)
    {
        return ResourceProvider.Factory.getInstance ().getString (getClass (),key);
    }
}
