/*
 * Runs one print job as a producer and consumer pair sharing a fixed pool of scanline buffers, all
 * cut from a single direct ByteBuffer. initialize slices the block into NUM_SCANLINES Scanline
 * views and puts every one on the empty queue. The producer takes empty buffers, fills each with
 * the next pixel row of the image and moves it to the filled queue. The consumer passes each
 * filled buffer's index to a PrintBridge and then returns the buffer to the empty queue. Two
 * atomic counters track the queue sizes for the optional debug monitor, and two completion flags
 * tell each side when the other has finished.
 */
package onyx.core.printer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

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
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.TimeElapsed;
import onyx.printer.exception.InvalidMediaModeException;
import onyx.printer.exception.InvalidPrinterException;
import onyx.printer.exception.PrintException;

final class JNIServicePlugin implements PluggablePrintService.IServicePlugin {

    /**
     * Set by cleanup to true only when the job ends without cancelling; while it is true the
     * monitor shows empty bars.
     */
    private AtomicBoolean consumerComplete = new AtomicBoolean();

    /**
     * Set by the producer after it has queued its last row; the consumer stops waiting only when
     * this is true and the filled queue is empty.
     */
    private AtomicBoolean producerComplete = new AtomicBoolean();

    private ConcurrentLinkedQueue<Scanline> emptyScanlineQueue = new ConcurrentLinkedQueue< Scanline>();

    private ConcurrentLinkedQueue<Scanline> filledScanlineQueue = new ConcurrentLinkedQueue< Scanline>();

    /**
     * Updated beside each offer and poll so the monitor can read occupancy without calling
     * ConcurrentLinkedQueue.size(), which walks the whole queue; it can lag the queue for a moment
     * between the two steps.
     */
    private final AtomicInteger filledCount = new AtomicInteger();

    private final AtomicInteger emptyCount = new AtomicInteger();

    /**
     * Holds every scanline back to back, so scanline i starts at byte i times scanlineSize; the
     * same block and count are handed to bridge.start.
     */
    private ByteBuffer memoryBlock;

