/*
 * Provides the network HASP licence provider as a single instance backed by a HardwareKey_Net, and
 * hands out concurrent licences as feature handles on that key. The constructor initializes the
 * key, parses its data, and counts the provider as loaded on success or on a wrong-version result,
 * which is also logged. getLicenses and releaseLicenses take or return handles one at a time up to
 * a requested amount. getMaxLicense and getNumAvailLicenses read the concurrency and login counts
 * for a feature from session info that needs no login. unload cleans up the key so a later
 * getInstance starts over.
 */
package onyx.security.provider.haspsrm;

import Aladdin.Hasp;

import onyx.framework.security.Definitions;
import onyx.framework.utils.ErrorLog;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

public final class HaspSrmProvider_Net extends HaspJavaSrmProvider
{

  protected static HaspSrmProvider_Net instance = null;

  private HaspSrmProvider_Net()
  {
    synchronized (HaspSrmProvider_Net.class)
    {
      try
      {
        key = new HardwareKey_Net(SoftwareKeyFeatures.A_B_C_D(""));

        // A failed initialize nulls key on both branches, and code 41 alone yields a
        // loaded-but-expired provider.
        if (!key.initialize())
        {
          if (key.getLastError() == 41)
          {
            licenseSerial = key.serialNumber;
            // Marks the provider as loaded but expired.
            isLoaded.set(true);
            expired = true;
            errorList.add(Definitions.LicenseError.LICENSE_ERR_EXPIREDDATE);
            key.setLastError(41);
          }
          else
          {
            isLoaded.set(false);
          }

          key = null;
          return;
        }

        parseKeyData();
        // Unlike the HL provider, a wrong-version result still counts as loaded. For any other
        // parse result this block neither sets isLoaded nor drops the key.
        if ((getLastLicenseError().equals(Definitions.LicenseError.LICENSE_ERR_SUCCESS)) ||
            (getLastLicenseError().equals(Definitions.LicenseError.LICENSE_ERR_WRONGVERSION)))
        {
          if(getLastLicenseError().equals(Definitions.LicenseError.LICENSE_ERR_WRONGVERSION))
          {
            ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D(""));
          }
          isLoaded.set(true);
        }
      }
      finally
      {
        initializing= false;
      }
    }
  }

  /**
   * The reading options are not consulted; the no-argument overload passes READING_OPT_NONE to
   * this method.
   */
  @Override
  public Definitions.LicenseProvider getProductType(Definitions.ReadingOptions options)
          throws onyx.framework.jni.exceptions.SecurityException
  {
    return Definitions.LicenseProvider.LICENSEPROVIDER_SRM_NET;
  }

  @Override
  public Definitions.LicenseProvider getProductType() throws onyx.framework.jni.exceptions.SecurityException
  {
    return getProductType(Definitions.ReadingOptions.READING_OPT_NONE);
  }

  @Override
  public int getLicenses(Definitions.Application application, int amount) throws SecurityException
  {
    int result = 0;

    // The feature is looked up before key is checked, so the lookup runs even when no key is
    // available.
    FeatureDefinition feature = findFeature(Definitions.Application.get(application));
    if(key != null)
    {
      int i = 0;
      // Acquires one handle per pass and stops at the first null handle. For example, amount 3
      // with the third acquisition failing returns 2.
      while((i < amount)
              && (key.getFeatureHandle(feature) != null))
      {
          ++i;
      }

      result = i;
      // The key's last error is recorded after every attempt, even when all requested handles were
      // obtained.
      errorList.add(key.GetLastKeyError());
    }
    else
    {
      errorList.add(Definitions.LicenseError.LICENSE_ERR_BADKEY);
    }

    return result;
  }

  @Override
  public int releaseLicenses(Definitions.Application application, int amount) throws SecurityException
  {
    int result = 0;

    FeatureDefinition feature = findFeature(Definitions.Application.get(application));
    if(key != null)
    {
      int i = 0;
      // Stops at the first failed release and returns how many succeeded. With no key it returns 0
      // and, unlike getLicenses, records no error.
      while ((i < amount)
              && (key.releaseFeatureHandle(feature)))
      {
          ++i;
      }

      result = i;
    }

    return result;
  }

  @Override
  public int getMaxLicense(Definitions.Application app) throws SecurityException
  {

    FeatureDefinition feature = findFeature(Definitions.Application.get(app));
    int rips = 0;
    Hasp hw = new Hasp(feature.getId());

    if(hw != null && key != null)
    {
        // The session info is fetched without logging in. Only after GetRealSessionInfo accepts it
        // are the key's numConcurrent and numLogins strings read.
        String info = key.getNonLoginInfo(hw, feature.getId());
        if (info != null && key.GetRealSessionInfo(info))
        {
            // Both counts must be non-empty even though only the concurrent count is returned. In
            // every other case the result stays 0.
            if (!(key.numConcurrent.isEmpty())
                && !(key.numLogins.isEmpty()))
            {
                rips = Integer.parseInt(
                    key.numConcurrent);
            }
        }
    }

    return rips;
  }

  @Override
  public int getNumAvailLicenses(Definitions.Application app) throws SecurityException
  {

    FeatureDefinition feature = findFeature(Definitions.Application.get(app));
    int rips = 0;
    Hasp hw = new Hasp(feature.getId());

    if(hw != null && key != null)
    {
        String info = key.getNonLoginInfo(hw, feature.getId());
        if (info != null && key.GetRealSessionInfo(info))
        {
            if (!(key.numConcurrent.isEmpty())
                && !(key.numLogins.isEmpty()))
            {
                // Free licences are concurrent minus logged-in. For example, numConcurrent "10"
                // and numLogins "4" give 6.
                rips = Integer.parseInt(
                    key.numConcurrent) -
                    Integer.parseInt(key.numLogins);
            }
        }
    }

    return rips;
  }

  public static synchronized HaspSrmProvider_Net getInstance()
  {
    // Initializes the unique instance of this class.
    if (instance == null)
      instance = new HaspSrmProvider_Net();

    return instance;
  }

  public static boolean load()
  {
    boolean returnValue = true;
    HaspSrmProvider_Net tmpProvider = HaspSrmProvider_Net.getInstance();

    if (tmpProvider == null || !tmpProvider.isLoaded.get())
      returnValue = false;

    return returnValue;
  }

  public static synchronized void unload()
  {
    // The key is cleaned up before instance is cleared, and the next getInstance builds and
    // initializes a new provider.
    if (instance != null)
    {
      if (instance.key != null)
      {
        instance.key.cleanup();
      }

      instance = null;
    }
  }

  @Override
  public boolean containsLicenseError(
          Definitions.LicenseError errToSearch) throws SecurityException
  {

    return false;
  }

  @Override
  public boolean isTrial() throws SecurityException
  {
    return false;
  }

  @Override
  public Definitions.LicenseError generateLicenseFile(String passPhrase,
                                                      String inputString)
  {
    return null;
  }

    @Override
    public Definitions.LicenseError activateLicense(String newLicense) throws SecurityException
    {
        return null;
    }

}
