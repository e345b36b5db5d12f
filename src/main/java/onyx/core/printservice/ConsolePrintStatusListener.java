package onyx.core.printservice;

import onyx.core.admin.AboutTab;
import onyx.printer.exception.PrintException;

/**
 * A simple listener that outputs print status to the system's stdout.
 */
public class ConsolePrintStatusListener implements IPrintStatusListener {

   @Override
   public void handlePrintException(PrintException e) {
      if (e != null) {
         System.out.println(AboutTab.A_B_C_D("") + e.getLocalizedMessage());
      }
   }

   @Override
   public void printStatusUpdated(float progress) {
      int progressPercent = (int) (progress * 100.0);

      // make sure the int value is in [0,100]
      progressPercent = Math.max(0, progressPercent);
      progressPercent = Math.min(100, progressPercent);

      System.out.println(AboutTab.A_B_C_D("") + progressPercent + AboutTab.A_B_C_D(""));
   }

}