    /**
     * Pool size, parsed from an application property each time an instance is built; a non-integer
     * value makes Integer.parseInt throw during construction.
     */
    private final int NUM_SCANLINES = Integer.parseInt(OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")));

    private PrintServiceRequest printServiceRequest;

    private PrintQueueMonitor queueMonitor;

    /**
     * The monitor exists only when debug monitoring is on; otherwise queueMonitor stays null and
     * the consumer checks for that before each use.
     */
    public JNIServicePlugin() {
    	if (DebugMonitor.debugMonitoringEnabled()) {
    		queueMonitor = new PrintQueueMonitor();
    		DebugMonitor.addMonitor(queueMonitor, AboutTab.A_B_C_D(""));
    	}
    }

	/**
	 * Rebuilds the pool for a new request and resets flags and counters, so a reused plugin starts
	 * clean. For example, a scanline size of 100 and a pool of 4 give a 400-byte block with slices
	 * starting at 0, 100, 200 and 300.
	 */
	public void initialize(PrintServiceRequest psr) {
        int scanlineSize = psr.printable.getScanlineSize();

        printServiceRequest = psr;

        memoryBlock = ByteBuffer.allocateDirect(scanlineSize * NUM_SCANLINES);
        filledScanlineQueue.clear();
        emptyScanlineQueue.clear();

        producerComplete.set(false);
        consumerComplete.set(false);
        emptyCount.set(NUM_SCANLINES);
        filledCount.set(0);

        for (int i = 0; i < NUM_SCANLINES; i++) {
        	// slice() starts at the block's current position and shares its bytes; the limit then
        	// caps each view at one scanline so that writes cannot spill into the next slot.
        	memoryBlock.position(i * scanlineSize);
        	ByteBuffer slice = memoryBlock.slice();
        	slice.limit(scanlineSize);
        	Scanline s = new Scanline(i, slice);
            emptyScanlineQueue.offer(s);
        }
    	// Records the total row count on the request tree.
    	int total = printServiceRequest.printable.getTotal();
    	((ServiceRequest)printServiceRequest).getTree().addNode(AboutTab.A_B_C_D(""), Integer.toString(total));
    }

    /**
     * Clears both queues and drops the request and the block; initialize must run again before
     * getConsumer or getProducer is used, because both read printServiceRequest.
     */
    public void cancel() {
        if (emptyScanlineQueue != null)
            emptyScanlineQueue.clear();
        if (filledScanlineQueue != null)
            filledScanlineQueue.clear();
        printServiceRequest = null;
        memoryBlock = null;
    }

    /**
     * The consumer constructor reads printServiceRequest.printable, so this needs an initialized
     * request.
     */
    public ScanlineConsumer getConsumer() {
        return new ScanlineConsumer();
    }

    public ScanlineProducer getProducer() {
        return new ScanlineProducer();
    }

    private static String getString(String key) {
        return PrintUtils.getString(key);
    }

    /**
     * Swing panel that samples both counters on every timer tick and shows the current occupancy
     * and the running average ratio of filled to empty buffers.
     */
    private class PrintQueueMonitor extends JPanel implements ActionListener {

    	private JProgressBar filledBar;
    	private JProgressBar emptyBar;
    	private JLabel ratioLabel;

    	private Timer timer;

    	private double totalEmpty;
    	private double totalFilled;
    	private long sampleCount = 0;

    	public PrintQueueMonitor() {
    		super();

    		filledBar = new JProgressBar(0,  NUM_SCANLINES);
    		filledBar.setString(AboutTab.A_B_C_D(""));
    		filledBar.setStringPainted(true);

    		emptyBar = new JProgressBar(0,  NUM_SCANLINES);
    		emptyBar.setString(AboutTab.A_B_C_D(""));
    		emptyBar.setStringPainted(true);

    		ratioLabel = new JLabel(AboutTab.A_B_C_D(""));

    		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    		add(emptyBar);
    		add(filledBar);
    		add(Box.createVerticalStrut(5));
    		add(ratioLabel);
    		add(Box.createVerticalGlue());

    		// A delay of zero lets the timer fire again as soon as the event thread allows, so
    		// sampling runs continuously between startTimer and stopTimer.
    		timer = new Timer(0, this);
    	}

    	/**
    	 * Called from the consumer's startJob, so the averages cover only the current job.
    	 */
    	public void startTimer() {
    		timer.start();
    		totalEmpty = 0;
    		totalFilled = 0;
    		sampleCount = 0;
    	}

    	public void stopTimer() {
    		timer.stop();
    	}

    	/**
    	 * Averages are cumulative over the job. For example, samples of 2 and 4 filled against 6
    	 * and 4 empty give averages of 3 and 5, a ratio of 0.6. An empty average of zero shows a
    	 * ratio of 0 rather than dividing by zero.
    	 */
    	public void actionPerformed(ActionEvent ae) {
    		if (ae.getSource() == timer) {
    			if (!consumerComplete.get()) {
    				emptyBar.setValue(emptyCount.get());
    				filledBar.setValue(filledCount.get());

    				totalEmpty += emptyCount.get();
    				totalFilled += filledCount.get();

    				sampleCount++;
    				double avgFilled = totalFilled / sampleCount;
    				double avgEmpty = totalEmpty / sampleCount;
    				double ratio = (avgEmpty > 0) ? avgFilled / avgEmpty : 0;

    				ratioLabel.setText(AboutTab.A_B_C_D("") + filledCount + AboutTab.A_B_C_D("")
    						+ emptyCount + AboutTab.A_B_C_D("") + Double.toString(ratio));
    				updateUI();
    			} else {
    				emptyBar.setValue(0);
    				filledBar.setValue(0);
    				ratioLabel.setText(AboutTab.A_B_C_D(""));
    			}
    		}
    	}
    }

    /**
     * Runs on a Worker thread, drives the PrintBridge, and publishes progress and remaining time
     * through a Swing timer.
     */
    private class ScanlineConsumer implements IWorkMessage {

        private PrintBridge bridge;

        private TimeElapsed timeElapsed;

        /**
         * Cached remaining-time estimate and the time it was last refreshed, used by
         * calculateRemainingMilliseconds.
         */
        private long timeRemaining;
        private long timeChecked;

        /**
         * Counts rows sent successfully; the progress timer reads it on the event thread.
         */
        private int currentScanline = 0;

        private final int totalScanlines;

        private Timer progressUpdateTimer;

        public ScanlineConsumer() {
            totalScanlines = printServiceRequest.printable.getTotal();
        }

        /**
         * Terminate is checked before each poll, so a cancel is honoured even while rows are
         * waiting. A buffer goes back to the empty queue only after sendScanline has rewound it.
         * When no row is ready, the loop sleeps 10 ms and polls again.
         */
        public void performWork(Worker controller) {
            if (!startJob()) {
                cleanup(true);
                return;
            }

            while (true) {
                if (controller.checkTerminate()) {
                    endJob(true);
                    return;
                }

                Scanline s = filledScanlineQueue.poll();
                if (s != null) {
                    filledCount.decrementAndGet();
                    if (!sendScanline(s)) {
                    	endJob(true);
                    	return;
                    }
                    emptyScanlineQueue.offer(s);
                    emptyCount.incrementAndGet();
                } else {
                    // The producer sets its flag only after its last offer, so once the flag reads
                    // true every row has already been queued; the isEmpty check catches a row
                    // offered between the poll above and this test.
                    if (producerComplete.get() && filledScanlineQueue.isEmpty()) {
                    	endJob(false);
                    	return;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

        /**
         * Logs the message and reports failure to the state listener if one is set.
         */
        private void failService(String message) {
        	ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + message);
        	if (printServiceRequest.stateListener != null)
        		printServiceRequest.stateListener.finishState(false, message);
        }

        /**
         * Starts the monitor and the progress timer before the bridge exists, so the timer must
         * handle a null bridge. The bridge type comes from a request tree value. Any failure is
         * reported here and false is returned; the caller then runs cleanup(true).
         */
        private boolean startJob() {
            assert(printServiceRequest != null);
            if (queueMonitor != null)
            	queueMonitor.startTimer();

            timeElapsed = new TimeElapsed(true);
            timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));

            // While the bridge spools, progress is the mean of spool and print progress, so 0.8
            // and 0.2 give 0.5. Otherwise it is rows sent over total rows, so 250 of 1000 gives
            // 0.25. The null check covers a request cleared by cancel while the timer still runs.
            progressUpdateTimer = new Timer(500, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    double percent = 0.0;
                    if (bridge != null && bridge.isSpooling()) {
                        double spoolPct = bridge.getSpoolProgress();
                        double printPct = bridge.getPrintProgress();
                        percent = (0.5 * spoolPct) + (0.5 * printPct);
                    } else if (totalScanlines > 0) {
                        percent = (double)currentScanline / totalScanlines;
                    }
                    if (printServiceRequest != null) {
	                    printServiceRequest.printSettings.setCompletedPercent(percent);
	                    printServiceRequest.printSettings.setRemainingMilliseconds(
	                    		calculateRemainingMilliseconds());
                    }
                }
            });

            progressUpdateTimer.start();
            bridge = PrintBridge.createPrintObject(((ServiceRequest)printServiceRequest).getTree().getNodeValue(AboutTab.A_B_C_D("")));
            try {
            	bridge.start(((ServiceRequest)printServiceRequest).getTree(), memoryBlock, NUM_SCANLINES);
            	return true;
			} catch (PrintException e) {
				String error = bridge.getErrorMessage();
				if (error == null || error.length() == 0) {
					if (e instanceof InvalidPrinterException)
						error = getString(AboutTab.A_B_C_D(""));
					else if (e instanceof InvalidMediaModeException)
						error = getString(AboutTab.A_B_C_D(""));
					else if (e instanceof JobInitializationException)
						error = getString(AboutTab.A_B_C_D(""));
					else if (e instanceof FrameInitializationException)
						error = getString(AboutTab.A_B_C_D(""));
					else if (e instanceof PrintAbortException)
						error = getString(AboutTab.A_B_C_D(""));
					else
						error = getString(AboutTab.A_B_C_D(""));
				}
				failService(error);
				return false;
		    } catch (onyx.framework.jni.exceptions.SecurityException e) {
		    	failService(getString(AboutTab.A_B_C_D("")));
		    	return false;
			} catch (Exception e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (UnsatisfiedLinkError e) {
				failService(getString(AboutTab.A_B_C_D("")));
        		return false;
			}
        }

        /**
         * index() marks the buffer PRINTING and gives the bridge its slot number in the shared
         * block. The finally clause rewinds the slice whether or not the send succeeds, so the
         * next fill starts at byte 0.
         */
        private boolean sendScanline(Scanline s) {
        	try {
				bridge.scanlineReady(s.index());
				currentScanline++;
				return true;
			} catch (PrintException e) {
				if (e instanceof ScanlineWriteException)
					failService(getString(AboutTab.A_B_C_D("")));
				else if (e instanceof PrintAbortException)
					failService(getString(AboutTab.A_B_C_D("")));
				else
					failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (NullPointerException e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (UnsatisfiedLinkError e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} catch (OutOfMemoryError e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return false;
			} finally {
	            s.reset();
			}
        }

        /**
         * A normal end calls finish; a cancel notifies the listener and then cancels the bridge.
         * The finally clause runs cleanup even after the early returns in the catch blocks.
         */
        private void endJob(boolean cancel) {
			try {
				if (!cancel){
					bridge.finish();
				} else {
					printServiceRequest.stateListener.cancelState();
					bridge.cancel();
				}
			} catch (NullPointerException e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return;
			} catch (UnsatisfiedLinkError e) {
				failService(getString(AboutTab.A_B_C_D("")));
				return;
			} finally {
				cleanup(cancel);
			}
        }

        /**
         * Releases the bridge, handles any RIP queue output, reports the final state, stops both
         * timers and logs the elapsed time.
         */
        private void cleanup(boolean cancel) {

        	if (bridge != null){
        		bridge.destroy();
        	}

            // The temp folder sits under ripDir/jobName/ in a fixed subfolder. On success, the
            // last name returned by folder.list() is renamed into the job folder under a free
            // name, and then every remaining file and the folder itself are deleted.
            if (PrintMethod.getAppPrintMethod().equals(PrintMethod.RIP_QUEUE)) {
                // remove temp ripQueue folder

                String ripDir = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
                String jobName = ((ServiceRequest)printServiceRequest).getTree().getNodeValue(AboutTab.A_B_C_D(""));
                jobName = ripDir + File.separator + jobName + File.separator;
                String tempDir = jobName + AboutTab.A_B_C_D("") + File.separator;
                File folder = new File(tempDir);

                if (folder.isDirectory()) {
                    // on success, move the last output file into the job folder
                    if (!cancel) {
                        String pdfName = folder.list()[folder.list().length - 1];
                        File pdfFile = new File(tempDir + File.separator + pdfName);
                        pdfFile.renameTo(checkUniqueName(new File(jobName + File.separator + pdfName)));
                        pdfFile.delete();
                    }

                    // delete every temp file remaining and the folder itself
                    File[] files = folder.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                    folder.delete();
                }
            }

            if (printServiceRequest.stateListener != null) {
            	if (!cancel) {
            		printServiceRequest.stateListener.finishState(true, getString(AboutTab.A_B_C_D("")));
            	} else {
            		printServiceRequest.stateListener.finishState(false, getString(AboutTab.A_B_C_D("")));
            	}
            }

            if (progressUpdateTimer != null)
                progressUpdateTimer.stop();
            
            if (queueMonitor != null)
            	queueMonitor.stopTimer();

            // True only for a job that finished normally.
            consumerComplete.set(!cancel);

            timeElapsed.stopTime();
            if (!cancel)
            	timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));
            else
            	timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));
        }

