package onyx.core.printer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.PlanarImage;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import onyx.core.admin.AboutTab;
import onyx.core.printer.exception.FrameInitializationException;
import onyx.core.printer.exception.JobInitializationException;
import onyx.core.printer.exception.PrintAbortException;
import onyx.core.printer.exception.ScanlineWriteException;
import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.persistence.DataTree;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.TimeElapsed;
import onyx.printer.exception.InvalidMediaModeException;
import onyx.printer.exception.InvalidPrinterException;
import onyx.printer.exception.PrintException;

/**
 * implementation of the PrintService IServicePlugin which handles the printing
 * of directly rasterizable printables
 */
@LanguageResourceKey("core/printer")
final class RasterServicePlugin implements PluggablePrintService.IServicePlugin
{
	/** signalling variables for the producer and consumer threads */
	private AtomicBoolean consumerStopped;
	private AtomicBoolean producerStopped;
	private AtomicBoolean printFailed;

	/**
	 * Blocking queue used as a buffer between produced print image data and
	 * consumed image data to the printer driver.
	 */

	private BlockingQueue<RasterData> filledDataQueue;

	/** current print service request */
	private PrintServiceRequest printServiceRequest;

	/** print queue monitor */
	private PrintQueueMonitor queueMonitor;

	private final int num_queued_blocks;

	/** cached worker thread for the consumer */
	private Thread consumerWorker;

	/** lock for the worker object */
	private Object consumerWorkerLock;

	/**
	 * Default constructor
	 */
	RasterServicePlugin()
	{
		consumerStopped = new AtomicBoolean();
		producerStopped = new AtomicBoolean();
		printFailed = new AtomicBoolean(false);
		consumerWorker = null;
		consumerWorkerLock = new Object();

		num_queued_blocks = Integer.parseInt(OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")));

		// Setup Debug monitoring if enabled
		if (DebugMonitor.debugMonitoringEnabled())
		{
			queueMonitor = new PrintQueueMonitor();
			DebugMonitor.addMonitor(queueMonitor, AboutTab.A_B_C_D(""));
		}

		filledDataQueue = new ArrayBlockingQueue<RasterData>(num_queued_blocks);
	}

	/**
	 * Initialize the plugin prior to being added to the service controller
	 * 
	 * @param printServiceRequest
	 *            The print request to be serviced
	 */
	public void initialize(PrintServiceRequest printServiceRequest)
	{
		this.printServiceRequest = printServiceRequest;

		// clear the filled blocks list
		filledDataQueue.clear();

		producerStopped.set(false);
		consumerStopped.set(false);
		printFailed.set(false);

		PlanarImage jaiImage = this.printServiceRequest.printable.getPrintImage();
		assert jaiImage.getSampleModel() instanceof PixelInterleavedSampleModel;

		printServiceRequest.getTree().addNode(AboutTab.A_B_C_D(""), Integer.toString(jaiImage.getHeight()));
		printServiceRequest.getTree().addNode(AboutTab.A_B_C_D(""),
				Integer.toString(jaiImage.getWidth() * jaiImage.getSampleModel().getNumDataElements()));
	}

	/**
	 * Cancel the current print in progress
	 */
	public void cancel()
	{
		synchronized (consumerWorkerLock)
		{
			if (consumerWorker != null)
			{
				consumerWorker.interrupt();
			}
		}
	}

	/**
	 * Get the consumer message object to be used in the print thread
	 * 
	 * @return An IWorkMessage representing the consumer message
	 */
	public IWorkMessage getConsumer()
	{
		return new RasterConsumer();
	}

	/**
	 * Get the producer message object to be used in the print thread
	 * 
	 * @return An IWorkMessage representing the producer message
	 */
	public IWorkMessage getProducer()
	{
		return new RasterProducer();
	}

	/**
	 * get a string from localization
	 */
	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(onyx.core.printer.JNIPrintService.class, key);
	}

	/**
	 * class for monitoring the print queue usage (Debug only)
	 */
	private class PrintQueueMonitor extends JPanel implements ActionListener
	{
		/** Fill level bar */
		private JProgressBar filledBar;

		/** timer to update the monitor */
		private javax.swing.Timer timer;

		/** average level */
		private double totalFilled;

		/** sample counter */
		private long sampleCount;

