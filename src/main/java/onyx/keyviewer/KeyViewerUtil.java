/*
 * Builds the key-viewer display by reading a license provider and turning what it reports into
 * trees of KeyItem: a label, a canScroll flag, an optional value and child items. Each public
 * builder reads one area of the key. Some return a header item whose children are only the
 * features the key grants, plus numeric limits and concurrency counts; others return null when the
 * area's application or feature is absent, and getJobTypes, getGeneralOptions,
 * getPrinterGroupPermissions and getSupportedPrinters always return an item. Private helpers
 * format the version, serial number, serial type and expiration values for getBaseKeyOptions. The
 * class has no fields, so the builders share no state and may be called in any order.
 */
package onyx.keyviewer;

import static onyx.framework.security.Definitions.Application.*;
import static onyx.framework.security.Definitions.CutterSupport.*;
import static onyx.framework.security.Definitions.GlobalFeature.*;
import static onyx.framework.security.Definitions.JobType.*;
import static onyx.framework.security.Definitions.LayoutFeature.*;
import static onyx.framework.security.Definitions.LicenseLimits.*;
import static onyx.framework.security.Definitions.LicenseProvider.*;
import static onyx.framework.security.Definitions.LicenseType.*;
import static onyx.framework.security.Definitions.PreflightFeature.*;
import static onyx.framework.security.Definitions.ProductVersion.*;
import static onyx.framework.security.Definitions.ReadingOptions.*;
import static onyx.framework.security.Definitions.ServerFeature.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.IProvider;
import onyx.framework.security.PrinterID;
import onyx.framework.utils.fparse.FParse;
import onyx.security.provider.haspEx.HaspProvider;

/**
 * Labels come from KeyDate.A_B_C_D resource IDs, and getString looks up translated text with
 * KeyViewerUtil.class as its scope.
 */
@LanguageResourceKey("keyviewer")
public class KeyViewerUtil
{
   //
   // Return the Serial Number visible text
   //
   public static String getSerialNumber(KeyItem parent)
   {
      // A null tree gives null rather than throwing, so a caller can pass a section builder's null
      // result straight in.
      if (parent == null)
         return null;

      // The search is depth-first and checks this node before its children, so the first match in
      // pre-order wins. The cast throws ClassCastException if the matching item holds a non-String
      // value.
      if (parent.getResourceID().equalsIgnoreCase(KeyDate.A_B_C_D("")))
         return (String)parent.getValue();

      // A leaf with no child list ends this branch of the search.
      if (parent.getKeyItems() != null)
      {
         for (KeyItem item : parent.getKeyItems())
         {
            // The argument's static type is KeyItem, so this calls the public overload
            // recursively, not the private HaspProvider one.
            String ret = KeyViewerUtil.getSerialNumber(item);
            // A matching item whose value is null counts as not found, and the search goes on to
            // later siblings.
            if (ret != null)
            {
               return ret;
            }
         }
      }

      return null;
   }

   /**
    * Central filter for feature rows: false flags are dropped, so a section lists only what the
    * key grants.
    */
   private static void addKeyItem(KeyItem parent, String resID, boolean canScroll, Object value)
   {
      // Any non-Boolean value is added unchanged, including an Integer 0 and null, because null
      // fails the instanceof test.
      if (value instanceof Boolean)
      {
         // Autoboxing compares against Boolean.TRUE, and the child stores the literal true rather
         // than the caller's object.
         if (value.equals(true))
            parent.addKeyItem(new KeyItem(resID, canScroll, true));
      }
      else
         parent.addKeyItem(new KeyItem(resID, canScroll, value));
   }

