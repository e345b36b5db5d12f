/*
 * Treats showing the request's print image in a Swing window as the print itself: doPrint blocks
 * the calling thread until the window goes away. The printing flag is the state shared by the pool
 * thread waiting in doPrint, the Swing event thread that handles window closing, and any thread
 * calling cancelPrint. hideFrame is the one place that clears the flag, which releases the waiting
 * loops. The lock guards the frame and listener fields.
 */
package onyx.core.printservice;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import onyx.core.admin.AboutTab;
import onyx.framework.media.jai.widget.ImagePanel;

// ======================================================================
/**
 * A screen print service shows an image on the screen.
 */
// ======================================================================
public class ScreenPrintServicePlugin implements IPrintServicePlugin {
   private final Object lock;
   private JFrame frame;
   private final AtomicBoolean printing = new AtomicBoolean(false);
   private IPrintStatusListener listener;

   public ScreenPrintServicePlugin() {
      lock = new Object();
   }

   public boolean doPrint(PrintRequest printRequest) throws InterruptedException {
      // Each instance handles one print at a time; a second doPrint while one is active throws.
      if (printing.get()) {
         throw new UnsupportedOperationException(AboutTab.A_B_C_D(""));
      }
      printing.set(true);

      // showFrame itself waits until printing clears, so the loop below returns at once.
      showFrame(printRequest);

      // wait until the frame has been closed or the print cancelled
      while (printing.get());

      // Returns true even when the window was closed by cancelPrint.
      return true;
   }

   public void cancelPrint() {
      hideFrame();
   }

   public void registerListener(IPrintStatusListener listener) {
      synchronized (lock) {
         this.listener = listener;
      }
   }

   private void showFrame(PrintRequest printRequest) {
      synchronized (lock) {
         frame = new JFrame(printRequest.jobName);
         frame.setSize(500, 500);
         frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
               super.windowClosing(windowEvent);
               // The user closing the window ends the print the same way cancelPrint does.
               hideFrame();
            }
         });

         ImagePanel imagePanel = new ImagePanel(printRequest.printImage.getPlanarImage());
         frame.add(imagePanel);

         if (listener != null) {
            // Progress is reported as complete before the frame is even shown.
            listener.printStatusUpdated(1f);
         }
      }

      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            frame.setVisible(true);
         }
      });

      while (printing.get());
   }

   private void hideFrame() {
      // When the flag is already clear, a second call does nothing, so closing the window after a
      // cancel does not dispose the frame twice.
      if (printing.get()) {
         synchronized (lock) {
            frame.setVisible(false);
            frame.dispose();
            frame = null;
         }
         // Cleared only after disposal, so the waiting loops end once the frame is gone.
         printing.set(false);
      }
   }
}
