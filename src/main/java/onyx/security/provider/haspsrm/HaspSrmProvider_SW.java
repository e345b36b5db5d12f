/*
 * Provides the software-key HASP licence provider, backed by a HardwareKey_SW, and reports its
 * expiration date. The constructor initializes and parses the key like the hardware providers. It
 * records no licence error for the expired case and does not drop the key when parsing fails.
 * getLicenseExpirationDate reads the LICENSE feature: for trial or perpetual licences it computes
 * an end time from the feature's start and total time and packs it as a calendar date, and for any
 * other type it uses the inherited result. Access is meant to go through getInstance, load and
 * unload.
 */
package onyx.security.provider.haspsrm;

import Aladdin.HaspTime;

import java.util.Date;

import onyx.framework.security.Definitions;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

public final class HaspSrmProvider_SW extends HaspJavaSrmProvider
{

  protected static HaspSrmProvider_SW instance = null;

  public HaspSrmProvider_SW()
  {
    synchronized (HaspSrmProvider_SW.class)
    {
      try
      {
        key = new HardwareKey_SW(SoftwareKeyFeatures.A_B_C_D(""));
        if (!key.initialize())
        {
          // Error code 41 gives a loaded, expired provider, but here no LICENSE_ERR_EXPIREDDATE
          // entry is added to errorList.
          if(key.getLastError() == 41)
          {
            licenseSerial = key.serialNumber;
            // Marks the provider as loaded but expired.
            isLoaded.set(true);
            expired = true;
          }
          else
          {
            isLoaded.set(false);
          }

          key = null;

          return;
        }

        parseKeyData();

        // A non-success parse result leaves isLoaded at whatever value it already had and keeps
        // the key.
        if (getLastLicenseError().equals(Definitions.LicenseError.LICENSE_ERR_SUCCESS))
        {
          isLoaded.set(true);
        }
      }
      finally
      {
        initializing= false;
      }
    }
  }

  @Override
  public Definitions.LicenseProvider getProductType() throws onyx.framework.jni.exceptions.SecurityException
  {
    return Definitions.LicenseProvider.LICENSEPROVIDER_SRM_SW;
  }

  @Override
  public int getLicenseExpirationDate()
          throws onyx.framework.jni.exceptions.SecurityException
  {
    int year = 0, month = 0, day = 0;
    int intDate = 0;

    // If initialize failed, key is null. KeyFeature then skips its lookup, its licence type stays
    // null, and the inherited date is returned.
    KeyFeature licenseInfo = new KeyFeature(key, FeatureDefinition.LICENSE);

    Date d = new Date();
    long todayTime = d.getTime() / 1000;

    if (licenseInfo != null && (licenseInfo.isTrial() || licenseInfo.isPerpetual()))
    {
      long endDate = 0;

      if(licenseInfo.isExpired() )
      {
        endDate = 0;
      }
      else
      {
        // The end time is start plus total time in seconds. An expired feature forces 0, which
        // never passes the comparison with the current time below.
        endDate = (int) (licenseInfo.getStartTime() + licenseInfo.getTotalTime());
      }

      // A future end time is turned into a calendar date. For example, month 3 and day 9 add 3*256
      // + 9 = 777 to year*65536.
      if(endDate > todayTime)
      {
        HaspTime timer = new HaspTime((int)endDate);
        year = timer.getYear();
        month = timer.getMonth();
        day = timer.getDay();

        // Packs the date as year << 16 | month << 8 | day.
        intDate = (((year << 0x10) + (month << 0x8)) + day);
      }
      else
      {
        // A past end time, or 0 for an expired feature, is returned as the raw value and not as a
        // packed date.
        intDate = (int) endDate;
      }
    }
    else
    {
      intDate = super.getLicenseExpirationDate();
    }

    return intDate;
  }

  public static synchronized HaspSrmProvider_SW getInstance()
  {
    // Initializes the unique instance of this class.
    if (instance == null)
      instance = new HaspSrmProvider_SW();

    return instance;
  }

  public static boolean load()
  {
    boolean returnValue = true;
    HaspSrmProvider_SW tmpProvider = HaspSrmProvider_SW.getInstance();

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
    public Definitions.LicenseError activateLicense(String newLicense) throws SecurityException
    {
        return null;
    }

  @Override
  public Definitions.LicenseError generateLicenseFile(String passPhrase,
                                                      String inputString)
  {
    return null;
  }

}