		/**
		 * constructor
		 */
		public PrintQueueMonitor()
		{
			sampleCount = 0;

			filledBar = new JProgressBar(0, num_queued_blocks);
			filledBar.setString(AboutTab.A_B_C_D(""));
			filledBar.setStringPainted(true);

			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.add(filledBar);
			this.add(Box.createVerticalStrut(5));
			this.add(Box.createVerticalGlue());

			timer = new javax.swing.Timer(0, this);
		}

		/**
		 * start monitoring
		 */
		public void startTimer()
		{
			timer.start();
			totalFilled = 0;
			sampleCount = 0;
		}

		/**
		 * stop monitoring
		 */
		public void stopTimer()
		{
			timer.stop();
		}

		/**
		 * update callback
		 */
		public void actionPerformed(ActionEvent e)
		{
			// skip foreign events
			if (e.getSource() == timer)
			{
				if (consumerStopped.get() == false)
				{
					filledBar.setValue(filledDataQueue.size());
					totalFilled += filledDataQueue.size();
					++sampleCount;
					this.updateUI();
				}
				else
				{
					filledBar.setValue(0);
				}
			}
		}
	}

	/**
	 * Consumer implementation for raster based print services, responsible for
	 * providing a print file to the published print driver and managing the
	 * interface between the collection of print data and the code required to
	 * print it.
	 */
	private class RasterConsumer implements IWorkMessage
	{
		/** the print bridge object to provide the interface to the print driver */
		private PrintBridge bridge;

		/** the amount of time the print is taking to complete */
		private TimeElapsed timeElapsed;

		/** the last time we updated the time remaining estimate */
		private long timeChecked;

		/**
		 * the amount of time we estimated remaining the last time we updated
		 * the estimate
		 */
		private long timeRemaining;

		/** the current scanline being sent to the printer */
		private double currentScanline;

		/**
		 * the number of scanlines that the print service is expecting to
		 * consume
		 */
		private int totalScanlines;

		/** timer to update the progress information */
		private Timer progressUpdateTimer;
		
		/**
		 * Constructor, set the total number of scanlines to be printed
		 */
		public RasterConsumer()
		{
			totalScanlines = printServiceRequest.printable.getTotal();
		}

		/**
		 * Perform the work of sending the print data to the print driver
		 * 
		 * @param worker
		 *            the worker that the method was invoked on
		 */
		public void performWork(Worker worker)
		{
			// update the worker object so that the producer can interrupt the
			// consumer if it needs to
			synchronized (consumerWorkerLock)
			{
				consumerWorker = Thread.currentThread();
			}

			boolean jobFailed = true;
			try
			{
				// On entry to the method, create the print job
				jobFailed = !startJob();
				if (jobFailed)
				{
					return;
				}

				RasterData printData = null;

				// Main work loop, we stay in here until the producer has
				// stopped or the worker has been terminated by a service cancel
				while (producerStopped.get() == false && worker.checkTerminate() == false)
				{
					printData = null;
					try
					{
						// wait for some product to be produced
						printData = filledDataQueue.take();
					}
					catch (InterruptedException e)
					{
						break; // we've been interrupted, stop processing
					}
					jobFailed = !processData(printData);
					if (jobFailed)
					{
						break;
					}
				}

				// drain the filled data queue into a list
				ArrayList<RasterData> drainedList = new ArrayList<RasterData>();
				filledDataQueue.drainTo(drainedList);

				// work from the drained list until we're empty
				for (RasterData data : drainedList)
				{
					if (!processData(data))
					{
						jobFailed = true;
						break;
					}
				}

				// if we've been terminated, we've failed anyway
				if (worker.checkTerminate())
				{
					jobFailed = true;
				}

				// Job is finished, do whatever cleanup we can
				endJob(jobFailed || printFailed.get());
			}
			catch (Exception e)
			{
				ErrorLog.getInstance().logError(e.toString());
				endJob(true);
				
				// the exception is not rethrown, the consumer just ends this
				// job and cleans up
			}
			finally
			{
				consumerStopped.set(true);
			}
		}

		/**
		 * Start the print job on the print driver.
		 * 
		 * @return true if we have successfully initialized the print job, false
		 *         otherwise.
		 */
		private boolean startJob()
		{
			assert printServiceRequest != null;

			if (queueMonitor != null)
			{
				queueMonitor.startTimer();
			}

			// set up and start timing for this job
			timeElapsed = new TimeElapsed(true);
			timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));
			
