/*
 * Bundles everything one print job needs into an immutable object: a job name, the image to print
 * and a preview image, the printer, media group, media, mode and page size, plus colour-processing
 * flags. The caller sets every value except calcInkUsageEnabled, which the constructor fills in by
 * reading an XML settings file from disk through isUsingPrintMetryx, so each construction does
 * file I/O. PrintService logs toString at debug level before it hands the request to a plugin.
 */
package onyx.core.printservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import onyx.core.admin.AboutTab;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;

// ======================================================================
/**
 * A data class to create a print request or to view a print request
 */
// ======================================================================
public class PrintRequest {
   /**
    * Fields are public and final with no getters, so a request cannot change after it is built.
    */
   public final String jobName;
   public final ISourceImage printImage;
   public final ISourceImage previewImage;
   public final IPrinter printer;
   public final IMediaGroup mediaGroup;
   public final IMedia media;
   public final IMode mode;
   public final PageSize pageSize;
   public final boolean linearizationEnabled;
   public final boolean inkLimitingEnabled;
   public final boolean greyBalanceEnabled;
   public final boolean calcInkUsageEnabled;

   /**
    * Turns on linearization, ink limiting and grey balance, all three.
    */
   public PrintRequest(String jobName, ISourceImage printImage, ISourceImage previewImage, IPrinter printer, IMediaGroup mediaGroup,
         IMedia media, IMode mode, PageSize pageSize) {
      this(jobName, printImage, previewImage, printer, mediaGroup, media, mode, pageSize, true, true, true);
   }

   /**
    * No argument is checked for null; each is stored exactly as passed.
    */
   public PrintRequest(String jobName, ISourceImage printImage, ISourceImage previewImage, IPrinter printer, IMediaGroup mediaGroup,
         IMedia media, IMode mode, PageSize pageSize, boolean linearizationEnabled, boolean inkLimitingEnabled, boolean greyBalanceEnabled) {
      this.jobName = jobName;
      this.printImage = printImage;
      this.previewImage = previewImage;
      this.printer = printer;
      this.mediaGroup = mediaGroup;
      this.media = media;
      this.mode = mode;
      this.pageSize = pageSize;
      this.linearizationEnabled = linearizationEnabled;
      this.inkLimitingEnabled = inkLimitingEnabled;
      this.greyBalanceEnabled = greyBalanceEnabled;
      // Read from disk at construction, so a change to the settings file only affects requests
      // built after it.
      this.calcInkUsageEnabled = isUsingPrintMetryx();
   }

   public String toString() {
      StringBuilder stringbuilder = new StringBuilder(AboutTab.A_B_C_D(""));
      stringbuilder.append(AboutTab.A_B_C_D("")).append(jobName);
      stringbuilder.append(AboutTab.A_B_C_D("")).append(printImage);
      stringbuilder.append(AboutTab.A_B_C_D(""));
      // Printer-related parts are guarded because calling getName on null would throw; jobName and
      // printImage are appended directly, and StringBuilder writes a null object as the text
      // "null".
      stringbuilder.append(printer != null ? printer.getName() : AboutTab.A_B_C_D(""));
      stringbuilder.append(AboutTab.A_B_C_D(""));
      stringbuilder.append(mediaGroup != null ? mediaGroup.getName() : AboutTab.A_B_C_D(""));
      stringbuilder.append(AboutTab.A_B_C_D(""));
      stringbuilder.append(media != null ? media.getName() : AboutTab.A_B_C_D(""));
      stringbuilder.append(AboutTab.A_B_C_D(""));
      stringbuilder.append(mode != null ? mode.getName() : AboutTab.A_B_C_D(""));
      stringbuilder.append(AboutTab.A_B_C_D(""));
      stringbuilder.append(pageSize != null ? pageSize.getName() : AboutTab.A_B_C_D(""));
      stringbuilder.append(AboutTab.A_B_C_D("")).append(linearizationEnabled);
      stringbuilder.append(AboutTab.A_B_C_D("")).append(inkLimitingEnabled);
      stringbuilder.append(AboutTab.A_B_C_D("")).append(greyBalanceEnabled);
      stringbuilder.append(AboutTab.A_B_C_D("")).append(calcInkUsageEnabled);
      return stringbuilder.toString();
   }

   /**
    * Returns true only when the file exists, parses as XML, and the named attribute equals the
    * expected value. A missing file, a parse failure or a missing or different attribute gives
    * false.
    */
   public static boolean isUsingPrintMetryx() {
      File usePMPropertiesFile = new File(AboutTab.A_B_C_D(""));
      // Checking exists first avoids the exception in the usual case where the file is absent; the
      // catch below still covers a file that cannot be opened.
      if (usePMPropertiesFile.exists()) {
         try {
            FileInputStream inputStream = new FileInputStream(usePMPropertiesFile);
            String usePM = XMLUtil.getAttributeValue(XMLUtil.loadXML(inputStream), AboutTab.A_B_C_D(""));
            // getAttributeValue can yield null, which is checked before equals is called.
            if (usePM != null && usePM.equals(AboutTab.A_B_C_D(""))) {
               return true;
            }
         } catch (FileNotFoundException e) {
            // Failures are logged with the file's absolute path and a stack trace, then fall
            // through to return false.
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + usePMPropertiesFile.getAbsolutePath());
            e.printStackTrace();
         } catch (XMLParsingException e) {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + usePMPropertiesFile.getAbsolutePath());
            e.printStackTrace();
         }
      }
      return false;
   }
}