        /**
         * Returns the file unchanged if its name is free. Otherwise the name is cut at the first
         * occurrence of a marker, and a suffix is added or incremented until no file has that
         * name. A base ending in a number after its last '~', such as job~2, becomes job~3; a
         * non-numeric suffix gets the marker appended instead.
         */
        private File checkUniqueName(File file) {
            if (file.exists()) {
                File renamed = null;
                String filePath = file.getParent();
                String filename = file.getName();
                filename = filename.substring(0, filename.indexOf(AboutTab.A_B_C_D("")));

                do {
                    if (filename.contains(AboutTab.A_B_C_D(""))) {
                        String subStr = filename.substring(filename.lastIndexOf('~') + 1);
                        int num = -1;
                        try {
                            num = (int)Integer.valueOf(subStr);
                            num++;
                            filename = filename.substring(0, filename.lastIndexOf('~') + 1) + num;
                        } catch (NumberFormatException nfe) {
                            filename = filename + AboutTab.A_B_C_D("");
                        }
                    } else {
                        filename = filename + AboutTab.A_B_C_D("");
                    }
                    String candidate = filename.concat(AboutTab.A_B_C_D(""));
                    renamed = new File(filePath + File.separator + candidate);

                } while (renamed.exists());

                return renamed;
            }
            return file;
        }