			// set up the progress update timer to send updates every half a second (500ms)
			progressUpdateTimer = new Timer(500, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// the completed percent progress will be calcuated based on either the print or spool progress
					// and will depend on whether we're spooling or not
					double completedPercent = 0;
					
					if(bridge != null && bridge.isSpooling())
					{
						// when spooling we will report the total completed percent as the average of the spool percent and the print percent
						completedPercent = ((bridge.getSpoolProgress() + bridge.getPrintProgress()) * 0.5);
					}
					else if(totalScanlines > 0)
					{
						// otherwise we're printing directly, so report the actual percent complete as the number of rows we have sent to the
						// printer as a fraction of the total number it expects
						completedPercent = (currentScanline / totalScanlines);
					}
					
					if(printServiceRequest != null)
					{
						printServiceRequest.printSettings.setCompletedPercent(completedPercent);
						printServiceRequest.printSettings.setRemainingMilliseconds(calculateRemainingMilliseconds());
					}
				}
			});
			progressUpdateTimer.start();

			// construct the device interface object
			this.bridge = PrintBridge.createPrintObject(printServiceRequest.getTree().getNodeValue(AboutTab.A_B_C_D("")));
			try
			{
				// dump the request to the error log so we have a record of the
				// print job
				DataTree logTree = printServiceRequest.getTree();
				if (logTree != null)
				{
					ErrorLog.getInstance().logDebug(AboutTab.A_B_C_D("") + logTree);
				}

				bridge.start(logTree);

				return true;
			}
			catch (PrintException e)
			{
				String errorMessage = bridge.getErrorMessage();
				
				if(errorMessage == null || errorMessage.length() == 0)
				{
					if(e instanceof InvalidPrinterException ||
						e instanceof InvalidMediaModeException ||
						e instanceof JobInitializationException ||
						e instanceof FrameInitializationException ||
						e instanceof PrintAbortException)
					{
						errorMessage = e.getLocalizedMessage();
					}
					else
					{
						errorMessage = getString(AboutTab.A_B_C_D(""));
					}
				}
				
				// in any of these cases log the failure and set the service state to failed
				failService(errorMessage);

				// clean up and return that the job failed
				cleanup(true);
			}
			catch (onyx.framework.jni.exceptions.SecurityException e)
			{
				failService(getString(AboutTab.A_B_C_D("")));

				// clean up and return that the job failed
				cleanup(true);
			}
			catch (Exception e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
				cleanup(true);
			}
			catch(UnsatisfiedLinkError e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
				cleanup(true);
			}
			return false;
			
		}

		/**
		 * Send a single RasterData block to the print driver through the device
		 * interface object
		 * 
		 * @return true if we have successfully sent the data to the print
		 *         driver, false otherwise.
		 */
		private boolean processData(RasterData data)
		{
			try
			{
				bridge.processArray(data.getData(), data.getNumScanlines());
				
				// update the current scanline being consumed
				currentScanline += data.getNumScanlines();
				
				return true;
			}
			catch (PrintException e)
			{
				if (e instanceof ScanlineWriteException)
				{
					failService(getString(AboutTab.A_B_C_D("")));
				}
				else if (e instanceof PrintAbortException)
				{
					failService(getString(AboutTab.A_B_C_D("")));
				}
				else
				{
					failService(getString(AboutTab.A_B_C_D("")));
				}
			}
			catch (NullPointerException e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
			}
			catch(UnsatisfiedLinkError e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
			}
			catch(OutOfMemoryError e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
			}
			return false;
		}

		/**
		 * Terminate the current job, cleaning up any now-unused objects
		 */
		private void endJob(boolean jobFailed)
		{
			if (printFailed.get())
			{
				failService(getString(AboutTab.A_B_C_D("")));
			}

			try
			{
				if (!jobFailed)
				{
					bridge.finish();
				}
				else
				{
					bridge.cancel();
					printServiceRequest.stateListener.cancelState();
				}
			}
			catch (NullPointerException e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
			}
			catch(UnsatisfiedLinkError e)
			{
				failService(getString(AboutTab.A_B_C_D("")));
			}
			finally
			{
				cleanup(jobFailed);
			}
		}
		
		/**
		 * Do any necessary cleanup work, updating the service state and stopping out timers and objects
		 * 
		 * @param jobFailed
		 *            true if the job failed or was cancelled
		 */
		private void cleanup(boolean jobFailed)
		{
			if (bridge != null)
			{
				bridge.destroy();
			}

			if (PrintMethod.getAppPrintMethod().equals(PrintMethod.RIP_QUEUE))
			{
				File inputFolder = SPPrinter.getInputFolder((printServiceRequest.getTree().getNodeValue(AboutTab.A_B_C_D(""))));

				File printFolder = new File(inputFolder, AboutTab.A_B_C_D(""));

				if (printFolder.isDirectory())
				{
					if (!jobFailed)
					{
						// Move the last file of the print folder into the input folder
						String fileList[] = printFolder.list();
						String ripFileName = fileList[printFolder.list().length - 1];
						File ripQueueFile = new File(printFolder, ripFileName);
						ripQueueFile.renameTo(checkUniqueName(new File(inputFolder, ripFileName)));
						// Ensure that rip queue file is deleted (in case it was not moved)
						ripQueueFile.delete();
					}

					// delete files from print queue folder
					File[] files = printFolder.listFiles();
					for (File file : files)
					{
						file.delete();
					}
					// delete the print folder
					printFolder.delete();
				}
			}

			if (printServiceRequest.stateListener != null)
			{
				if (!jobFailed)
				{
					printServiceRequest.stateListener.finishState(true, getString(AboutTab.A_B_C_D("")));
				}
				else
				{
					printServiceRequest.stateListener.finishState(false, getString(AboutTab.A_B_C_D("")));
				}
			}
			
			if(progressUpdateTimer != null)
			{
				progressUpdateTimer.stop();
			}
			
			if (queueMonitor != null)
			{
				queueMonitor.stopTimer();
			}

			// stop the timer
			timeElapsed.stopTime();

			if (!jobFailed)
			{
				timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));
			}
			else
			{
				timeElapsed.formatToErrorLog(AboutTab.A_B_C_D(""));
			}

		}

		/**
		 * Check for and correct any file name collisions that occur when we go
		 * to copy the print log to the non rip queue directory.
		 * 
		 * @param file
		 *            the file to check
		 * @return a new filename with a copy number appended if we had a
		 *         collision with the passed in file.
		 */
		private File checkUniqueName(File file)
		{
			if (!file.exists())
			{
				return file;
			}
			else
			{
				File uniqueFile = null;
				String parentFolderName = file.getParent();
				String fileName = file.getName();
				// extract the filename without its extension
				String modifiedName = fileName.substring(0, fileName.indexOf(AboutTab.A_B_C_D("")));
				do
				{
					// search the filename itself for any tildes we may have
					// added already
					if (modifiedName.contains(AboutTab.A_B_C_D("")))
					{
						// substring the ending to the end of the file, not
						// counting the tilde
						String tildeNumber = modifiedName.substring(modifiedName.lastIndexOf('~') + 1);
						try
						{
							int tildeStartNumber = -1;
							tildeStartNumber = Integer.valueOf(tildeNumber);
							tildeStartNumber++;
							// got a good number, replace it with the next one
							modifiedName = modifiedName.substring(0, modifiedName.lastIndexOf('~') + 1) + tildeStartNumber;
						}
						catch (NumberFormatException nfe)
						{
							// not a number, append the copy suffix
							modifiedName += AboutTab.A_B_C_D("");
						}
					}
					else
					{
						// append the copy suffix
						modifiedName += AboutTab.A_B_C_D("");
					}

					// add the extension back on
					String fullName = modifiedName.concat(AboutTab.A_B_C_D(""));

					// construct the file string with the new name
					uniqueFile = new File(parentFolderName + File.separator + fullName);

				}
				while (uniqueFile.exists());

				return uniqueFile;
			}
		}
		
		/**
		 * Try and calculate an accurate amount of time remaining for the print to complete
		 */
		private long calculateRemainingMilliseconds()
		{
			// Get the current time
			if(timeElapsed == null)
			{
				// if the timer isn't set, just return -1
				return -1;
			}
			
			long newTime = System.currentTimeMillis();
			long elapsedTime = newTime - timeElapsed.getStartTime();

			if (totalScanlines != 0 && currentScanline != 0)
			{
				// calculate the total time expected to print this job
				double timeToPrint = (elapsedTime) / (currentScanline / totalScanlines);

				// calculate the remaining time
				double remainingTime = timeToPrint - elapsedTime;

				// only give an estimate once we've been printing for at least
				// 7.5 seconds and sent at least 100 scanlines
				if (newTime - timeElapsed.getStartTime() < 7500 || currentScanline < 100)
				{
					return -1;
				}
				else
				{
					if (timeChecked != 0)
					{
						// If it's been more than 2 seconds since the last time estimate, then update it
						// if not we just return the same thing
						if (newTime - timeChecked > 2000 || timeRemaining <= 0)
						{
							timeChecked = newTime;
							timeRemaining = (long) remainingTime;
						}
						else
						{
							// we'll just return the last estimate again
							return timeRemaining;
						}
					}
					else
					{
						// first estimate, note the time
						timeChecked = newTime;
						timeRemaining = (long) remainingTime;
					}

					return timeRemaining;
				}
			}
			else
			{
				return -1;
			}
		}
		
		private void failService(String message)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + message);
			
			// if we have a state listener, just call finish
			if(printServiceRequest.stateListener != null)
			{
				printServiceRequest.stateListener.finishState(false, message);
			}
		}
	
	}

	/**
	 * producer implementation for raster based print services, responsible for
	 * obtaining raster data from the serviced object rasterization and passing
	 * it to the consumer thread for printing.
	 */
	private class RasterProducer implements IWorkMessage
	{

		/**
		 * Perform the work of obtaining print data and making it available for
		 * the consumer.
		 * 
		 * @param worker
		 *            the worker that the method was invoked on
		 */
		public void performWork(Worker worker)
		{
			try
			{
				PlanarImage jaiImage = printServiceRequest.printable.getPrintImage();

				int numYTiles = jaiImage.getTileHeight();
				int startTileX = jaiImage.getMinTileX();
				int startTileY = jaiImage.getMinTileY();
				int numXTiles = jaiImage.getNumXTiles();

				// construct rectangle req'd to get the data from the jai image
				Rectangle r = new Rectangle(jaiImage.tileXToX(startTileX), jaiImage.tileYToY(startTileY), numXTiles * jaiImage.getTileWidth(), numYTiles);
				Rectangle imageBounds = jaiImage.getBounds();

				// loop while we've got valid rectangles to draw from the image
				// and the service hasn't been terminated by a user cancel or a
				// printer failure, or the consumer has stopped
				while (r.intersects(imageBounds) && worker.checkTerminate() == false && consumerStopped.get() == false)
				{
					// wait for available free blocks
					if (filledDataQueue.size() < num_queued_blocks)
					{
						// Pull raster data from the RenderedImage tiles
						Raster rasterTile = jaiImage.getData(r.intersection(imageBounds));

						assert (rasterTile.getTransferType() == DataBuffer.TYPE_BYTE);

						// extract the byte data from the rasterTile and
						// length of the rasterTile
						byte[] data = ((DataBufferByte) rasterTile.getDataBuffer()).getData();
						int totalHeight = rasterTile.getHeight();

						// put the data onto the filled list
						try
						{
							filledDataQueue.put(new RasterData(data, totalHeight));
						}
						catch (InterruptedException e)
						{
							// the queue size was checked before the put, so
							// this really should never happen... catch the
							// exception and fail out.
							ErrorLog.getInstance().logError(this.getClass() + AboutTab.A_B_C_D("") + e.getMessage());
							printFailed.set(true);
						}

						// move to the next data
						r.translate(0, r.height);
					}
				}
			}
			catch(Exception e)
			{
				ErrorLog.getInstance().logError(e.toString());
				printFailed.set(true);
				
				// if the printable fails let the consumer know that the job needs to be cancelled
			}
			finally
			{
				// set that we've produced all our data
				producerStopped.set(true);
				synchronized(consumerWorkerLock)
				{
					if (consumerWorker != null)
					{
						consumerWorker.interrupt();
					}
				}
			}

			// the Raster Producer doesn't have any state to reset...
			// the consumer takes care of most of it and the filled blocks
			// queue is belongs to the surrounding object so doesn't need
			// to be changed here.
		}
	}

	/**
	 * The RasterData class is just there to hold a block of data (bytes) and
	 * the scanlines that they represent
	 * 
	 */
	private static class RasterData
	{
		private byte[] data;
		private int numScanlines;

		/**
		 * Constructor sets the data and the number of scanlines
		 * 
		 * @param data
		 *            the scanline data
		 * @param numScanlines
		 *            the number of scanlines in the data
		 */
		RasterData(byte[] data, int numScanlines)
		{
			this.data = data;
			this.numScanlines = numScanlines;
		}

		/**
		 * Get the scanline data from the raster
		 * 
		 * @return the scanline data
		 */
		public final byte[] getData()
		{
			return data;
		}

		/**
		 * Get the number of scanlines in the raster
		 * 
		 * @return the number of scanlines
		 */
		public final int getNumScanlines()
		{
			return numScanlines;
		}

		public final void setNumScanlines(int numScanlines)
		{
			this.numScanlines = numScanlines;
		}
	}
}