   /**
    * Builds the flat summary list in a fixed display order: product name, version, serial number,
    * serial type, product ID, expiration or trial length, HASP4 update count, printer count,
    * pooled group limits, RIP count, subscription date and license location. Several rows are
    * conditional, so positions in the list are not stable across keys.
    */
   public static ArrayList<KeyItem> getBaseKeyOptions(HaspProvider provider)
   {
      ArrayList<KeyItem> bases = new ArrayList<KeyItem>();

      String productName = provider.getKeyProductName();
      // The product-name row is left out when the provider reports null or an empty name.
      if (productName != null && !productName.isEmpty())
         bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, productName)); // product name

      // version
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, KeyViewerUtil.getProductVersion(provider)));

      // serial number
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, KeyViewerUtil.getSerialNumber(provider)));

      // Serial Number type
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, KeyViewerUtil.getSerialNumberType(provider)));

      // product ID
      String productID = provider.getProductID(READING_OPT_KEYVIEWER);
      // An empty product ID adds no row. replaceAll treats its first argument as a regular
      // expression and gives '$' and '\' special meaning in its second.
      if (productID.length() > 0)
      {
         productID = productID.replaceAll(KeyDate.A_B_C_D(""), KeyDate.A_B_C_D(""));
         bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, productID));
      }

      // Serial number expiration date
      if (provider.getLicenseExpirationDate(READING_OPT_KEYVIEWER) == 0 && provider.getLicenseType(READING_OPT_KEYVIEWER) == Definitions.LicenseType.LICENSETYPE_TRIAL)
      {
         // This branch runs only for a trial license with no expiration date, so the row shows the
         // trial length instead of a date.
         int trialTime = provider.getLicenseTotalTime();
         // Integer division treats the total as seconds and truncates to whole days. For example,
         // 1,296,000 becomes 21,600 minutes, then 360 hours, then 15 days, while 100,000 seconds
         // gives 1.
         trialTime = (((trialTime / 60) / 60) / 24);
         // The day count fills the translated pattern returned by getString.
         bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, String.format(getString(KeyDate.A_B_C_D("")), trialTime)));
      }
      else
      {
         // Any other case, including non-trial keys with a zero date, shows a KeyDate;
         // getExpireDate may turn a zero date into KeyDate.Perpetual_Date.
         KeyDate date = getExpireDate(provider);
         bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, date));
      }

      // For HASP4 keys only: number of updates remaining.
      if (provider.getProductType(READING_OPT_KEYVIEWER) == LICENSEPROVIDER_HASP4)
         bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, provider.getUpdateCount()));

      // The printer limit is added unconditionally, even when it is zero.
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, provider.getMaxLicensePrinters()));

      // SRM keys: show the pooled printer connection group limits
      Definitions.LicenseProvider prov = (Definitions.LicenseProvider)provider.getProductType();
      // Only the three LICENSEPROVIDER_SRM types carry pooled printer connection groups, so other
      // keys skip these rows.
      if (prov == LICENSEPROVIDER_SRM_HW || prov == LICENSEPROVIDER_SRM_SW || prov == LICENSEPROVIDER_SRM_NET)
      {
         int pool0 = provider.getMaxLicense(APPLICATION_PRINTCONNGROUPA);
         int pool1 = provider.getMaxLicense(APPLICATION_PRINTCONNGROUPB);
         provider.getMaxLicense(APPLICATION_PRINTCONNGROUPC);

         // A pool limit of zero or less adds no row, so a key with only group B shows a single
         // pool row.
         if (pool0 > 0)
         {
            bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, pool0));
         }

         if (pool1 > 0)
         {
            bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, pool1));
         }
      }

      // The RIP count row is always present.
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, provider.getNumRips()));

      // Get the subscription expiration date
      int subscription = provider.getSubscriptionExpiration();
      // A zero subscription value means none is set, and no row is added.
      if (subscription != 0)
      {
         bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, new KeyDate(subscription)));
      }
      
      // The license location row appears only for LICENSEPROVIDER_SRM_NET keys whose location
      // string is not empty.
      if(((Definitions.LicenseProvider)provider.getProductType() == LICENSEPROVIDER_SRM_NET) && !provider.getLicenseLocation().isEmpty())
      {
        bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, provider.getLicenseLocation())); // License location
      }
      
      return bases;
   }

   /**
    * Get a KeyItem list holding the Serial Number Type
    */
   public static ArrayList<KeyItem> getSerialNumType(HaspProvider provider)
   {
      // A one-element list, so callers can show the serial type with the same list-based display
      // as getBaseKeyOptions.
      ArrayList<KeyItem> bases = new ArrayList<KeyItem>();
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, KeyViewerUtil.getSerialNumberType(provider)));

      return bases;
   }

   /**
    * Get a KeyItem list holding the Serial Number
    */
   public static ArrayList<KeyItem> getSerialNum(HaspProvider provider)
   {
      // A one-element list holding the formatted serial number from the private HaspProvider
      // overload.
      ArrayList<KeyItem> bases = new ArrayList<KeyItem>();
      bases.add(new KeyItem(KeyDate.A_B_C_D(""), true, KeyViewerUtil.getSerialNumber(provider)));

      return bases;
   }

   //
   // Return the RIP Queue Options and their limits
   //
   public static KeyItem getRipQueueOptions(HaspProvider provider)
   {
      KeyItem ripQueueOptions = null;
      // Returns null when the server application is not licensed, and the caller must handle that.
      boolean isSupported = provider.isApplicationSupported(APPLICATION_SERVER, READING_OPT_KEYVIEWER);
      if (isSupported)
      {
         ripQueueOptions = new KeyItem(KeyDate.A_B_C_D(""), true);

         if (provider.isLicenseLimitSupported(Definitions.LicenseLimits.LICENSELIMITS_EXPIREAREA, READING_OPT_KEYVIEWER))
         {
            // Added directly rather than through addKeyItem, so this child always carries the
            // value 0 whenever the EXPIREAREA limit is supported.
            ripQueueOptions.getKeyItems().add(new KeyItem(KeyDate.A_B_C_D(""), true, 0));
         }

         // The header carries the server application's license count from getMaxLicense.
         ripQueueOptions.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_SERVER));

         // Each flag goes through addKeyItem, so only granted server and preflight features become
         // children, in this order.
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isApplicationSupported(APPLICATION_SERVER, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_PROCESS, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_PRINT, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_CLIENT, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_CHINESEONLY, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_LATAMONLY, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_PROOF, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isApplicationSupported(APPLICATION_WEBUI, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D(""), true, provider.isApplicationSupported(Definitions.Application.APPLICATION_DASHBOARD, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D("") , true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_WHITEINK, READING_OPT_KEYVIEWER));
         addKeyItem(ripQueueOptions, KeyDate.A_B_C_D("") , true, provider.isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_BROADCAST_PRINTERS, READING_OPT_KEYVIEWER));
      }

      return ripQueueOptions;
   }

   //
   // Return the Job Types
   //
   public static KeyItem getJobTypes(HaspProvider provider)
   {
      // Always returns a header item. If no job type is supported it simply has no children.
      KeyItem jobtypes = new KeyItem(KeyDate.A_B_C_D(""), true);

      addKeyItem(jobtypes, KeyDate.A_B_C_D(""), true, provider.isJobTypeSupported(JOBTYPE_POSTERGENIEJOB, READING_OPT_KEYVIEWER));
      addKeyItem(jobtypes, KeyDate.A_B_C_D(""), true, provider.isJobTypeSupported(JOBTYPE_POSTSCRIPT, READING_OPT_KEYVIEWER));
      addKeyItem(jobtypes, KeyDate.A_B_C_D(""), true, provider.isJobTypeSupported(JOBTYPE_RASTER, READING_OPT_KEYVIEWER));
      // JDF and wall-art rows are created with canScroll false, unlike the three rows above.
      addKeyItem(jobtypes, KeyDate.A_B_C_D(""), false, provider.isJobTypeSupported(JOBTYPE_JDF, READING_OPT_KEYVIEWER));
      addKeyItem(jobtypes, KeyDate.A_B_C_D(""), false, provider.isJobTypeSupported(JOBTYPE_WALLART, READING_OPT_KEYVIEWER));

      return jobtypes;
   }

   //
   // Return the Preflight Options
   //
   public static KeyItem getPreflightOptions(IProvider provider)
   {
      KeyItem everest = null;

      // Uses the one-argument isApplicationSupported on IProvider, while the feature checks below
      // pass READING_OPT_KEYVIEWER.
      boolean isSupported = provider.isApplicationSupported(APPLICATION_PREFLIGHT);
      if (isSupported)
      {
         everest = new KeyItem(KeyDate.A_B_C_D(""), true);

         // The header's concurrency count is the preflight application's license limit.
         everest.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_PREFLIGHT));

         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT1, READING_OPT_KEYVIEWER)); 
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT3, READING_OPT_KEYVIEWER)); 
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_PREVIEW, READING_OPT_KEYVIEWER));
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_STEPREPEAT, READING_OPT_KEYVIEWER));
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORWAYS, READING_OPT_KEYVIEWER));
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_SWATCHBOOK, READING_OPT_KEYVIEWER));
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_BLEED, READING_OPT_KEYVIEWER));
         addKeyItem(everest, KeyDate.A_B_C_D(""), true,provider.isPreflightFeatureSupported(Definitions.PreflightFeature.PREFLIGHTFEATURE_GROMMET, READING_OPT_KEYVIEWER));
      }

      return everest; 
   }

   //
   // Return the Media Manager Options
   //
   public static KeyItem getMediaManagerOptions(IProvider provider)
   {
      KeyItem mediaManagerOption = null;

      // Returns null unless the profiler application is licensed.
      boolean isSupported = provider.isApplicationSupported(APPLICATION_PROFILER);
      if (isSupported)
      {
         mediaManagerOption = new KeyItem(KeyDate.A_B_C_D(""), true);
         // The header carries the profiler license count, and the rows below mix profiler features
         // with one global feature.
         mediaManagerOption.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_PROFILER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_PRINTERPROFILES, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_SCANNERPROFILES, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_MONITORPROFILES, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_TWEAKCOLOR, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_BUILDCOLOR, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_NOBUILDLIMIT, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_EXPORTPROFILES, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_BUILDMULTICOLOR, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isGlobalFeatureSupported(Definitions.GlobalFeature.GLOBALFEATURE_MULTILVLBLACK, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_ONXMULTICOLOR, READING_OPT_KEYVIEWER));
         addKeyItem(mediaManagerOption, KeyDate.A_B_C_D(""), true, provider.isProfilerFeatureSupported(Definitions.ProfilerFeature.PROFILERFEATURE_CUSTOMINKCFG, READING_OPT_KEYVIEWER));
      }

      return mediaManagerOption;
   }

   //
   // Return the Prerelease Options
   //
   public static KeyItem getPrereleaseOptions(IProvider provider)
   {
      KeyItem prerelease = null;

      // All four flags are read first so the header is created only when at least one is granted.
      boolean canPR1 = provider.isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR1, READING_OPT_KEYVIEWER);
      boolean canPR2 = provider.isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR2, READING_OPT_KEYVIEWER);
      boolean canPR3 = provider.isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR3, READING_OPT_KEYVIEWER);
      boolean canPR4 = provider.isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR4, READING_OPT_KEYVIEWER);

      if (canPR1 || canPR2 || canPR3 || canPR4 )// if at least one is supported
      {
         prerelease = new KeyItem(KeyDate.A_B_C_D(""), true);

         // Because addKeyItem drops false flags, the header has between one and four children.
         addKeyItem(prerelease, KeyDate.A_B_C_D(""), true, canPR1);
         addKeyItem(prerelease, KeyDate.A_B_C_D(""), true, canPR2);
         addKeyItem(prerelease, KeyDate.A_B_C_D(""), true, canPR3);
         addKeyItem(prerelease, KeyDate.A_B_C_D(""), true, canPR4);
      }

      return prerelease;
   }

   //
   // Return the ProfileOptimizer Options
   //
   public static KeyItem getProfileOptimizerOptions(IProvider provider)
   {
      KeyItem ImpressiLite = null;

      // When licensed, the result is a bare header with no children or count.
      boolean isSupported = provider.isApplicationSupported(APPLICATION_PROFILEOPTIMIZER);

      if (isSupported)
      {
         ImpressiLite = new KeyItem(KeyDate.A_B_C_D(""), true);
      }

      return ImpressiLite;
   }

   //
   // Return the Layout Options
   //
   public static KeyItem getLayoutOptions(HaspProvider provider)
   {
      KeyItem impressiDesign = null;

      // Returns null unless the layout application is licensed, and the header's count is its
      // license limit.
      boolean isSupported = provider.isApplicationSupported(APPLICATION_LAYOUT, READING_OPT_KEYVIEWER);
      if (isSupported)
      {
         impressiDesign = new KeyItem(KeyDate.A_B_C_D(""), true);
         impressiDesign.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_LAYOUT)); 

         // Uses the one-argument isLayoutFeatureSupported, so these checks pass no reading option.
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_PRINT));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_PRINT_TO_RIPQUEUE));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_CUT));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_CUT_TO_CUTSERVER));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_FLATBED));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_I_CUT));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_CUSTOM_CROP_MARKS));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_PLT_IMAGES));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_POSTSCRIPT_IMAGES));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_MULTI_PAGE_IMAGES));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_MULTI_IMAGE_COPY));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_AUTO_NESTING_SIMPLE));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_AUTO_NESTING_SMART));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_DISPROPORTIONAL_SCALING));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_BACKGROUND_PROCESSING));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_JOB_LIST));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_MULTIPLE_PRINTERS));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_MULTIPLE_NESTS));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_ARCHIVE_PRINT_FRAMES));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_SPOT_COLOR_MATCHING));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_RECALIBRATE_MODE));

         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_TILING_BASIC));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_TILING_ADVANCED));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_COLOR_CORRECTION_BASIC));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_COLOR_CORRECTION_ADVANCED));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_COLOR_REPLACEMENT));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_CUT_PATH_CREATION));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_MARKS_BASIC));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_LABELS));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_SIZE_CROP));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_IMAGE_BLEEDING));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_CONTROL_STRIP));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_COPIES));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_VARIABLE_DATA));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_TOOL_IMAGE_TEMPLATES));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_PRESETS));
         addKeyItem(impressiDesign, KeyDate.A_B_C_D(""), true, provider.isLayoutFeatureSupported(LAYOUTFEATURE_JOB_SAVING));
      }
      return impressiDesign;
   }

   //
   // Return the Cutter Options
   //
   public static KeyItem getCutterOptions(HaspProvider provider)
   {
      KeyItem cutter = null;

      // CUTTERSUPPORT_VALID gates the whole section. Without it the method returns null even if
      // other cutter flags would be true.
      boolean isSupported = provider.isCutterSupported(CUTTERSUPPORT_VALID, READING_OPT_KEYVIEWER);
      if (isSupported)
      {
         cutter = new KeyItem(KeyDate.A_B_C_D(""), true);
         addKeyItem(cutter, KeyDate.A_B_C_D(""), true, provider.isCutterSupported(CUTTERSUPPORT_PRINT_CUT, READING_OPT_KEYVIEWER));
         addKeyItem(cutter, KeyDate.A_B_C_D(""), true, provider.isCutterSupported(CUTTERSUPPORT_ICUT, READING_OPT_KEYVIEWER));
         addKeyItem(cutter, KeyDate.A_B_C_D(""), true, provider.isCutterSupported(CUTTERSUPPORT_CONTOUR_CUTTER, READING_OPT_KEYVIEWER));
      }

      return cutter;
   }

   //
   // Return the Front Ends
   //
   public static KeyItem getFrontEnds(IProvider provider)
   {
      KeyItem frontEnds = null;

      // All seven flags are read up front so the section is created only when at least one is
      // granted.
      boolean posterGenie = provider.isApplicationSupported(APPLICATION_POSTERGENIE, READING_OPT_KEYVIEWER);
      boolean cadPrint = provider.isApplicationSupported(APPLICATION_CADPRINT, READING_OPT_KEYVIEWER);
      boolean cadPrintXT = provider.isApplicationSupported(APPLICATION_CADPRINTXT, READING_OPT_KEYVIEWER);
      boolean artful = provider.isServerFeatureSupported(SERVERFEATURE_ARTFUL, READING_OPT_KEYVIEWER);
      boolean stepRepeat = provider.isApplicationSupported(APPLICATION_STEPREPEAT, READING_OPT_KEYVIEWER);
      boolean medacom = provider.isServerFeatureSupported(SERVERFEATURE_MEDACOM, READING_OPT_KEYVIEWER);
      boolean customOnDemand = provider.isApplicationSupported(APPLICATION_CUSTOMONDEMAND, READING_OPT_KEYVIEWER);

      if (posterGenie || cadPrint || artful || stepRepeat || medacom || cadPrintXT || customOnDemand)
      {
         frontEnds = new KeyItem(KeyDate.A_B_C_D(""), true);

         KeyItem cadPrintItem;
         // Built directly instead of through addKeyItem, so this row is present even when the flag
         // is false and always carries its concurrency count; the same holds for the
         // step-and-repeat and cadPrintXT rows.
         cadPrintItem = new KeyItem(KeyDate.A_B_C_D(""), false, cadPrint);
         cadPrintItem.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_CADPRINT));
         frontEnds.addKeyItem(cadPrintItem);

         KeyItem stepandRepeatItem = new KeyItem(KeyDate.A_B_C_D(""), false, stepRepeat);
         stepandRepeatItem.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_STEPREPEAT));
         frontEnds.addKeyItem(stepandRepeatItem);

         // These three go through addKeyItem, so they appear only when granted.
         addKeyItem(frontEnds, KeyDate.A_B_C_D(""), false, posterGenie);
         addKeyItem(frontEnds, KeyDate.A_B_C_D(""), false, artful);
         addKeyItem(frontEnds, KeyDate.A_B_C_D(""), false, medacom);

         KeyItem cadXT = new KeyItem(KeyDate.A_B_C_D(""), false, cadPrintXT); 
         cadXT.setTotalNumOfConcurrencies(provider.getMaxLicense(APPLICATION_CADPRINTXT));
         frontEnds.addKeyItem(cadXT);

         addKeyItem(frontEnds, KeyDate.A_B_C_D(""), false, customOnDemand);
      }

      return frontEnds;
   }

   //
   // Return the PrepEdge Options
   //
   public static KeyItem getPrepEdgeOptions(IProvider provider)
   {
      int clientsLFP = provider.getNumLFPClients(READING_OPT_KEYVIEWER);
      int liteClientsLFP = provider.getNumLFPLiteClients(READING_OPT_KEYVIEWER);
      // The section exists only when the two client counts sum to more than zero. For example, 3
      // full and 0 lite clients gives one child row holding 3.
      int totalClients = clientsLFP + liteClientsLFP;

      KeyItem prepEdgeOption = null;
      if (totalClients > 0)
      {  
         // This header is created with canScroll false, unlike most section headers.
         prepEdgeOption = new KeyItem(KeyDate.A_B_C_D(""), false);

         // Each count is added only when positive, so a zero count gets no row.
         if (clientsLFP > 0)
         {
            addKeyItem(prepEdgeOption, KeyDate.A_B_C_D(""), true, clientsLFP);
         }

         if (liteClientsLFP > 0)
         {
            addKeyItem(prepEdgeOption, KeyDate.A_B_C_D(""), true, liteClientsLFP);
         }
      }

      return prepEdgeOption;
   }

   //
   // Return the General Options
   //
   public static KeyItem getGeneralOptions(HaspProvider provider)
   {
      // Always returns a header item, with children only for granted general features.
      KeyItem general = new KeyItem(KeyDate.A_B_C_D(""), true);

      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isApplicationSupported(APPLICATION_RIP, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isApplicationSupported(APPLICATION_APPE, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isGlobalFeatureSupported(GLOBALFEATURE_LZW, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isPreflightFeatureSupported(PREFLIGHTFEATURE_TILE, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isPreflightFeatureSupported(PREFLIGHTFEATURE_COLORCORRECT2, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isGlobalFeatureSupported(GLOBALFEATURE_ENCRYPTPROFILE, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isGlobalFeatureSupported(GLOBALFEATURE_WATERMARK, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isGlobalFeatureSupported(GLOBALFEATURE_ADVANCED_SPOT_SUPPORT, READING_OPT_KEYVIEWER));
      addKeyItem(general, KeyDate.A_B_C_D(""), true, provider.isApplicationSupported(APPLICATION_APPE, READING_OPT_KEYVIEWER));

      return general;
   }

   //
   // Return the Group Permissions
   //
   public static KeyItem getPrinterGroupPermissions(HaspProvider provider)
   {
      KeyItem printergroups = new KeyItem(KeyDate.A_B_C_D(""), true);

      // All twelve children share this one string. As a non-Boolean it passes addKeyItem's filter,
      // so all twelve are always added.
      String value = KeyDate.A_B_C_D("");
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);
      addKeyItem(printergroups, KeyDate.A_B_C_D(""), true, value);

      return printergroups;
   }

   //
   // Return the Supported Printers
   //
   public static KeyItem getSupportedPrinters(IProvider provider)
   {
      // Always returns a header item; its children are the names of supported printers, sorted.
      KeyItem supportedprinters = new KeyItem(KeyDate.A_B_C_D(""), true);

      ArrayList<String> printerArray = new ArrayList<String>();


      String[] names = null;
      String[] ids = null;
      // Translated text paired with the printer number when no usable name table is available.
      final String fallbackText = getString(KeyDate.A_B_C_D(""));
      final String fileName = KeyDate.A_B_C_D("");
      File ref = new File(fileName);

      // If the reference file is absent, names and ids stay null and every supported printer uses
      // the fallback text.
      if (ref.exists())
      {
         FParse parse = new FParse(ref.getAbsolutePath());
         try
         {
            parse.open();
            parse.createTree();
            names = parse.getStrings(KeyDate.A_B_C_D(""));
            ids = parse.getStrings(KeyDate.A_B_C_D(""));
            // Both arrays are dropped together when either is missing or their lengths differ,
            // because the lookup below pairs them by index.
            if (names == null || ids == null || (names.length != ids.length))
            {
               names = null;
               ids = null;
            }
         }
         catch (FileNotFoundException e)
         {
            // The exception is printed and not rethrown, so names stay null and the fallback path
            // is used.
            e.printStackTrace();
         }
      }

      // Printer numbers 0 to 1023 are probed one by one, each through the provider.
      for (int iPrinter = 0; iPrinter < 1024; iPrinter++)
      {
         if (provider.isPrinterSupported(iPrinter, READING_OPT_KEYVIEWER))
         {
            if (names == null || ids == null)
            {
               // For printer index 3 the pattern receives 4611 and the fallback text.
               printerArray.add(String.format(KeyDate.A_B_C_D(""), 4608 + iPrinter, fallbackText));
            }
            else
            {
               long id;
               // The printer number is converted to an ID, and that ID is formatted as text to
               // compare with the file's ID strings.
               id = PrinterID.getInstance().printerNumToID(iPrinter);
               String idStr = String.format(KeyDate.A_B_C_D(""), id);
               // Every name whose ID matches, ignoring case, is added. A supported printer with no
               // matching entry adds nothing, and duplicate entries add duplicate names.
               for (int iRef = 0; iRef < names.length; iRef++)
               {
                  if (ids[iRef].equalsIgnoreCase(idStr))
                  {
                     printerArray.add(names[iRef]);
                  }
               }
            }

         }
      }

      // Sort the printers and add them to the key item
      Collections.sort(printerArray, new StringSorter());
      // Sorted with StringSorter before the rows are added, so the display order does not follow
      // printer numbers.
      for (String printer : printerArray)
      {
         // Rows are added directly, with canScroll false and no value.
         supportedprinters.getKeyItems().add(new KeyItem(printer, false));
      }

      return supportedprinters;
   }

   //
   // Return Verona Plugin Permissions
   //
   public static KeyItem getVeronaPermissions(HaspProvider provider)
   {
      // When the application is licensed, the result is a bare header with no children; otherwise
      // it is null.
      boolean isVeronaOn = provider.isApplicationSupported(Definitions.Application.APPLICATION_VERONAINTERFACE, READING_OPT_KEYVIEWER);
      KeyItem veronaIcons = null;
      if (isVeronaOn)
      {
         veronaIcons = new KeyItem(KeyDate.A_B_C_D(""), true);
      }
      return veronaIcons;
   }

   // Version text
   private static String getProductVersion(IProvider provider)
   {
      // Normally the text is the release major and minor joined by KeyDate text. A 5.9 release is
      // replaced by a number taken from the beta fields.
      int releaseMajor = provider.getProductVersion(PRODUCTVERSION_RELEASE_MAJOR, READING_OPT_KEYVIEWER);
      int releaseMinor = provider.getProductVersion(PRODUCTVERSION_RELEASE_MINOR, READING_OPT_KEYVIEWER);

      int betaMajor = releaseMajor;
      int betaMinor = releaseMinor;

      if (releaseMajor == 5 && releaseMinor == 9) // if 5.9
      {
         betaMajor = provider.getProductVersion(PRODUCTVERSION_BETA_MAJOR, READING_OPT_KEYVIEWER);
         betaMinor = provider.getProductVersion(PRODUCTVERSION_BETA_MINOR, READING_OPT_KEYVIEWER);

         // Both beta parts must be low for 6.0: beta 5.0 shows as 6.0, while beta 4.3 shows as 4.3
         // because its minor is above zero, and beta 6.1 shows as 6.1.
         if ((betaMajor <= 5) && (betaMinor <= 0)) // beta version 5.0 or lower is shown as 6.0
         {
            releaseMajor = 6;
            releaseMinor = 0;
         }
         else // otherwise show the beta version
         {
            releaseMajor = betaMajor;
            releaseMinor = betaMinor;
         }
      }

      return KeyDate.A_B_C_D("") + releaseMajor + KeyDate.A_B_C_D("") + releaseMinor;
   }

   // Serial Number Type text
   private static String getSerialNumberType(HaspProvider provider)
   {
      // These start values are kept when the key is expired, because the whole OEM and
      // license-type selection below is skipped.
      String niSerialNumBegin = KeyDate.A_B_C_D("");
      String niSerialNumTypeExpired = KeyDate.A_B_C_D("");
      
      if(!provider.isKeyExpired())
      {
      // The checks run in order and the first matching OEM ID sets the prefix. The first test uses
      // the one-argument isOEMIDSupported. If no OEM ID matches, the start value stays.
      if (provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_ONYX) || 
            provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_AGFA, READING_OPT_KEYVIEWER) || 
            provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_MUTOH, READING_OPT_KEYVIEWER) ||
            provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_MILLER, READING_OPT_KEYVIEWER) ||  
            provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_DESKTOP, READING_OPT_KEYVIEWER) || 
            provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_DESKTOP_PLUS, READING_OPT_KEYVIEWER) ||
            provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_KODAK, READING_OPT_KEYVIEWER))
      {
         niSerialNumBegin = KeyDate.A_B_C_D("");
      }
      else if (provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_RGI, READING_OPT_KEYVIEWER))
      {
         niSerialNumBegin = KeyDate.A_B_C_D("");
      }
      else if (provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_ILFORD, READING_OPT_KEYVIEWER))
      {
         niSerialNumBegin = KeyDate.A_B_C_D("");
      }
      else if (provider.isOEMIDSupported(Definitions.OEMType.OEMTYPE_INTERNAL, READING_OPT_KEYVIEWER))
      {
         niSerialNumBegin = KeyDate.A_B_C_D("");
      }

      // The license type picks the middle text. The EVAL limit is checked only when the type
      // matches none of the five listed types.
      Definitions.LicenseType licType = provider.getLicenseType(READING_OPT_KEYVIEWER);

      if (licType == LICENSETYPE_NORMAL)
      {
         niSerialNumTypeExpired = KeyDate.A_B_C_D("");
      }
      else if (licType == LICENSETYPE_BETA)
      {
         niSerialNumTypeExpired = KeyDate.A_B_C_D("");
      }
      else if (licType == LICENSETYPE_DEALER)
      {
         niSerialNumTypeExpired = KeyDate.A_B_C_D("");
      }
      else if (licType == LICENSETYPE_INTERNAL)
      {
         niSerialNumTypeExpired = KeyDate.A_B_C_D("");
      }
         else if (licType == LICENSETYPE_TRIAL)
         {
            niSerialNumTypeExpired = KeyDate.A_B_C_D("");
         }
         else if (provider.isLicenseLimitSupported(LICENSELIMITS_EVAL, READING_OPT_KEYVIEWER))
         {
            niSerialNumTypeExpired = KeyDate.A_B_C_D("");
         }
      }

      String niSerialNumEnd = KeyDate.A_B_C_D("");

      // The result is the prefix, then the type text, then the closing text, always in this order.
      return niSerialNumBegin + niSerialNumTypeExpired + niSerialNumEnd;
   }

   // Serial number text, formatted by key type
   private static String getSerialNumber(HaspProvider provider)
   {
      // Produces the serial text for the current provider type: SRM keys get decimal and
      // hexadecimal forms, HASP4 keys get a padded raw serial, and any other type gets fixed text.
      String licenseSerial = provider.getLicenseSerial(READING_OPT_KEYVIEWER);
      
      int trimPos = 0;
      // Leading non-digits are skipped: "AB1234" keeps "1234", and a serial with no digits leaves
      // an empty string.
      while (trimPos < licenseSerial.length() && !Character.isDigit(licenseSerial.charAt(trimPos)))
         ++trimPos;
      
      String productSerNumber = licenseSerial.substring(trimPos);
      String aid = KeyDate.A_B_C_D("");

      if (provider.getProductType() == LICENSEPROVIDER_SRM_HW || provider.getProductType() == LICENSEPROVIDER_SRM_SW 
            || provider.getProductType() == LICENSEPROVIDER_SRM_NET)
      {
         String subName;
         if (provider.getProductType() != LICENSEPROVIDER_SRM_SW) // if not software
         {
            // Integer.parseInt throws NumberFormatException if the trimmed serial is empty, has a
            // non-digit after the first digit, or is outside int range. For example, "1234" gives
            // hex "4D2".
            String hex = Long.toHexString((Integer.parseInt(productSerNumber))).toUpperCase();
            // KeyDate text is prefixed until the hex string is at least eight characters long.
            while (hex.length() < 8)
            {
               hex = KeyDate.A_B_C_D("") + hex;
            }
            subName = KeyDate.A_B_C_D("") + productSerNumber + KeyDate.A_B_C_D("") + hex + KeyDate.A_B_C_D("");
         }
         else
         {
            // Software keys show only the decimal serial, with no hex form.
            subName = KeyDate.A_B_C_D("") + productSerNumber;
         }
         aid = subName;
      }
      else if (provider.getProductType() == LICENSEPROVIDER_HASP4)
      {
         // HASP4 pads the untrimmed licenseSerial, so any leading letters stay in the displayed
         // text.
         String modifiedSerial = new String(licenseSerial);
         while (modifiedSerial.length() < 8)
         {
            modifiedSerial = KeyDate.A_B_C_D("") + modifiedSerial; 
         }
         aid = modifiedSerial;
      }
      else
      {
         // Provider types other than SRM and HASP4 get this fixed text, with no serial number in
         // it.
         aid = KeyDate.A_B_C_D("");
      }

      return aid;
   }

   // RIP serial text from the font serial or the license serial number
   private static String getRipSerial(HaspProvider provider)
   {
      String ripSerial = KeyDate.A_B_C_D("");

      int fontSerial = provider.getPSFontSerial(READING_OPT_KEYVIEWER);
      int version = provider.getLicenseVersion(READING_OPT_KEYVIEWER);

      // A nonzero PostScript font serial takes priority. Only when it is zero is the license
      // serial number used, and the license version is appended in both cases.
      if (fontSerial != 0)
      {
         ripSerial = String.format(KeyDate.A_B_C_D(""), fontSerial, version);
      }
      else
      {
         // The Double is passed to String.format as an object, so the pattern must have a
         // floating-point or general specifier for it.
         Double licenseSerialNum = provider.getLicenseSerialNum(READING_OPT_KEYVIEWER);
         ripSerial = String.format(KeyDate.A_B_C_D(""), licenseSerialNum, version);
      }

      return ripSerial;
   }

   // License expiration date of the key
   private static KeyDate getExpireDate(HaspProvider provider)
   {
      KeyDate expiration;

      // valid date or 0
      int date = provider.getLicenseExpirationDate(READING_OPT_KEYVIEWER);

      // HASP4 keys without an expiration date are perpetual
      if ((provider.getProductType() == LICENSEPROVIDER_HASP4 || provider.getProductType() == Definitions.LicenseProvider.LICENSEPROVIDER_HASP4_SIGNEZ) && date == 0)
      {
         // A zero date on either HASP4 provider type means no limit and becomes
         // KeyDate.Perpetual_Date. Other provider types pass their zero date to KeyDate unchanged.
         date = KeyDate.Perpetual_Date;
      }

      expiration = new KeyDate(date);
      return expiration;
   }

   /**
    * Return the translated resource
    */
   private static String getString(String resource)
   {
      // Lookup goes through the shared ResourceProvider instance, scoped to this class.
      return ResourceProvider.Factory.getInstance().getString(KeyViewerUtil.class, resource);
   }
}
