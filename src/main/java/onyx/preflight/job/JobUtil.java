package onyx.preflight.job;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

@LanguageResourceKey("preflight/job")
public class JobUtil {
   /**
    * Get a localized string with the given key
    * @param key the key of the string
    * @return the localized string
    */
   protected static String getString(String key) {
      // Looks up keys in the resource bundle named by the LanguageResourceKey on this class.
      return ResourceProvider.Factory.getInstance().getString(JobUtil.class, key);
   }
}
