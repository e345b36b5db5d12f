/*
 * Looks up localized strings and help resources through the resource provider, using this class
 * and its resource-key annotation as the lookup anchor.
 */
package onyx.mediamanager.steps;

import java.io.IOException;
import java.io.InputStream;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.StreamUtils;
import onyx.mediamanager.MainMenuButtonInfo;

@LanguageResourceKey("mediamanager/steps")
public class StepUtils
{
  public static String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(StepUtils.class, key);
  }
  
  public static InputStream getHelp(String key)
  {
    return ResourceProvider.Factory.getInstance().getStream(StepUtils.class, key);
  }
  
  /**
   * Reads the whole help stream into a string. When reading fails, or the resource is missing and
   * a NullPointerException results, it logs an error ending in the key and returns the initial
   * value.
   */
  public static String getHelpAsString(String key)
  {
    InputStream is = getHelp(key);
    String helpText = MainMenuButtonInfo.A_B_C_D("");
    try
    {
      helpText = StreamUtils.readInputStream(is);
    }
    catch (IOException e)
    {
      ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("Vpdbia'th*genj/hv~c4x{yd~xo\"=") + key);
    }
    catch (NullPointerException e)
    {
      ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("Vpdbia'th*mccj/hv~c4x{yd~xo\"=") + key);
    }
    return helpText;
  }
}
