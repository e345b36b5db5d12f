/*
 * Creates and holds the single licence provider for the HL hardware key, backed by a
 * HardwareKey_HL. getInstance builds it on first use. The constructor initializes the key and
 * marks the provider loaded only when parseKeyData reports success; otherwise it records an
 * expired or failed state and drops the key. load reports whether that instance ended up loaded.
 * unload cleans up the key and clears the instance, so the next getInstance runs the whole
 * initialization again.
 */
package onyx.security.provider.haspsrm;

import onyx.framework.security.Definitions;
import onyx.security.features.SoftwareKeyFeatures;

public final class HaspSrmProvider_HL extends HaspJavaSrmProvider
{
  protected static HaspSrmProvider_HL instance = null;

  private HaspSrmProvider_HL()
  {
    // getInstance already holds this class lock when the constructor runs, so this block re-enters
    // the same lock.
    synchronized (HaspSrmProvider_HL.class)
    {
      try
      {

        // Creates the key object for this provider.
        key = new HardwareKey_HL(SoftwareKeyFeatures.A_B_C_D(""));

        // On a failed initialize, key is set to null on both branches, so later null checks on key
        // see no usable key.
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

        // Only an initialized key reaches parsing. Any result other than LICENSE_ERR_SUCCESS
        // leaves the provider unloaded and drops the key.
        parseKeyData();
        if (getLastLicenseError().equals(Definitions.LicenseError.LICENSE_ERR_SUCCESS))
        {
          isLoaded.set(true);
        }
        else
        {
          isLoaded.set(false);
          key = null;
        }
      }
      finally
      {
        // Runs on every exit, including the early return and any thrown exception, so initializing
        // is always cleared.
        initializing = false;
      }
    }
  }

  @Override
  public Definitions.LicenseProvider getProductType() throws SecurityException
  {
    return Definitions.LicenseProvider.LICENSEPROVIDER_SRM_HW;
  }

  public static synchronized HaspSrmProvider_HL getInstance()
  {
    // Initializes the unique instance of this class.
    if (instance == null)
        instance = new HaspSrmProvider_HL();

      return instance;
  }

  public static boolean load()
  {
    boolean returnValue = true;
    HaspSrmProvider_HL tmpProvider = HaspSrmProvider_HL.getInstance();

    if (tmpProvider == null || !tmpProvider.isLoaded.get())
        returnValue = false;

    return returnValue;
  }

  public static synchronized void unload()
  {
    if (instance != null)
    {
      if (instance.key != null)
      {
        // The key is cleaned up before instance is cleared, and a later getInstance builds a new
        // provider with a newly initialized key.
        instance.key.cleanup();
      }

      instance = null;
    }
  }

  public int getNumAvailRips()
  {
    return getNumRips();
  }

  public int getRipLicenses(int amount)
  {
    return amount;
  }

  @Override
  public boolean containsLicenseError(
          Definitions.LicenseError errToSearch) throws SecurityException
  {

    return false;
  }

    @Override
    public Definitions.LicenseError activateLicense(String newLicense) throws SecurityException
    {
        return null;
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
}
