/*
 * Prints a job by cutting one direct memory block into a fixed pool of equal scanline slices,
 * filling them from the source image on a producer thread and handing their indices to a native
 * print bridge on a consumer thread. Slices move from the empty queue to the filled queue on the
 * producer side and back again on the consumer side, so no more than the pool size are in flight
 * at once. Public calls are first offered to an active object delegate, which may defer them
 * through the two message classes. The consumer starts and ends the bridge job, reports progress,
 * moves output files for the RIP queue print method and sends the final response. cancelService
 * stops both threads and drops all job state.
 */
package onyx.core.printer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import onyx.core.admin.AboutTab;
import onyx.core.printer.exception.FrameInitializationException;
import onyx.core.printer.exception.JobInitializationException;
import onyx.core.printer.exception.PrintAbortException;
import onyx.core.printer.exception.ScanlineWriteException;
import onyx.core.requests.PrintServiceRequest;
import onyx.core.sourceimage.JAIPixelGrabber;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.TimeElapsed;
import onyx.printer.exception.InvalidMediaModeException;
import onyx.printer.exception.InvalidPrinterException;
import onyx.printer.exception.PrintException;

/**
 *	Prints a job by filling a pool of scanline buffers on a producer thread
 *	and handing them to the native print bridge on a consumer thread.
 */
public class JNIPrintService implements IPrintService {
	/**
	 * Pool size, parsed from an application property in the constructor. It sets both the number
	 * of slices and the size of the direct block, which is scanline size times this value.
	 */
	private final int NUM_SCANLINES;
	private final IActiveObjectDelegate activeDelegate = ActiveObjectDelegate.getActiveDelegate();

	// job parameters
	private PrintServiceRequest printServiceRequest;
	/**
	 * Slices written by the producer and waiting for the consumer. The consumer polls this queue
	 * and offers each sent slice back to the empty queue.
	 */
	private ConcurrentLinkedQueue<Scanline> filledScanlineQueue;
	private ConcurrentLinkedQueue<Scanline> emptyScanlineQueue;
	/**
	 * Single direct buffer that backs every slice. The bridge is given the whole block in
	 * startJob, and after that it gets only slice indices through scanlineReady.
	 */
	private ByteBuffer memoryBlock;

	// job threads
	private ScanlineProducer producer;
	private ScanlineConsumer consumer;
	/**
	 * Set in the producer's finally block. The consumer leaves its loop only once this is true and
	 * the filled queue is empty.
	 */
	private volatile boolean producerComplete;
	private boolean consumerComplete;

	// monitoring
	private int emptyCount;
	/**
	 * Both threads change these counters; only the debug monitor reads them.
	 */
	private int filledCount;
	private PrintQueueMonitor queueMonitor;