		/**
		 * Extrapolates linearly: the total time is elapsed divided by the fraction done, and the
		 * remaining time is that total minus elapsed. For example, 30000 ms for 250 of 1000 rows
		 * gives 120000 - 30000 = 90000 ms. The result is -1 until 7.5 s have passed and 100 rows
		 * are sent.
		 */
		private long calculateRemainingMilliseconds() {
            if (timeElapsed == null)
                return -1;

            long currTimeMS = System.currentTimeMillis();
            long elapsedMS = currTimeMS - timeElapsed.getStartTime();

            if (totalScanlines == 0 || currentScanline == 0)
                return -1;

            double total = elapsedMS / ((double)currentScanline / (double)totalScanlines) - elapsedMS;
            long milliseconds = 7500;
            if (currTimeMS - timeElapsed.getStartTime() < milliseconds || currentScanline < 100)
                return -1;

			int updateMillis = 1000 * 2;
            // The estimate is refreshed at most every 2 s, or sooner when the cached value is not
            // positive, so the 500 ms progress ticks do not make the shown time jitter.
            if (timeChecked == 0 || currTimeMS - timeChecked > updateMillis || timeRemaining <= 0) {
                timeChecked = currTimeMS;
                timeRemaining = (long) total;
            }

            return timeRemaining;
        }
    }

    /**
     * Reads rows 0 through total-1 in order into one reused byte array and copies each row into a
     * free slot. It sleeps 10 ms whenever no slot is free. On terminate it returns without setting
     * producerComplete.
     */
    private class ScanlineProducer implements IWorkMessage {

        public void performWork(Worker controller) {
        	int i = 0;
        	IPrintable printable = printServiceRequest.printable;
            JAIPixelGrabber grabber = new JAIPixelGrabber(printable.getPrintImage());
            int numScanlines = printable.getTotal();
            byte[] scanline = new byte[printable.getScanlineSize()];
            Scanline s;

            while (i < numScanlines) {
                if (controller.checkTerminate())
                    return;
                s = emptyScanlineQueue.poll();
                if (s != null) {
                	emptyCount.decrementAndGet();
                	grabber.getScanLine(i, scanline);
                	s.write(scanline, 0, scanline.length);
                	// Pads any bytes the write left unset with no-ink bytes and marks the buffer
                	// READY.
                	s.fillToEnd();
                	i++;
                	filledScanlineQueue.offer(s);
                	filledCount.incrementAndGet();
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                    }
                }
            }

        	producerComplete.set(true);
        }

    }

    /**
     * One fixed view into the shared block. Its state moves EMPTY, GENERATING, READY, PRINTING and
     * back to EMPTY.
     */
    private static class Scanline implements IScanline {

        private State printState;

        private byte noInkColor = (byte)0;

        private final int index;

        private final ByteBuffer slice;

        public Scanline(int index, ByteBuffer slice){
        	this.index = index;
        	this.slice = slice;
        	printState = State.EMPTY;
        }

        /**
         * The offset is a position within the slice, not within src; src is always read from index
         * 0. For example, position 0, limit 100, offset 10 and length 95 write 10 padding bytes,
         * clip length to 90, copy src[0..89] and end at position 100.
         */
        public void write(byte[] src, int offset, int length) throws ArrayIndexOutOfBoundsException {
        	printState = State.GENERATING;
        	int position = slice.position();
        	int limit = slice.limit();
        	if (offset < position)
        		offset = position;
        	if (offset + length > limit){
        		length = limit - offset;
        	}
        	int i;
        	for (i = position; i < offset; i++){
        		slice.put(noInkColor);
        	}
        	slice.put(src, 0, length);
        }

        public void fillToEnd() {
        	while (slice.remaining() > 0){
        		slice.put(noInkColor);
        	}

        	printState = State.READY;
        }

        public int getSize() {
        	return slice.limit();
        }

        /**
         * Reading the index also marks the buffer PRINTING.
         */
        public int index(){
        	printState = State.PRINTING;
        	return index;
        }

        /**
         * rewind resets the position to 0 and keeps the old bytes; the next write overwrites them.
         */
        public void reset(){
        	slice.rewind();
        	printState = State.EMPTY;
        }

        public State getState(){
        	return printState;
        }
    }
}
