/*
 * Runs a list of print images through three pipelines (preview preparation, print preparation and
 * printing), one image at a time, and reports when each pipeline ends to
 * PrintImageManagerListeners. Each pipeline fills a queue, takes the head, registers a one-shot
 * PrintImageListener on that image, starts the image's work, and moves to the next image from
 * inside that listener's callback, so control advances through callbacks rather than a loop. A
 * one-second Swing timer polls the current image and updates a shared StatusDisplayPanel, which is
 * also the component handed out as the visual proxy. print can chain all three pipelines in order.
 */
package onyx.mediamanager.process;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.Timer;

import onyx.core.process.RipStatus;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.controls.StatusDisplayPanel;

/**
 * Used to take a list of PrintImages and perform all functions on them
 */
@LanguageResourceKey("mediamanager/process")
public class PrintImageManager implements ActionListener, IVisualProxyProvider
{
	/**
	 * Property key for the status proxy; createProxy returns the status panel whatever property is
	 * asked for.
	 */
	public static final UIProperty UI_STATUS = new UIProperty(MainMenuButtonInfo.A_B_C_D("VI^QQESS\\"));
	
	/**
	 * Own copy of the caller's collection; order and duplicates are kept.
	 */
	private ArrayList<PrintImage> images;
	/**
	 * Image the timer polls for progress; the preview and process cancel handlers set it to null
	 * so the timer shows zero progress.
	 */
	private PrintImage currentImage;
	/**
	 * currentIndex and numJobs are shared by all three pipelines, and each run resets them before
	 * its first job.
	 */
	private int currentIndex = 0;
	private int numJobs = 0;

	private StatusDisplayPanel statusPanel;
	
	private LinkedList<PrintImage> previewQueue;
	private LinkedList<PrintImage> processQueue;
	private LinkedList<PrintImage> printQueue;
	
	/**
	 * Swing timer firing actionPerformed every 1000 ms; it runs only while an image is working and
	 * is stopped in every result and cancel handler.
	 */
	private Timer timer;
	/**
	 * Fans results out to every registered listener, including the temporary chaining listener
	 * made by print.
	 */
	private ListenerManager listeners;
	
	/**
	 * Only the print callback moves this off SUCCESS, to CANCEL or FAIL; printImages sets it
	 * back at the start of each run, and printNext picks its final message from it.
	 */
	private PrintImageState currentState;
	
	/**
	 * Creates the PrintImageManager with a collection of images to operate on and a listener for all certian actions (print, process, preview)
	 * @param images The collection of images
	 * @param listener Listener for the actions of the PrintImageManager
	 */
	public PrintImageManager(Collection<PrintImage> images, PrintImageManagerListener listener)
	{
		// Copying means later changes to the caller's collection do not alter the manager's work
		// list.
		this.images = new ArrayList<>();
		this.images.addAll(images);
		
		statusPanel = new StatusDisplayPanel(null);
		previewQueue = new LinkedList<>();
		processQueue = new LinkedList<>();
		printQueue = new LinkedList<>();
		
		listeners = new ListenerManager();
		this.addListener(listener);
		
		timer = new Timer(1000, this);
		
		currentState = PrintImageState.SUCCESS;
	}
	
	public void addListener(PrintImageManagerListener listener)
	{
		listeners.addListener(listener);
	}
	
	public void removeListener(PrintImageManagerListener listener)
	{
		listeners.removeListener(listener);
	}