	public JNIPrintService() {
		// Integer.parseInt throws NumberFormatException if the property value isn't an integer.
		NUM_SCANLINES = Integer.parseInt(
				OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")));
		printServiceRequest = null;
		filledScanlineQueue = null;
		emptyScanlineQueue = null;
		memoryBlock = null;
		producer = null;
		consumer = null;
		producerComplete = false;
		consumerComplete = false;

		// The monitor exists only when debug monitoring is on. Otherwise queueMonitor stays null
		// and both threads skip its timer calls.
		if (DebugMonitor.debugMonitoringEnabled()) {
			queueMonitor = new PrintQueueMonitor();
			DebugMonitor.addMonitor(queueMonitor, AboutTab.A_B_C_D(""));
		}
	}

	public void doService(PrintServiceRequest printServiceRequest) {
		// When the delegate accepts the message, the call is deferred, and the message's
		// performAction later calls doService with the same request.
		if (activeDelegate.queueActiveMethod(new DoServiceActiveMessage(printServiceRequest)))
			return ;

		// A null request or printable returns quietly: no buffers are allocated and no threads
		// start.
		if (printServiceRequest == null || printServiceRequest.printable == null) return;
		int scanlineSize = printServiceRequest.printable.getScanlineSize();
		this.printServiceRequest = printServiceRequest;
		this.filledScanlineQueue = new ConcurrentLinkedQueue<Scanline>();
		this.emptyScanlineQueue = new ConcurrentLinkedQueue<Scanline>();
		// Example: a 1000-byte scanline with a pool of 64 gives a 64000-byte block.
		this.memoryBlock = ByteBuffer.allocateDirect(scanlineSize * NUM_SCANLINES);
		this.producer = new ScanlineProducer();
		this.consumer = new ScanlineConsumer();
		this.producerComplete = this.consumerComplete = false;

		this.emptyCount = NUM_SCANLINES;
		this.filledCount = 0;

		for (int i = 0; i < NUM_SCANLINES; i++) {
			// Moving the block's position to i times the size and then slicing gives a view over
			// exactly one scanline. For example, i = 2 with size 1000 covers bytes 2000 to 2999.
			// Each slice shares memory with the block.
			memoryBlock.position(i * scanlineSize);

			ByteBuffer buffer = memoryBlock.slice();
			buffer.limit(scanlineSize);
			Scanline scanline = new Scanline(i, buffer);

			emptyScanlineQueue.offer(scanline);
		}

		int total = this.printServiceRequest.printable.getTotal();

		((ServiceRequest) this.printServiceRequest).getTree().addNode(AboutTab.A_B_C_D(""), Integer.toString(total));

		// The producer starts first, but order isn't critical: the consumer sleeps for 10 ms
		// whenever the filled queue is empty.
		producer.start();
		consumer.start();
	}

	public void cancelService() {
		// Same deferral pattern as doService, through CancelServiceActiveMessage.
		if (activeDelegate.queueActiveMethod(new CancelServiceActiveMessage()))
			return;

		try {
			// join waits until each thread has finished, including the consumer's finally block,
			// which ends the bridge job and sends the response. An InterruptedException is
			// swallowed, and the job state is cleared anyway in finally.
			if (consumer != null) {
				consumer.cancel();
				consumer.join();
			}

			if (producer != null) {
				producer.cancel();
				producer.join();
			}
		} catch (InterruptedException interruptedException) {
		} finally {
			if (emptyScanlineQueue != null) {
				emptyScanlineQueue.clear();
			}
			if (filledScanlineQueue != null) {
				filledScanlineQueue.clear();
			}

			printServiceRequest = null;
			emptyScanlineQueue = null;
			filledScanlineQueue = null;
			memoryBlock = null;
			consumer = null;
			producer = null;
		}
	}

	private static String getString(String key) {
		return PrintUtils.getString(key);
	}

	private class CancelServiceActiveMessage implements IActiveMessage {
		public void performAction() {
			cancelService();
		}
	}

	private class DoServiceActiveMessage implements IActiveMessage {
		public final PrintServiceRequest request;

		public DoServiceActiveMessage(PrintServiceRequest request) {
			this.request = request;
		}

		public void performAction() {
			doService(request);
		}
	}

	/**
	 *	Debug panel showing how full the scanline queues are.
	 */
	private class PrintQueueMonitor extends JPanel implements ActionListener {
		JProgressBar filledBar;
		JProgressBar emptyBar;
		JLabel ratioLabel;
		Timer timer;
		double totalEmpty;
		double totalFilled;
		long emptyZeroCount = 0;
		long filledZeroCount = 0;
		long sampleCount = 0;

		public PrintQueueMonitor() {
			filledBar = new JProgressBar(0, NUM_SCANLINES);
			filledBar.setString(AboutTab.A_B_C_D(""));
			filledBar.setStringPainted(true);
			emptyBar = new JProgressBar(0, NUM_SCANLINES);
			emptyBar.setString(AboutTab.A_B_C_D(""));
			emptyBar.setStringPainted(true);
			ratioLabel = new JLabel(AboutTab.A_B_C_D(""));
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(emptyBar);
			add(filledBar);
			add(Box.createVerticalStrut(5));
			add(ratioLabel);
			add(Box.createVerticalGlue());
			// The timer has zero delay, so while it runs it fires as often as the Swing event
			// thread delivers its events.
			timer = new Timer(0, this);
		}

		/**
		 * Each new job restarts the running averages from zero.
		 */
		public void startTimer() {
			timer.start();
			totalEmpty = totalFilled = 0;
			sampleCount = 0;
		}

		public void stopTimer() {
			timer.stop();
		}

		/**
		 * Keeps running means of both counters, and the label shows their ratio. For example, mean
		 * filled 48 and mean empty 16 gives 3.0. A mean empty of 0 shows 0 rather than dividing by
		 * zero.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == timer) {
				if (!consumerComplete) {
					emptyBar.setValue(emptyCount);
					filledBar.setValue(filledCount);

					totalEmpty += emptyCount;
					totalFilled += filledCount;
					sampleCount++;

					double aveFilled = totalFilled / sampleCount;
					double aveEmpty = totalEmpty / sampleCount;
					double ratio = (aveEmpty > 0)
						? (aveFilled / (double)aveEmpty)
						: 0;

					ratioLabel.setText(AboutTab.A_B_C_D("")
							+ filledCount + AboutTab.A_B_C_D("") + emptyCount
							+ AboutTab.A_B_C_D("") + Double.toString(ratio));

					updateUI();
				} else {
					emptyBar.setValue(0);
					filledBar.setValue(0);
					ratioLabel.setText(AboutTab.A_B_C_D(""));
				}
			}
		}
	}

	private class ScanlineConsumer extends Thread {
		private boolean cancel = false;
		private PrintBridge bridge;

		private TimeElapsed timeElapsed;
		private long timeRemaining;
		private long timeChecked;

		private int currentScanline = 0;
		/**
		 * Fixed at construction from the printable's total. It is the denominator for both the
		 * percent complete and the time estimate.
		 */
		private final int totalScanlines;

		public ScanlineConsumer() {
			super(AboutTab.A_B_C_D(""));
			totalScanlines =
				printServiceRequest.printable.getTotal();
		}

		public void run() {
			assert printServiceRequest != null;

			if (queueMonitor != null) queueMonitor.startTimer();
			Timer timer = null;
			try {
				timeElapsed = new TimeElapsed(true);
				timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));

				// Fires every 500 ms. While the bridge is spooling, percent complete is the mean
				// of spool and print progress, so 0.6 and 0.2 give 0.4. Otherwise it is scanlines
				// sent over the total, so 250 of 1000 gives 0.25. A zero total leaves it at 0.
				timer = new Timer(500, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						double percentComplete = 0;

						if (bridge != null && bridge.isSpooling()) {
							percentComplete = (bridge.getSpoolProgress() + bridge.getPrintProgress())
												* 0.5;
						} else if (totalScanlines > 0) {
							percentComplete = (double) currentScanline
								/ (double) totalScanlines;
						}

						if (printServiceRequest != null) {
							printServiceRequest.printSettings.setCompletedPercent(percentComplete);
							printServiceRequest.printSettings.setRemainingMilliseconds(calculateRemainingMilliseconds());
						}
					}
				});

