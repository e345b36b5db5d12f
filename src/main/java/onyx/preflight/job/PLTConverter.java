/*
 * Runs an external converter program on a Worker to turn the source file into the destination
 * file, with a small progress dialog shown while the process runs. performWork builds the command
 * line, starts the process, shows the dialog on the Swing thread and waits for the exit code. It
 * then calls the completion response or shows a localized error dialog, and finally destroys the
 * process and disposes the dialog. Cancelling the dialog cancels the Worker.
 */
package onyx.preflight.job;

import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.preflight.PreflightApp$1;

/**
 * A class to convert an HPGL file into an encapsulated postscript file.
 */
public class PLTConverter {

   /** Script command bits (flags): */
   private static final int P2E_MAKE_RGB            = 0x0001;             //  Do we want color or black only?
   private static final int P2E_MATH_CONVERT        = 0x0002;             //  Do we want math convert or not?
   private static final int P2E_BLEND_COLORS        = 0x0004;             //  Blend colors when layers overlap
   private static final int P2E_EXPLICIT_TINTS      = 0x0008;             //  Explicit tints
   private static final int P2E_MAKE_STRIPES        = 0x0010;             //  Make stripes
   private static final int P2E_VINYLS_ONLY         = 0x0020;             //  Vinyls only
   private static final int P2E_MAKE_CUT_SHAPES     = 0x0040;             //  Make cut shapes
   private static final int P2E_INCLUDE_FILLS       = 0x0080;             //  Include fill definitions
   private static final int P2E_ORGANIZE            = 0x0100;             //  Do we want PostScript order?
   private static final int P2E_BLACK_ONLY          = 0x0200;             //  Should we ignore all of the colors in the PLT file?

   private static final String PLT_TO_EPS_EXE = "plt2eps.exe";

	/**
	 * 0x0008 | 0x0040 | 0x0080 = 0x00C8, passed to the converter as the decimal argument "200".
	 */
	private static final int FLAGS                   = P2E_EXPLICIT_TINTS  |
													   P2E_MAKE_CUT_SHAPES |
													   P2E_INCLUDE_FILLS   ;

	private static final String CUT_CONTOUR_PREFIX = "CutContour";

	
	private final File sourceFile;
	private final File destinationFile;
	/**
	 * Called on the worker thread, and only after a zero exit code with the destination file
	 * present.
	 */
	private final IResponse conversionCompleteResponse;
   private final Worker worker;
	
	public PLTConverter(File sourceFile, File destinationFile,
					IResponse conversionCompleteResponse) {
		this.sourceFile = sourceFile;
		this.destinationFile = destinationFile;
		this.conversionCompleteResponse = conversionCompleteResponse;
		// The worker gets this converter's own work message, whose constructor also builds the
		// progress dialog.
		worker = new Worker(new PLTConversionWorker());
	}
	
	private void showFailureMessage(final int failureCode) {
		// Posted to the Swing event thread because it is called from the worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
            String message;
            switch (failureCode) {
               // 0xC0000135: a required DLL was not found
               case -1073741515:
               // Both codes share one message.
               case 128:
                  message = JobUtil.getString(PreflightApp$1.A_B_C_D("qnw]jmvubhn"));
                  break;

               // Code 0 arrives when the process exited normally but left no output file, and no
               // dialog is shown.
               case 0:
                  return;

               // Any other code, including the -1 passed for an IOException, gets the generic
               // failure message.
               default:
                  message = JobUtil.getString(PreflightApp$1.A_B_C_D("domvbxvohhVnneckuO\u0080whgxq~"));
                  break;
            }
				MessageDialog md = new MessageDialog(message, 
					JobUtil.getString(PreflightApp$1.A_B_C_D("domvbxvohhVnneckuOg{azt")), 0);
				md.showDialog(true);
			}
		});
	}
	
	private class PLTConversionWorker implements IWorkMessage {
	
      private static final String VENDOR = "Vendor";
      private final PLTConversionUI ui;
	
		public PLTConversionWorker() {
			ui = new PLTConversionUI();
		}
	
      public void performWork(Worker worker) {
         Process process = null;
         try {
            File pltToEPSProcess = new File(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("brs]mklcXndz")) + File.separator + PreflightApp$1.A_B_C_D("Wemhlx"), PreflightApp$1.A_B_C_D("qnw2bvv*nrp"));

            // Passed as an array, so each path reaches the process as one argument even if it
            // contains spaces.
            String[] args = {
               pltToEPSProcess.getAbsolutePath(),
                sourceFile.getAbsolutePath(),
                destinationFile.getAbsolutePath(),
                Integer.toString(FLAGS),
                PreflightApp$1.A_B_C_D("DuwAllsi~|")
            };
            process = Runtime.getRuntime().exec(args);
            // Showing is posted to the event thread while this thread goes on to wait for the
            // process.
            if (ui != null) {
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     ui.setVisible(true);
                  }
               });
            }
            // Blocks the worker thread until the converter exits.
            process.waitFor();
            int processReturn = process.exitValue();
            // Success needs both a zero exit code and an existing output file.
            if (processReturn == 0 && destinationFile.exists()) {
               if (conversionCompleteResponse != null) {
                  conversionCompleteResponse.respond();
               }
            } else {
               showFailureMessage(processReturn);
            }
         } catch (IOException ioe) {
            showFailureMessage(-1);
         } catch (InterruptedException ie) {

         }
         // Reached after success, failure or either caught exception; destroy stops the process if
         // waiting was interrupted.
         if (process != null) {
            process.destroy();
         }
         if (ui != null) {
            // Posted after the invokeLater that shows the dialog, so on the event thread it is
            // shown before it is disposed.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  ui.dispose();
               }
            });
         }
      }
	}
	
	/**
	 * Progress dialog with the source file's name and an indeterminate bar; only Cancel is
	 * enabled.
	 */
	private class PLTConversionUI extends BasicDialog implements BasicDialog.DialogListener {
	
		public PLTConversionUI() {
			super(false);
			setTitle(JobUtil.getString(PreflightApp$1.A_B_C_D("domvbxsYyf\u007f")));
			
			JLabel pltFileLabel = new JLabel(JobUtil.getString(PreflightApp$1.A_B_C_D("domvbxsogoVnfbl")) + " " + sourceFile.getName());
			// 0.5f centres the label and the bar in the vertical BoxLayout.
			pltFileLabel.setAlignmentX(0.5f);
			JProgressBar progressBar = new JProgressBar();
			progressBar.setIndeterminate(true);
			progressBar.setAlignmentX(0.5f);
			
			setCancelVisible(true);
			enableAcceptButton(false);
			enableCancelButton(true);
			enableHelpButton(false);
			
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
			panel.add(pltFileLabel);
			panel.add(Box.createVerticalStrut(20));
			panel.add(progressBar);
			panel.add(Box.createVerticalStrut(20));
			
			setView(panel);
			pack();
		}

      /**
       * Left empty because the accept and help buttons are disabled.
       */
      public void accept() {
      }

      public void cancel() {
			// Cancel is forwarded to the Worker that runs this conversion.
			worker.cancel();
		}

      public void help() {
      }
   }
}
