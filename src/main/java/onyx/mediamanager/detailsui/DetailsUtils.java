package onyx.mediamanager.detailsui;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * The annotation names the bundle that getString reads from.
 */
@LanguageResourceKey("mediamanager/detailsui")
public class DetailsUtils
{
  /*
   * Returns the localized String from the property resource bundle.
   */
  public static String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(DetailsUtils.class,key);
  }
}