				timer.start();

				// The bridge is created from a value on the request tree.
				bridge = PrintBridge.createPrintObject(
					((ServiceRequest) printServiceRequest).getTree().getNodeValue(AboutTab.A_B_C_D("")));

				// On failure, failService has already told the state listener. Returning still
				// runs the finally block, which stops timers and sends the response.
				if (startJob() == false) return;

				// Each pass either sends one filled slice, exits because the producer is done and
				// nothing is left, or sleeps for 10 ms.
				while (!cancel) {
					Scanline scanline = filledScanlineQueue.poll();

					if (scanline != null) {
						--filledCount;
						// A failed send has already been reported. The slice is not offered back,
						// and the method returns through finally without calling endJob.
						if (!sendScanline(scanline))
							return;
						emptyScanlineQueue.offer(scanline);
						++emptyCount;
					} else if (producerComplete && filledScanlineQueue.isEmpty()) {
						break;
					} else {
						Thread.sleep(10);
					}
				}

				endJob();
				// The job counts as successful only when it wasn't cancelled.
				if (printServiceRequest.stateListener != null)
					printServiceRequest.stateListener.finishState(!cancel, getString(AboutTab.A_B_C_D("")));
			} catch (InterruptedException interruptedException) {
				// Reached when the 10 ms sleep is interrupted, and reported as a failed finish.
				if (printServiceRequest.stateListener != null)
					printServiceRequest.stateListener.finishState(false, getString(AboutTab.A_B_C_D("")));
			} finally {
				if (timer != null) {
					timer.stop();
					timer = null;
				}
				if (queueMonitor != null) queueMonitor.stopTimer();
				// Set after the monitor timer stops. The monitor shows empty bars if it fires
				// again.
				consumerComplete = true;
				timeElapsed.stopTime();
				timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));
				if (printServiceRequest != null) {
					IResponse response = ((ServiceRequest) printServiceRequest).getResponse();
					if (response != null)
					response.respond();
				}
			}
		}

		/**
		 * Only raises a flag that the run loop checks. The loop then exits and endJob calls cancel
		 * on the bridge instead of finish.
		 */
		public void cancel() {
			cancel = true;
			if (printServiceRequest.stateListener != null)
				printServiceRequest.stateListener.cancelState();
		}

		private void failService(String msg) {
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + msg);
			if (printServiceRequest.stateListener != null)
				printServiceRequest.stateListener.finishState(false, msg);
		}

		/**
		 * The message comes from the bridge's own error text when it has some. Otherwise it is
		 * chosen by the exception type. Every failure path reports through failService and returns
		 * false.
		 */
		private boolean startJob() {
			try {
				bridge.start(
					((ServiceRequest) printServiceRequest).getTree(),
					memoryBlock,
					NUM_SCANLINES);
				return true;
			} catch (PrintException pex) {
				String msg = bridge.getErrorMessage();
				if (msg == null || msg.length() == 0) {
					if ((Object) pex instanceof InvalidPrinterException)
						msg = getString(AboutTab.A_B_C_D(""));
					else if ((Object) pex instanceof InvalidMediaModeException)
						msg = getString(AboutTab.A_B_C_D(""));
					else if (pex instanceof JobInitializationException)
						msg = getString(AboutTab.A_B_C_D(""));
					else if (pex instanceof FrameInitializationException)
						msg = getString(AboutTab.A_B_C_D(""));
					else if (pex instanceof PrintAbortException)
						msg = getString(AboutTab.A_B_C_D(""));
					else
						msg = getString(AboutTab.A_B_C_D(""));
				}
				failService(msg);
			} catch (onyx.framework.jni.exceptions.SecurityException i) {
				failService(getString(AboutTab.A_B_C_D("")));
			} catch (Exception ex) {
				failService(getString(AboutTab.A_B_C_D("")));
			} catch (UnsatisfiedLinkError e) {
				failService(getString(AboutTab.A_B_C_D("")));
			}

			return false;
		}

		private boolean sendScanline(Scanline scanline) {
			try {
				// index() also marks the slice as PRINTING. currentScanline counts only slices the
				// bridge accepted.
				bridge.scanlineReady(scanline.index());
				++currentScanline;
				return true;
			} catch (PrintException pex) {
				if (pex instanceof ScanlineWriteException)
					failService(getString(AboutTab.A_B_C_D("")));
				else if (pex instanceof PrintAbortException)
					failService(getString(AboutTab.A_B_C_D("")));
				else
					failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (NullPointerException nullPointerException) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (UnsatisfiedLinkError e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (OutOfMemoryError a) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} finally {
				// Rewinds the slice whether or not the send worked, so a refill starts at position
				// 0.
				scanline.reset();
			}
		}

		/**
		 * Finish or cancel the bridge job depending on the flag. destroy runs in finally even if
		 * that call throws.
		 */
		private void endJob() {
			try {
				if (cancel)
					bridge.cancel();
				else
					bridge.finish();
			} catch (NullPointerException nullPointerException) {
				failService(getString(AboutTab.A_B_C_D("")));
			} catch (UnsatisfiedLinkError e) {
				failService(getString(AboutTab.A_B_C_D("")));
			} finally {
				bridge.destroy();
			}

			// Move the last written file out of its temporary folder, then clear that folder
			if (PrintMethod.getAppPrintMethod().equals(PrintMethod.RIP_QUEUE)) {
				// Output folder built from an application property and a tree value. The temporary
				// folder is a fixed-name subfolder inside it.
				String otfPath = OnyxApp.getProperty(AboutTab.A_B_C_D(""))+File.separator+
					((ServiceRequest) printServiceRequest).getTree().getNodeValue(AboutTab.A_B_C_D(""))+File.separator;
				String fullPath = otfPath+AboutTab.A_B_C_D("")+File.separator;
				File file = new File(fullPath);
				if(file.isDirectory()) {
					// Takes the last name in the array returned by list() as the file this job
					// wrote.
					String fileName = file.list()[file.list().length-1];
					File file1 = new File(fullPath+File.separator+fileName);
					// On success, the file moves to the output folder under a name that doesn't
					// exist yet. On cancel, it is deleted. Then every remaining entry in the
					// temporary folder and the folder itself are deleted.
					if(!cancel) {
						File file2 = new File(otfPath+File.separator+fileName);
						file2 = checkUniqueName(file2);
						file1.renameTo(file2);
						file1.delete();
					} else {
						file1.delete();
					}
					File[] files = file.listFiles();
					for(int i = 0; i < files.length; i++) {
						File deleteFile = files[i];
						deleteFile.delete();
					}
					file.delete();
				}
			}
		}

		/**
		 * Returns the given file if it doesn't exist yet, otherwise a file in the
		 * same folder with a numbered name that doesn't exist yet.
		 */
		private File checkUniqueName(File file) {
			if(file.exists()) {
				File tempFile = null;
				String filePath = file.getParent();
				// Base name is the part before the first occurrence of a fixed marker string.
				String fileName = file.getName().substring(0, file.getName().indexOf(AboutTab.A_B_C_D("")));
				while(tempFile == null) {
					if(fileName.contains(AboutTab.A_B_C_D("")))
					{
						// The text after the last '~' is parsed and incremented, so "scan~3"
						// becomes "scan~4". If it isn't a number, a fixed suffix is appended
						// instead. The loop repeats until the candidate doesn't exist.
						String tempString = fileName.substring(fileName.lastIndexOf('~') + 1);
						int tempValue = -1;
						try
						{
							tempValue = Integer.valueOf(tempString);
							tempValue++;
							fileName = fileName.substring(0, fileName.lastIndexOf('~') + 1) + tempValue;
						}
						catch(NumberFormatException numberFormatException)
						{
							fileName = fileName + AboutTab.A_B_C_D("");
						}
					}
					else
					{
						fileName = fileName + AboutTab.A_B_C_D("");
					}

					// Each candidate gets a fixed ending appended before its existence is checked.
					String fullName = fileName.concat(AboutTab.A_B_C_D(""));

					tempFile = new File(filePath + File.separator + fullName);
					if(tempFile.exists())
						tempFile = null;
				}
				return tempFile;
			}
			return file;
		}

		/**
		 * Returns -1 for "no estimate". Otherwise it projects total time as elapsed over the
		 * fraction done. For example, 20000 ms for 400 of 1000 scanlines projects 50000 ms in
		 * total, so 30000 ms remain.
		 */
		private long calculateRemainingMilliseconds() {
			if (timeElapsed == null) {
				return -1;
			}

			long currentTime = System.currentTimeMillis();
			long printTime = currentTime - timeElapsed.getStartTime();

			// Avoids dividing by zero before any scanline has been sent.
			if (totalScanlines == 0 || currentScanline == 0) {
				return -1;
			}

			double totalTime = printTime
					/ ((double)currentScanline / (double)totalScanlines);
			double projectedRemainingTime = totalTime - printTime;

			// Don't say anything unless you must.
			// These two checks are intended to hide inaccurate
			// information until it has stabilized.

			// if we have not printed for 7.5 seconds
				// don't report on anything
			if ((currentTime - timeElapsed.getStartTime()) < 7500)
				return -1;

			// if we have not done 100 scanlines
			if (currentScanline < 100)
				return -1;

			// The reported value is refreshed only on first use, after more than 2 s, or when the
			// cached value is not positive. Between refreshes the display holds steady.
			if (timeChecked == 0
				|| currentTime - timeChecked > 2000
				|| timeRemaining <= 0) {
				timeChecked = currentTime;
				timeRemaining = (long)projectedRemainingTime;
			}

			// otherwise, report something
			// adjust every 2 seconds as necessary
			return timeRemaining;
		}
	}

	private class ScanlineProducer extends Thread {
		private boolean cancel = false;

		public ScanlineProducer() {
			super(AboutTab.A_B_C_D(""));
		}

		public void run() {
			try {
				IPrintable printable = printServiceRequest.printable;
				JAIPixelGrabber pixelGrabber =
					new JAIPixelGrabber(printable.getPrintImage());
				// Only the producer advances the index, and it stops at the printable's total even
				// if slices remain free.
				int scanlineIndex = 0;
				final int TOTAL_SCANLINES = printable.getTotal();
				// One array is reused for every row. getScanLine may return it or a new array, and
				// the result is kept for the next call.
				byte[] scanlineData = new byte[printable.getScanlineSize()];

				while (!cancel && scanlineIndex < TOTAL_SCANLINES) {
					Scanline scanline =
						emptyScanlineQueue.poll();

					if (scanline != null) {
						--emptyCount;
						scanlineData = pixelGrabber.getScanLine(scanlineIndex, scanlineData);
						// Copies the row into the slice, and fillToEnd pads any remaining bytes
						// with no-ink bytes, so a short row still fills the whole slice.
						scanline.write(scanlineData, 0, scanlineData.length);
						scanline.fillToEnd();
						++scanlineIndex;
						filledScanlineQueue.offer(scanline);
						++filledCount;
					} else {
						Thread.sleep(10);
					}
				}
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			} finally {
				// Set in finally, so the consumer can finish even when the producer stops early or
				// throws.
				producerComplete = true;
			}
		}

		public void cancel() {
			cancel = true;
		}
	}

	/**
	 * State runs EMPTY on reset, GENERATING on write, READY on fillToEnd and PRINTING on index().
	 */
	private static class Scanline implements IScanline {
		private State printState;

		private byte noInkColor = 0x00;
		private final int index;
		private final ByteBuffer slice;

		public Scanline(final int index, final ByteBuffer slice) {
			this.index = index;
			this.slice = slice;
			printState = State.EMPTY;
		}

		/**
		 * Copying starts no earlier than the offset and never runs past the limit, always reading
		 * from buffer index 0. Example: position 0, offset 10, size 995, limit 1000 gives
		 * firstUnfilled 10 and size2 990, so 10 no-ink bytes come first, then 990 data bytes.
		 */
		public void write(final byte[] buffer, final int offset, final int size) throws ArrayIndexOutOfBoundsException {
			printState = State.GENERATING;
			int position = slice.position();
			int limit = slice.limit();

			/* first, bound the information to be copied to the scanline by the
			 *	offset and size parameters. */
			int firstUnfilled = offset < position ? position : offset;
			int size2 = (size + firstUnfilled) <= limit
				? size
				: (limit - firstUnfilled);

			/* then add no-ink to anything before the actual data */
			while(position++ < firstUnfilled)
				slice.put(noInkColor);

			/* finally, add the actual data */
			slice.put(buffer, 0, size2);
		}

		/**
		 * Pads from the current position to the limit with zero bytes.
		 */
		public void fillToEnd() {
			while (slice.remaining() > 0)
				slice.put(noInkColor);

			printState = State.READY;
		}

		public int getSize() {
			return slice.limit();
		}

		/**
		 * Reading the index has a side effect: it sets the state to PRINTING.
		 */
		public int index() {
			printState = State.PRINTING;
			return index;
		}

		public void reset() {
			// Only resets the position; the old bytes stay until the next write overwrites them.
			slice.rewind();
			printState = State.EMPTY;
		}

		public State getState() {
			return printState;
		}
	}
}
