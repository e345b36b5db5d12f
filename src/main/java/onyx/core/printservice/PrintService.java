/*
 * Runs print requests in the background through a lazily created singleton. getInstance reads a
 * thread-count property once and builds the executor. submitRequest chooses a plugin from the
 * application's print method, registers the caller's listener on it, wraps plugin and request in a
 * PrintServiceFutureTask, and queues that task. The returned Future doubles as a cancel handle:
 * cancelling it also calls the plugin's cancelPrint. A shared enable flag gates submissions, and a
 * disabled service returns null instead of a Future, so callers must check for null.
 */
package onyx.core.printservice;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import onyx.core.admin.AboutTab;
import onyx.core.printer.NativePrintServicePlugin;
import onyx.core.printer.PrintMethod;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.TimeElapsed;

/**
 * A service that handles the queueing of print requests
 */
public class PrintService {
   // =========================== Instance Variables ===========================

   private final ThreadPoolExecutor printExecutor;

   /**
    * Atomic so that enabling or disabling from any thread is seen by submitters without a lock.
    */
   private final AtomicBoolean printingEnabled;

   // =========================== Singleton ===========================

   private static PrintService instance = null;

   /**
    * Synchronized so that concurrent first calls create only one instance. The property is read
    * only on that first call, so later changes to it are ignored.
    */
   public static synchronized PrintService getInstance() {
      if (instance == null) {
         String nThreads = OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
         // Falls back to 1 when the property is absent or not an integer.
         int nThreadsValue = DefaultParser.parseIntDefault(nThreads, 1);
         instance = new PrintService(nThreadsValue);
      }
      return instance;
   }

   // =========================== Constructor ===========================

   private PrintService(int nthreads) {
      // The queue is unbounded, so the pool never grows past its core size of one thread, and
      // requests run one at a time in submission order. A configured value below 1 makes the
      // maximum smaller than the core size, and the constructor then throws
      // IllegalArgumentException.
      printExecutor = new ThreadPoolExecutor(1, nthreads, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new PriorityThreadFactory(5, AboutTab.A_B_C_D("")));

      printingEnabled = new AtomicBoolean(true);
   }

   // =========================== Public methods ===========================

   public void enablePrinting(boolean enablePrinting) {
      // Only gates future submissions; tasks already queued still run.
      printingEnabled.set(enablePrinting);
   }

   public boolean isPrintingEnabled() {
      return printingEnabled.get();
   }

   /**
    * Submit a print.
    * 
    * @param printRequest A class describing what will be printed.
    * @param listener A listener to any print exceptions thrown by the print service plugin.
    * @return The handle to the thread processing the print request. You can test it for done or
    *         running, or cancel it.
    */
   public Future<Boolean> submitRequest(PrintRequest printRequest, IPrintStatusListener listener) {
      if (!printingEnabled.get()) {
         return null;
      }

      IPrintServicePlugin printService = null;

      // RIP_QUEUE and PRINT_DIRECT both use the native plugin, and SCREEN_PRINTER and IMAGE_WRITER
      // share the screen plugin.
      switch (PrintMethod.getAppPrintMethod()) {
         case RIP_QUEUE:
            printService = new NativePrintServicePlugin();
            break;

         case PRINT_DIRECT:
            printService = new NativePrintServicePlugin();
            break;

         case SCREEN_PRINTER:
         case IMAGE_WRITER:
            printService = new ScreenPrintServicePlugin();
            break;

         default:
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + PrintMethod.getAppPrintMethod() + AboutTab.A_B_C_D(""));
            return null;
      }

      // The listener is registered before the task is queued, so the plugin can report progress
      // from the start. It may be null.
      printService.registerListener(listener);

      // A new plugin is created for each request, so plugin state such as the screen plugin's
      // printing flag belongs to a single job.
      PrintServiceFutureTask printServiceFutureTask = new PrintServiceFutureTask(printService, printRequest);
      // The task itself is the Future, so execute is used rather than submit, which would wrap it
      // a second time.
      printExecutor.execute(printServiceFutureTask);

      return printServiceFutureTask;
   }

   // =========================== Inner Classes ===========================

   private class PrintServiceFutureTask extends FutureTask<Boolean> {
      private final IPrintServicePlugin printService;

      public PrintServiceFutureTask(final IPrintServicePlugin printService, final PrintRequest printRequest) {
         super(new Callable<Boolean>() {

            public Boolean call() {
               // Created outside the try so the finally block can stop it on every exit path.
               TimeElapsed te = new TimeElapsed(false);
               try {
                  ErrorLog.getInstance().logDebug(printRequest.toString());

                  te.startTime();
                  te.formatToErrorLog(AboutTab.A_B_C_D(""));

                  // The plugin's result becomes the Future's value. A runtime exception thrown
                  // here is stored by FutureTask and rethrown from get as an ExecutionException.
                  return printService.doPrint(printRequest);
               } catch (InterruptedException e) {
                  // Catching InterruptedException clears the interrupt flag, so it is restored
                  // here, and the job reports false instead of failing.
                  Thread.currentThread().interrupt(); // set interrupted status
                  return Boolean.FALSE;
               } finally {
                  // Runs on success, interruption or exception, so the elapsed time is always
                  // logged.
                  te.stopTime();
                  te.formatToErrorLog(AboutTab.A_B_C_D(""));
               }
            }
         });
         // Kept so that cancel can reach the plugin that belongs to this task.
         this.printService = printService;
      }

      /**
       * cancelPrint is called even when the task has finished or not yet started; super.cancel
       * then returns false if the task had already completed.
       */
      @Override
      public boolean cancel(boolean mayInterruptIfRunning) {
         // stop the plugin's print before cancelling the task itself
         printService.cancelPrint();
         return super.cancel(mayInterruptIfRunning);
      }
   }
}
