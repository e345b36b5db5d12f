/*
 * Turns a class-name string into a new Feature bound to the given workflow, comparing the name
 * against a fixed series of keys from MainMenuButtonInfo.A_B_C_D in turn. Each match builds a
 * fresh instance of one concrete feature type. An unmatched name is logged as a configuration
 * message and yields null, as do null arguments.
 */
package onyx.mediamanager.workflow;

import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.editor.features.BlackGenerationFeature;
import onyx.mediamanager.editor.features.CalibrationFeature;
import onyx.mediamanager.editor.features.GreyBalanceProfileFeature;
import onyx.mediamanager.editor.features.GreyBalanceTableFeature;
import onyx.mediamanager.editor.features.ICCFeature;
import onyx.mediamanager.editor.features.ICCRevisedFeature;
import onyx.mediamanager.editor.features.InkLimitsFeature;
import onyx.mediamanager.editor.features.InkRestrictionsFeature;
import onyx.mediamanager.editor.features.RecalibrationFeature;
import onyx.mediamanager.editor.features.VarDotTransitionsFeature;

/**
 *
 * This class creates features
 *
 */
public abstract class FeatureFactory {

  public static Feature getFeature(String className, CustomWorkflow wf)
  {
    // A null name or workflow returns null before any comparison, so className.equals cannot throw
    // here.
    if ( (className == null) || (wf == null) )
    {
      return null;
    }
    Feature feature = null;
    // Comparisons run in order and stop at the first equal key.
    if  ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new BlackGenerationFeature(wf);
    }
    else if ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new CalibrationFeature(wf);
    }
    else if ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new GreyBalanceProfileFeature(wf);
    }
    else if ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new GreyBalanceTableFeature(wf);
    }
    else if  ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new ICCFeature(wf);
    }
    else if  ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new ICCRevisedFeature(wf);
    }
    else if ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new InkLimitsFeature(wf);
    }
    else if  ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new InkRestrictionsFeature(wf);
    }
    else if  ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new RecalibrationFeature(wf);
    }
    else if ( className.equals(MainMenuButtonInfo.A_B_C_D("")) )
    {
      feature = new VarDotTransitionsFeature(wf);
    }
    else
    {
      // An unknown name is logged at config level rather than as an error, and feature stays null.
      ErrorLog.getInstance().logConfig(MainMenuButtonInfo.A_B_C_D("") + className);
    }
    // Null comes back for any unmatched name, so callers must check the result before use.
    return feature;
  }
}