	/**
	 * Prepares the images for printing. Those that need preparation will be processed individually.
	 */
	public void preparePrint()
	{		
		processQueue.clear();
		for(PrintImage i: images)
		{
			// An image listed twice in images is queued only once here, because of the contains
			// check.
			if(!i.getPreparePrintState().equals(PrintImage.PrepareState.USEABLE) && !processQueue.contains(i))
			{
				processQueue.add(i);
			}
		}
		
		// With nothing to prepare, the result is reported at once and synchronously, before
		// preparePrint returns.
		if(processQueue.size() == 0)
		{
			listeners.processResult(PrintImageState.SUCCESS, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fcnkdc|~tKfc|}ji")));
			return;
		}
		
		numJobs = processQueue.size();
		currentIndex = 0;
		
		statusPanel.setNumberOfJobs(numJobs);
		// Unlike preparePreview, the bar starts determinate here; the timer also switches it to
		// determinate on its first tick.
		statusPanel.setIndeterminate(false);
		statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.PROCESSING);
		processNext();
	}
	
	/**
	 * Prepares the images for previews. Those that need preparation will be processed individually.
	 */
	public void preparePreview()
	{
		previewQueue.clear();
		for(PrintImage i: images)
		{
			if(!i.getPreparePreviewState().equals(PrintImage.PrepareState.USEABLE) && !previewQueue.contains(i))
			{
				previewQueue.add(i);
			}
		}
			
		if(previewQueue.size() == 0)
		{
			listeners.previewResult(PrintImageState.SUCCESS, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fcnkdc|~tKfc|}ji")));
			return;
		}
		
		numJobs = previewQueue.size();
		currentIndex = 0;
		
		statusPanel.setNumberOfJobs(numJobs);
		statusPanel.setIndeterminate(true);
		statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.PROCESSING);
		previewNext();
	}

	/**
	 * Prints all the images. Images are processed individually if needed. The print preview will first be checked to see if preview is needed.
	 * @see preparePreview
	 */
	public void print()
	{
		print(true);
	}
	
	/**
	 * Prints all the jobs. Images are processed individually if needed.
	 * @param previewFirst Shoud each job be checked for a preview before printing
	 */
	public void print(boolean previewFirst)
	{
		// Every image is queued for printing, duplicates included, whatever its prepare state.
		printQueue.clear();
		for(PrintImage i: images)
		{
			printQueue.add(i);
		}
		
		// A previewFirst run ends with a print result only after the preview and process results
		// have both been delivered to all listeners.
		if(previewFirst)
		{
			// Chains the steps: preview finishes, then preparePrint, then its processResult starts
			// printImages. This listener removes itself when that process result arrives.
			this.addListener(new PrintImageManagerListener()
			{
				public void printResult(PrintImageState state, String message)
				{
					
				}
				
				public void previewResult(PrintImageState state, String message)
				{
					preparePrint();
				}
				
				public void processResult(PrintImageState state, String message)
				{
					PrintImageManager.this.removeListener(this);
					printImages();
				}
			});
			preparePreview();
		}
		else
		{
			printImages();
		}
	}
	
	private void previewNext()
	{
		if(previewQueue.size() == 0)
		{
			listeners.previewResult(PrintImageState.SUCCESS, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fcnkdc|~tKfc|}ji")));
			return;
		}

		// The index counts every image taken from the queue, including any skipped below, so for
		// three queued images the third pass sees currentIndex 3.
		final PrintImage image = previewQueue.remove(0);
		currentImage = image;
		currentIndex++;
		
		// An image can become usable after it was queued, so it is checked again and skipped
		// without starting the timer.
		if(image.getPreparePreviewState().equals(PrintImage.PrepareState.USEABLE))
		{
			previewNext();
			return;
		}
		
		timer.start();
		
		// Cancelling stops polling and cancels only this image; the queue moves on only when the
		// image reports its preview result.
		final StatusDisplayPanel.StatusDisplayPanelListener listener = new StatusDisplayPanel.StatusDisplayPanelListener()
		{
			public void cancel()
			{
				timer.stop();
				image.cancel();
				statusPanel.removeListener(this);
				currentImage = null;
			}
			
			public void close()
			{
				
			}
		};
		statusPanel.addListener(listener);

		// The panel already counts the first job, so the job number is stepped only from the
		// second image on.
		if(currentIndex > 1)
		{
			statusPanel.incrementCurrentJobNumber();
		}
		
		// The image's reported state and message are not examined; each preview result simply
		// advances to the next image.
		image.addListener(new PrintImageListener()
		{			
			public void printResult(PrintImage image, PrintImageState state, String message)
			{
				
			}
			
			public void previewResult(PrintImage source, PrintImageState state, String message)
			{
				timer.stop();
				statusPanel.removeListener((StatusDisplayPanel.StatusDisplayPanelListener)listener);
				
				image.removeListener(this);
				previewNext();
			}
			
			public void processResult(PrintImage image, PrintImageState state, String message)
			{
				
			}

			public void prePrintEvent(PrintImage printImage)
			{
				
			}

			public void postPrintEvent(PrintImage printImage)
			{
				
			}
		});
			
		// The listener is attached before the work starts, so a result reported synchronously
		// during preparePreview is still caught.
		image.preparePreview();
	}
	
	/**
	 * Mirrors previewNext, but checks the print prepare state, waits for processResult and starts
	 * preparePrint.
	 */
	private void processNext()
	{
		if(processQueue.size() == 0)
		{
			listeners.processResult(PrintImageState.SUCCESS, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fcnkdc|~tKfc|}ji")));
			return;
		}

		final PrintImage image = processQueue.remove(0);
		currentImage = image;
		currentIndex++;
		
		if(image.getPreparePrintState().equals(PrintImage.PrepareState.USEABLE))
		{
			processNext();
			return;
		}
		
		timer.start();

		final StatusDisplayPanel.StatusDisplayPanelListener listener = new StatusDisplayPanel.StatusDisplayPanelListener()
		{
			public void cancel()
			{
				timer.stop();
				image.cancel();
				statusPanel.removeListener(this);
				currentImage = null;
			}
			
			public void close()
			{
				
			}
		};
		statusPanel.addListener(listener);
		
		if(currentIndex > 1)
		{
			statusPanel.incrementCurrentJobNumber();
		}
		
		image.addListener(new PrintImageListener()
		{			
			public void printResult(PrintImage image, PrintImageState state, String message)
			{
				
			}
			
			public void previewResult(PrintImage image, PrintImageState state, String message)
			{
				
			}
			
			public void processResult(PrintImage source, PrintImageState state, String message)
			{
				timer.stop();
				statusPanel.removeListener((StatusDisplayPanel.StatusDisplayPanelListener)listener);
				
				image.removeListener(this);
				processNext();
			}

			public void prePrintEvent(PrintImage printImage)
			{
				
			}

			public void postPrintEvent(PrintImage printImage)
			{
				
			}
		});

		image.preparePrint();
	}
	
	private void printImages()
	{
		// Reset so that a cancel or failure from an earlier run does not colour this run's final
		// result.
		currentState = PrintImageState.SUCCESS;
		numJobs = printQueue.size();
		currentIndex = 0;
		
		statusPanel.setNumberOfJobs(numJobs);
		statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.PRINTING);
		statusPanel.setIndeterminate(false);
		statusPanel.setJobPercentageCompleted(0);

		printNext();
	}
	
	private void printNext()
	{
		if(printQueue.size() == 0)
		{
			// The final result reflects the last job that cancelled or failed, since a later
			// success never resets currentState; for three jobs where the second is cancelled and
			// the third succeeds, listeners receive CANCEL.
			switch(currentState)
			{
			case SUCCESS:
				listeners.printResult(currentState, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fea|Pchqrgf")));
				break;
			case CANCEL:
				listeners.printResult(currentState, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fea|Pst~xq{|~~")));
				break;
			case FAIL:
				listeners.printResult(currentState, this.getString(MainMenuButtonInfo.A_B_C_D("qi^oflhan|V|\u007fea|Pxt{yqs")));
				break;
			default:
				break;
			}
			return;
		}

		// A cancel or failure does not empty the queue, so the remaining images are still printed
		// one by one.
		final PrintImage image = printQueue.remove(0);
		currentImage = image;
		currentIndex++;
		
		timer.start();
		
		final StatusDisplayPanel.StatusDisplayPanelListener listener = new StatusDisplayPanel.StatusDisplayPanelListener()
		{
			public void cancel()
			{
				timer.stop();
				image.cancel();
				statusPanel.removeListener(this);
			}
			
			public void close()
			{
				
			}
		};
		statusPanel.addListener(listener);
		
		if(currentIndex > 1)
		{
			statusPanel.incrementCurrentJobNumber();
		}
		
		image.addListener(new PrintImageListener()
		{			
			public void printResult(PrintImage source, PrintImageState state, String message)
			{
				switch(state)
				{
				case SUCCESS:
					// FINISHED is shown only when the job that reports success is the last one,
					// for example when currentIndex is 3 of 3.
					if(currentIndex == numJobs)
					{
						statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.FINISHED);
						statusPanel.setMessage(message);
					}
					break;
				case CANCEL:
					statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.CANCELED);
					statusPanel.setMessage(getString(MainMenuButtonInfo.A_B_C_D("qtlnq[vqj~jdTopbtu\u007fwq")));
					currentState = PrintImageState.CANCEL;
					break;
				case FAIL:
					statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.ERROR);
					statusPanel.setMessage(message);
					currentState = PrintImageState.FAIL;
					break;
				}
				
				timer.stop();
				statusPanel.removeListener((StatusDisplayPanel.StatusDisplayPanelListener)listener);
				// Marks the job bar as full before the next job starts; printImages and this line
				// are the only places that set it directly.
				statusPanel.setJobPercentageCompleted(1.0);
				
				image.removeListener(this);
				// Called from within the image's callback, so the chain of print jobs runs through
				// nested calls.
				printNext();
			}
			
			public void previewResult(PrintImage image, PrintImageState state, String message)
			{
				
			}
			
			public void processResult(PrintImage image, PrintImageState state, String message)
			{
				
			}

			public void prePrintEvent(PrintImage printImage)
			{
				
			}

			public void postPrintEvent(PrintImage printImage)
			{
				
			}
		});
		
		image.print();
	}
	
	/**
	 * Looks up localized text under this class, which carries the resource key annotation.
	 */
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == timer)
		{
			// Also switches the indeterminate bar set by preparePreview to determinate on the
			// first tick.
			statusPanel.setIndeterminate(false);
			
			if(currentImage == null)
			{
				statusPanel.setTotalPercentageCompleted(0.0);
			}
			else
			{
				// Fully qualified because this package has its own PrintSettings type; when it is
				// null the image is still being ripped, so rip status is used instead.
				onyx.printer.PrintSettings settings = currentImage.getPrintSettings();
				if(settings == null)
				{
					RipStatus rip = currentImage.getRipStatus();
					if(rip != null)
					{
						if(rip.state.equals(RipStatus.State.INTERPRETING))
						{
							statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.INTERPRETING);
							// Rip progress is a 0 to 100 value scaled to a fraction: 45 becomes
							// 0.45. Interpreting drives the total bar, rendering the job bar.
							statusPanel.setTotalPercentageCompleted(rip.progress/100.0);
						}
						else if(rip.state.equals(RipStatus.State.RENDERING))
						{
							statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.RENDERING);
							statusPanel.setJobPercentageCompleted(rip.progress/100.0);
						}
					}
				}
				else
				{
					statusPanel.setJobPercentageCompleted(settings.getCompletedPercent());
					// The cast binds before the division, so milliseconds become an int and
					// integer division drops the remainder: 12,345 ms gives 12 seconds.
					statusPanel.setTotalTimeRemaining((int) settings.getRemainingMilliseconds()/1000);
				}
			}
		}
	}
	
	/**
	 * The same panel instance is returned on every call, whatever property and type are asked for.
	 */
	public JComponent createProxy(UIProperty property, UIType type)
	{
		return statusPanel;
	}
	
	/**
	 * Broadcasts each result to its listeners in the order they were added.
	 */
	private static class ListenerManager implements PrintImageManagerListener
	{
		private ArrayList<PrintImageManagerListener> listeners;
		
		public ListenerManager()
		{
			listeners = new ArrayList<>();
		}
		
		public void addListener(PrintImageManagerListener listener)
		{
			// Null listeners are dropped, so the constructor accepts a null listener; adding the
			// same listener twice makes it receive each result twice.
			if(listener != null)
			{
				listeners.add(listener);
			}
		}
		
		public void removeListener(PrintImageManagerListener listener)
		{
			if(listeners.contains(listener))
			{
				listeners.remove(listener);
			}
		}
		
		public void printResult(PrintImageState state, String message)
		{
			// Iterates over a copy so a listener may remove itself during dispatch, as the
			// chaining listener in print does, without a ConcurrentModificationException.
			for(PrintImageManagerListener l: new ArrayList<>(listeners))
			{
				l.printResult(state, message);
			}
		}

		public void previewResult(PrintImageState state, String message)
		{
			for(PrintImageManagerListener l: new ArrayList<>(listeners))
			{
				l.previewResult(state, message);
			}
		}

		public void processResult(PrintImageState state, String message)
		{
			for(PrintImageManagerListener l: new ArrayList<>(listeners))
			{
				l.processResult(state, message);
			}
		}
	}
}
