/*
 * Builds a cut file from a source page's image through a chain of stages: load and prepare the
 * image, detect edges, trace contours into paths, then filter, optionally drop inner paths and
 * smooth them into one cut layer. Each stage runs as a Worker job whose response calls the next
 * stage method. Each stage method first tries to re-queue itself through the active-object
 * delegate and runs its body only on a call the delegate declines to queue. The image, physical
 * size, traced paths, flags and settings are shared fields that pass from stage to stage. Headless
 * callers are called back through their IResponse. The UI path shows a progress dialog, then a
 * preview dialog whose controls rerun only the final processing stage on the stored paths.
 */
package onyx.core.source.cutting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.SampleModel;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutShape;
import onyx.core.cutpath.PathNormalizer;
import onyx.core.cutpath.contourtrace.ContourTracePercentStatusMessage;
import onyx.core.cutpath.contourtrace.IContourTrace;
import onyx.core.cutpath.contourtrace.PavlidisContourTrace;
import onyx.core.cutpath.edgedetection.EdgeDetectorPercentageStatusMessage;
import onyx.core.cutpath.edgedetection.IEdgeDetector;
import onyx.core.source.ISourcePage;
import onyx.core.source.SourceRenderHint;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IStatusMessage;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.InchEdit.DISPLAY_TYPE;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * cut path generator for a source image
 */
@LanguageResourceKey("core/sourcetool/cutting")
public class CutPathGenerator
{
	/** the source image we are dealing with */
	private PlanarImage image;
	/** the physical size of the image */
	private ImageDimension size;
	/** the cut path results from the contour trace */
	private LinkedList<CutPath> paths;
	/** the source page */
	private ISourcePage sourcePage;
	
	/** the dialogs */
	private CutPathGeneratorDisplayCutDialog cutFileDialog;
	/**
	 * Exists only in UI mode, from generateCutFileWithUI until the dispose in failed or
	 * finishCutFile; it is also registered as a status listener on each worker.
	 */
	private CutPathGeneratorStatusDialog statusDialog;
	
	/** the worker thread */
	private Worker worker;
	
	/** our final response */
	private IResponse response;
	
	/** to track status */
	private final IActiveObjectDelegate activeDelegate;
	/**
	 * Listeners collected here are attached to each new Worker as it is created, so a listener
	 * added after a stage starts only hears later stages.
	 */
	private LinkedList<IStatusListener> listeners;

	/** indicate that we cancelled out of this guy */
	private boolean cancelled = false;
	/** headless? */
	private boolean headless;
	

	/**
	 * Written by ProcessCutFileWorkerMessage at the end of each processing run, so it holds the
	 * latest result; getCutFile and acceptCutFile read it.
	 */
	private CutFile acceptedCutFile;

	/** the remove inner paths flag */
	private boolean removeInnerPaths = false;
	/** the smallest path size in mm */
	private int smallestPathSize = 500;
	/** the smoothing drift */
	private int smoothingDrift = 15;
	
	/** to indicate if we generated a path */
	private boolean generatedPath = false;
	/**
	 * Is a path generated?
	 * @return
	 */
	public boolean generatedPath() { return generatedPath; }
	
	/**
	 * private constructor
	 */
	private CutPathGenerator() 
	{
		// The delegate is fetched once, and every stage uses it to decide whether to re-queue
		// itself.
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
		listeners = new LinkedList<IStatusListener>();
	}
	
	/**
	 * @param p the source page
	 */
	public CutPathGenerator(ISourcePage p)
	{
		// Chains to the private constructor so the delegate and listener list are ready before the
		// page is stored.
		this();
		sourcePage = p;
	}

	/**
	 * Call this to setup and perform the cut path extraction
	 * @param remove
	 * @param smallest
	 * @param drift
	 * @param r callback
	 */
	public void generateCutFile(boolean remove, int smallest, int drift, IResponse r)
	{
		// Headless mode shows no dialogs: the supplied settings replace the defaults, and r is
		// called when the run ends, whether it succeeded or not. generatedPath is set here, before
		// any result exists.
		headless = true;
		smoothingDrift = drift;
		smallestPathSize = smallest;
		removeInnerPaths = remove;
		generatedPath = true;
		response = r;
		process();
	}
	
	/**
	 * Call this for UI
	 */
	public void generateCutFileWithUI()
	{
		headless = false;
		// The dialog is shown and registered before process so the first worker already reports to
		// it.
		statusDialog = new CutPathGeneratorStatusDialog();
		statusDialog.setVisible(true);
		addStatusListener(statusDialog);
		process();
	}
	
	/**
	 * add a status listener
	 * @param listener
	 */
	public void addStatusListener(IStatusListener listener)
	{
		// Null listeners are dropped so registerListeners never hands null to a worker.
		if (listener != null)
		{
			listeners.add(listener);
		}
	}
	
	/**
	 * Call this to get the cut file
	 * @return
	 */
	public CutFile getCutFile()
	{
		// Null until a processing run has completed; in UI mode it holds the most recent preview
		// result, whether or not the user accepted it.
		return acceptedCutFile;
	}
	
	/**
	 * Registers our listeners with the worker thread
	 * @param worker
	 */
	private void registerListeners(Worker worker)
	{
		// Called right after each Worker is constructed, so every stage's worker gets the same set
		// of listeners.
		for(IStatusListener listener : listeners)
		{
			worker.addStatusListener(listener);
		}
	}
	
	/**
	 * process the path
	 */
	private void process()
	{
		// Once cancelled, starting again does nothing; this class never resets the flag.
		if (cancelled)
		{
			return;
		}

        LoadImageWorkerMessage wm = new LoadImageWorkerMessage(sourcePage);
        
		// Stage one fills the image and size fields; its response moves on to edge detection.
		worker = new Worker(wm,
				new IResponse()
				{
					public void respond()
					{
						detectEdges();
					}
				});
		
		registerListeners(worker);
			
	}
	
	/**
	 * step two
	 */
	private void detectEdges()
	{
		// If the delegate queues the message, this call ends and the same method runs again when
		// the message is performed; the stage body runs only on a call the delegate does not
		// queue. detectContours, processCutFile and finishCutFile use the same pattern.
		if (activeDelegate.queueActiveMethod(
				new IActiveMessage()
				{
					public void performAction()
					{
						detectEdges();
					}
				}))
		{
			return;
		}
		
		if (cancelled)
		{
			return;
		}
		
		// image stays null when the page had neither a print nor a preview image, because the load
		// stage returns early.
		if (image == null)
		{
			failed(AboutTab.A_B_C_D(""));
		}
		else
		{
			// The background edge detector gets the prepared image; its response passes the
			// detector on so the next stage can read its output.
			final IEdgeDetector detector = IEdgeDetector.Factory.getEdgeDetector(IEdgeDetector.BACKGROUND);
			detector.setImage(image);
			
			worker = new Worker(detector, new IResponse()
					{
						public void respond()
						{
							detectContours(detector);
						}
					});
		
			registerListeners(worker);	
			// The text status is sent after the listeners are attached, so the status dialog's
			// label receives it.
			worker.sendStatus(
					new IStatusMessage() {
					public String getStatusMessage()
					{
						return getString(AboutTab.A_B_C_D(""));
					}	
				}
			);

		}
	}
	
	/**
	 * step three
	 * @param detector
	 */
	private void detectContours(final IEdgeDetector detector)
	{
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
				{
					public void performAction()
					{
						detectContours(detector);
					}
				}))
		{
			return;
		}
		
		if (cancelled)
		{
			return;
		}
		
		// The edge-detected image replaces the loaded one, and the tracer works on it together
		// with the resolution of the physical size.
		image = detector.getImage();
		
		if (image == null)
		{
			failed(getString(AboutTab.A_B_C_D("")));
		}
		else
		{
			final IContourTrace tracer = new PavlidisContourTrace();
			tracer.setImage(image, size.getResolution());
			worker = new Worker(tracer, 
					new IResponse()
					{
						public void respond()
						{
							processCutFile(tracer);
						}
				}
			);

			registerListeners(worker);
			worker.sendStatus(
					new IStatusMessage() {
					public String getStatusMessage()
					{
						return getString(AboutTab.A_B_C_D(""));
					}
				}
			);

		}
	}
	
	/**
	 * step four
	 * @param tracer
	 */
	private void processCutFile(final IContourTrace tracer)
	{
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
				{
					public void performAction()
					{
						processCutFile(tracer);
					}
				}))
		{
			return;
		}
		
		if (cancelled)
		{
			return;
		}
		paths = tracer.getPaths();
		// The image is cleared once the paths are taken; later stages and reprocessing use only
		// paths.
		image = null;
		// A null or empty path list ends the run through failed instead of producing a cut file.
		if (paths == null || paths.size() == 0)
		{
			failed(getString(AboutTab.A_B_C_D("")));
		}
		else
		{
			// The worker message fills this fresh cut file and also stores it as acceptedCutFile.
			final CutFile cutFile = new CutFile();
			
			ProcessCutFileWorkerMessage wm = new ProcessCutFileWorkerMessage(cutFile, paths, removeInnerPaths);
			worker = new Worker(wm, 
					new IResponse()
					{
						public void respond()
						{
							finishCutFile(cutFile);
						}
					});
			registerListeners(worker);
		}
		
	}
	
	/**
	 * finish the process
	 * @param cutFile
	 */
	private void finishCutFile(final CutFile cutFile)
	{
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
				{
					public void performAction()
					{
						finishCutFile(cutFile);
					}
				}))
		{
			return;
		}
		
		if (cancelled)
		{
			return;
		}
		// An empty result is handled by mode: the UI shows the failure dialog, while headless
		// callers are simply called back and can read the empty result through getCutFile.
		if (cutFile == null || cutFile.getShapes().isEmpty())
		{
			if (!headless)
			{
				failed(getString(AboutTab.A_B_C_D("")));
			}
			else if (response != null)
			{
				response.respond();
			}
		}
		else
		{
			if (!headless)
			{
				// The progress dialog is replaced by the preview dialog, whose accept and cancel
				// buttons decide what happens to the result.
				statusDialog.dispose();
				statusDialog = null;
				cutFileDialog = new CutPathGeneratorDisplayCutDialog(cutFile);
				cutFileDialog.setVisible(true);
			}
			else if (response != null)
			{
				response.respond();
			}
		}
	}
	
	/**
	 * For the failure case
	 * @param message
	 */
	private void failed(String message)
	{
		// In UI mode the progress dialog is swapped for a failure dialog; the callback fires in
		// either mode when one is set.
		if (!headless)
		{
			statusDialog.dispose();
			statusDialog = null;
			new CutPathGeneratorFailedDialog(message).setVisible(true);
		}
		
		if (response != null)
		{
			response.respond();
		}
	}
	
	/** cancel the worker */
	private void cancelWorker()
	{
		// Stops the current worker and makes every later stage return at its cancelled check; both
		// the progress dialog and the preview dialog call this on cancel.
		worker.cancel();
		cancelled = true;
		image = null;
	}

	private String getString(String key)
	{
		// getClass is called on the outer instance, so the inner classes also look up keys against
		// this class.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}
	
	private static class CutPathGeneratorFailedDialog extends BasicDialog
	{
		public CutPathGeneratorFailedDialog(String message)
		{
			// Only an accept button is shown, and the message label is placed into the panel's
			// BorderLayout.
			super(false);
			JPanel p = new JPanel();
			p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			p.setLayout(new BorderLayout());
			p.add(new JLabel(message), AboutTab.A_B_C_D(""));
			
			setAcceptVisible(true);
			setCancelVisible(false);
			setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
			setView(p);
		}
	}
	
	private class LoadImageWorkerMessage implements IWorkMessage
	{
		ISourcePage sourcePage;
		public LoadImageWorkerMessage(ISourcePage sourcePage)
		{
			this.sourcePage = sourcePage;
		}
		
		public void performWork(Worker worker)
		{
			// Sends a text status before loading, so the label updates while the image is fetched.
			worker.sendStatus(
					new IStatusMessage() {
						public String getStatusMessage()
						{
							return getString(AboutTab.A_B_C_D(""));
						}
					}
			);
			
			ISourceImage si = null;
			// Prefers the print image and falls back to the preview image; with neither, image is
			// left unset and detectEdges fails.
			if (sourcePage.hasPrintImage())
			{
				si = sourcePage.getUnRenderedSourceImage(SourceRenderHint.PRINT);
			}
			else if (sourcePage.hasPreviewImage())
			{
				si = sourcePage.getUnRenderedSourceImage(SourceRenderHint.PREVIEW);
			}
			if (si == null)
			{
				return;
			}
			
			// Vector sources are brought down to at most 300 dpi. sx and sy are the target
			// resolution over the original. At 600 dpi both are 0.5, so the image is scaled to
			// half with nearest-neighbour sampling and size is recomputed from the new pixel
			// counts. At 200 dpi sx is 1.5, so the image is kept as is.
			if (sourcePage.getSource().isVector())
			{
				Resolution origin = si.getSize().getResolution();
				Resolution target = new Resolution(300.0, 300.0);
				double sx = target.getResX()/origin.getResX();
				double sy = target.getResY()/origin.getResY();
				if (sx > 1 || sy > 1)
				{
					image = si.getPlanarImage();
					size = si.getSize();
				}
				else
				{
					// The larger of the two factors is used for both axes, which keeps the aspect
					// ratio and keeps neither axis below 300 dpi.
					float scaleValue = (float)Math.max(sx, sy);
					image = JAICreator.createScaleOp(si.getPlanarImage(), scaleValue, scaleValue, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
					size = ImageDimension.calculateImageDimension(si.getSize(), image.getWidth(), image.getHeight());
				}
			}
			else
			{
				image = si.getPlanarImage();
				size = si.getSize();
			}
			// Images whose tiles exceed 256 pixels in either direction are copied into a
			// TiledImage with 256 by 256 tiles and the same bounds, grid offsets and colour model;
			// img.set copies in the pixel data.
			if (image.getTileWidth() > 256 || image.getTileHeight() > 256)
			{
				// retile the image into 256x256 tiles
				SampleModel sm = image.getSampleModel().createCompatibleSampleModel(256, 256);
				TiledImage img = new TiledImage(
						image.getMinX(), image.getMinY(), 
						image.getWidth(), image.getHeight(), 
						image.getTileGridXOffset(), image.getTileGridYOffset(), 
						sm, image.getColorModel());
				
				img.set(image);
				image = img;
			}
		}

	}
	
	private class CutPathGeneratorStatusDialog extends BasicDialog implements IStatusListener
	{
		private WorkingPanel workingPanel = new WorkingPanel();
		
		public CutPathGeneratorStatusDialog()
		{
			super(OnyxApp.getOwningFrame(), false);
			setView(workingPanel);
			setSize(new Dimension(300, 150));
			setTitle(getString(AboutTab.A_B_C_D("")));
			
			// Cancel stops the running stage through cancelWorker; accept does nothing.
			setCancelVisible(true);
			setCancelText(getString(AboutTab.A_B_C_D("")));
			
			setPosition(WindowPosition.CENTERWINDOW);
			setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
			
			setListener(
				new DialogListener()
				{
					public void accept()
					{
						
					}

					public void cancel()
					{
						cancelWorker();
					}

					public void help()
					{
					}
				}
			);
		}
		
		public void setMessage(String message)
		{
			workingPanel.setMessage(message);
		}
		
		/**
		 * Set the percent of completion
		 * @param percent can be > 1 to indicate indeterminate
		 * @param message optional message
		 */
		public void setPercent(double percent, String message)
		{
			workingPanel.setPercent(percent, message);
		}
		
		private class WorkingPanel extends JPanel
		{
			private JProgressBar progress;
			private JLabel label;
			
			public WorkingPanel()
			{	
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentX(0.5f);
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				progress = new JProgressBar();
				progress.setStringPainted(true);
				label = new JLabel();
				add(Box.createVerticalGlue());
				add(label);
				add(Box.createVerticalStrut(5));
				add(progress);
				add(Box.createVerticalGlue());
			}
			
			/**
			 * Set the percent of completion
			 * @param percent can be > 1 to indicate indeterminate (showing no percent)
			 * @param message optional message. Appended to the percent value.
			 */
			public void setPercent(double percent, String message)
			{
				// Values outside 0..1 switch the bar to indeterminate mode, showing the message if
				// there is one and no text otherwise. In range, 0.456 sets value 45, and the text
				// is built around 45 plus the optional message.
				if (percent < 0 || percent > 1)
				{
					progress.setIndeterminate(true);
					if (message == null)
					{
						progress.setStringPainted(false);
					}
					else
					{
						progress.setStringPainted(true);
						progress.setString(message);
					}
				}
				else
				{
					progress.setIndeterminate(false);
					progress.setStringPainted(true);
					// The cast truncates: 0.999 shows 99, and only 1.0 reaches 100.
					progress.setValue((int)(percent*100));
					String s = AboutTab.A_B_C_D("") + (int)(percent*100) + AboutTab.A_B_C_D("");
					if (message != null)
					{
						s += AboutTab.A_B_C_D("") + message;
					}
					progress.setString(s);
					progress.repaint();
				}
			}
			
			public void setMessage(String message)
			{
				label.setText(message);
				label.repaint();
			}
		}

		public void receiveStatus(IStatusMessage message)
		{
			// Percentage messages from the edge detector and the contour tracer drive the bar;
			// every other status goes to the label as text.
			if (message instanceof EdgeDetectorPercentageStatusMessage)
			{
				setPercent(((EdgeDetectorPercentageStatusMessage)message).getPercent(), null);
			}
			else if (message instanceof ContourTracePercentStatusMessage)
			{
				setPercent(((ContourTracePercentStatusMessage)message).getPercent(), null);
			}
			else
			{
				setMessage(message.getStatusMessage());
			}
		}
	}
	
	private class CutPathGeneratorDisplayCutDialog extends BasicDialog
	{
		CutPreviewPanel panel;
		
		public CutPathGeneratorDisplayCutDialog(CutFile cutFile) 
		{
			super(OnyxApp.getOwningFrame(), false);
			// The preview panel holds the cut view and the controls that trigger reprocessing.
			panel = new CutPreviewPanel(cutFile);
			
			setView(panel);
			setTitle(getString(AboutTab.A_B_C_D("")));
			
			setAcceptVisible(true);
			setAcceptText(getString(AboutTab.A_B_C_D("")));
			
			setCancelVisible(true);
			setCancelText(getString(AboutTab.A_B_C_D("")));
			
			setPosition(WindowPosition.CENTERWINDOW);
			setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
			
			setListener(
				new DialogListener()
				{
					public void accept()
					{
						// Accepting stores the latest processed cut file on the source page.
						acceptCutFile();
					}

					public void cancel()
					{
						// Cancel in the preview goes through the same path as cancel in the
						// progress dialog.
						cancelWorker();
					}

					public void help()
					{
					}
				}
			);
		}
		
		public void setCutFile(CutFile cutFile)
		{
			panel.setCutFile(cutFile);
		}
		
		public void acceptCutFile()
		{
			// acceptedCutFile is the one written by the latest processing run, so after any
			// reprocess it is the refreshed preview, not the first result.
			sourcePage.setGeneratedCutFile(acceptedCutFile);
			generatedPath = true;
		}
		
		private void reprocessCutFile()
		{
			// Reruns only the final stage on the stored traced paths with the current flag and
			// settings; its response replaces the preview's cut file.
			final CutFile cutFile = new CutFile();
			
			ProcessCutFileWorkerMessage wm = new ProcessCutFileWorkerMessage(cutFile, CutPathGenerator.this.paths, removeInnerPaths);
			worker = new Worker(wm, 
					new IResponse()
					{
						public void respond()
						{
							updateCutFile(cutFile);
						}
					});
		}
		
		private void updateCutFile(CutFile cutFile)
		{
			setCutFile(cutFile);
		}
		
		public class CutFilePanel extends JPanel implements ComponentListener
		{
			Resolution res;
			
			Color fgColor;
			Color bgColor;
			
			Collection<CutShape> paths;
			
			CutFile cutFile;
			
			public CutFilePanel(CutFile c)
			{
				// Starts with a white background and blue lines; res must be set by setCutFileSize
				// before the shapes are transformed.
				cutFile = c;
				bgColor = Color.WHITE;
				fgColor = Color.BLUE;
				setBackground(bgColor);
				
				setCutFileSize(new Dimension(500, 500));
				
				paths = cutFile.getTransformedShapes(res);
				
				addComponentListener(this);
			}
			
			/**
			 * set the scale to use for the size of the cut file
			 * @param size the dimension of the preview window in pixels
			 */
			public void setCutFileSize(Dimension size)
			{
				// The scale is the smaller of panel size over the page's on-screen size, so the
				// whole page fits. For example, a page 1000 by 800 pixels on screen in a 500 by
				// 500 panel gives 0.5 and 0.625, and 0.5 is used.
				Dimension temp = getScreenSize();
				double scaleX = size.getWidth()/temp.getWidth();
				double scaleY = size.getHeight()/temp.getHeight();
				double max = Math.min(scaleX, scaleY);
				res = Resolution.getScreenResolution().getScaledInstance(max, max);
			}
			
			/* (non-Javadoc)
			 * @see java.awt.Component#paint(java.awt.Graphics)
			 */
			@Override
			public void paint(Graphics g)
			{
				super.paint(g);
				Graphics2D g2 = (Graphics2D)g;

				// Shapes are drawn in blue, and the previous colour is restored for any later
				// painting.
				Color old = g2.getColor();
				g2.setColor(Color.BLUE);
				for(CutShape cs : paths)
				{
					g2.draw(cs.getShape());
				}
				
				g2.setColor(old);
			}
			
			/**
			 * @return the size of the screen for this page
			 */
			public Dimension getScreenSize()
			{
				// Converts the page's physical size in millimetres to pixels at the screen
				// resolution.
				Resolution sRes = Resolution.getScreenResolution();
				return (new Dimension(sRes.mm2PixelsX(size.getWidthmm()), sRes.mm2PixelsX(size.getHeightmm())));
			}
			
			@Override
			public void setSize(Dimension size)
			{
				// Setting preferred, minimum and maximum size to the same value keeps BoxLayout
				// from stretching the panel; the scale is then recomputed for the new size.
				super.setSize(size);
				setPreferredSize(size);
				setMaximumSize(size);
				setMinimumSize(size);
				setCutFileSize(size);
				repaint();
			}
			public void componentHidden(ComponentEvent e){}
			public void componentMoved(ComponentEvent e){}
			public void componentResized(ComponentEvent e)
			{
				// A resize re-pins the size constraints and recomputes the scale through setSize.
				if (e.getComponent() == this)
				{
					setSize(getSize());
				}
			}
			public void componentShown(ComponentEvent e){}
			
			/**
			 * set the cutfile
			 * @param cutFile
			 */
			void setCutFile(CutFile cutFile)
			{
				this.cutFile = cutFile;
				// Each new cut file is transformed with the current res before repainting.
				paths = cutFile.getTransformedShapes(res);
				repaint();
			}
		}
		
		private class CutPreviewPanel extends JPanel implements ActionListener, ChangeListener, ISubscriber
		{
			private JCheckBox removeInnerCheckBox;
			private JSlider smoothingSlider;
			private InchEdit smallestSizeEdit;
			private CutFilePanel cutFilePanel;
			
			public CutPreviewPanel(CutFile cutFile)
			{
				// The cut view is created before createUI, which sizes and adds it. The
				// subscription lets the unit display follow admin setting changes.
				cutFilePanel = new CutFilePanel(cutFile);
				createUI();	
				
				setDisplayUnits();
				Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
			}
			
			private void createUI() 
			{
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentX(0.5f);
				setBackground(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
				setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				
				// Calculate cut file panel size
				Dimension cutFileDimension;
				// The preview keeps the page's aspect ratio within 500 pixels. A 200 by 100 mm
				// page gives ratio 2 and a 500 by 250 panel; a 100 by 200 mm page gives 0.5 and a
				// 250 by 500 panel.
				double ratio = (double)size.getWidthmm()/size.getHeightmm();
				if (ratio >= 1)
				{
					// maximum width
					cutFileDimension = new Dimension(500, (int)(500.0/ratio));
				}
				else
				{
					// maximum height
					cutFileDimension = new Dimension((int)(500.0*ratio), 500);
				}
				
				cutFilePanel.setSize(cutFileDimension);
				
				JLabel cutInstruction = new JLabel(getString(AboutTab.A_B_C_D("")));
				cutInstruction.setAlignmentX(0.5f);
				
				// The slider covers drifts from 0 to 150 and starts at the current smoothingDrift;
				// only the two ends get labels.
				smoothingSlider = new JSlider(JSlider.HORIZONTAL, 0, 150, smoothingDrift);
				Hashtable<Integer, Component> labelTable = new Hashtable<Integer, Component>();
				labelTable.put( new Integer( 0 ), new JLabel(getString(AboutTab.A_B_C_D(""))) );
				labelTable.put( new Integer( 150 ), new JLabel(getString(AboutTab.A_B_C_D(""))) );
				smoothingSlider.setLabelTable( labelTable );
				
				smoothingSlider.setMajorTickSpacing(50);
				smoothingSlider.setMinorTickSpacing(10);
				smoothingSlider.setPaintTicks(true);
				smoothingSlider.setPaintTrack(true);
				smoothingSlider.setPaintLabels(true);
				smoothingSlider.setOpaque(false);
				smoothingSlider.addChangeListener(this);
				
				JLabel smoothingLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
				JPanel smoothing = new JPanel();
				smoothing.setLayout(new BoxLayout(smoothing, BoxLayout.Y_AXIS));
				smoothing.setAlignmentX(0.5f);
				smoothing.setOpaque(false);
				smoothing.add(Box.createVerticalGlue());
				smoothing.add(smoothingLabel);
				smoothing.add(Box.createVerticalStrut(3));
				smoothing.add(smoothingSlider);
				
				removeInnerCheckBox = new JCheckBox(getString(AboutTab.A_B_C_D("")));
				removeInnerCheckBox.setOpaque(false);
				removeInnerCheckBox.setSelected(removeInnerPaths);
				removeInnerCheckBox.addActionListener(this);
				
				smallestSizeEdit = new InchEdit();
				// Starts at smallestPathSize in millimetres, and changes are read back in
				// millimetres.
				smallestSizeEdit.setmmValue(smallestPathSize);
				smallestSizeEdit.setOpaque(false);
				smallestSizeEdit.addChangeListener(this);
				smallestSizeEdit.setStepSize(0.1);
				JLabel sizeLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
				sizeLabel.setAlignmentX(0);
				JPanel sizeEdit = new JPanel();
				sizeEdit.setOpaque(false);
				sizeEdit.add(sizeLabel);
				sizeEdit.add(smallestSizeEdit);
				sizeEdit.setAlignmentX(0);
				
				JPanel removeChoices = new JPanel();
				removeChoices.setLayout(new BoxLayout(removeChoices, BoxLayout.Y_AXIS));
				removeChoices.setAlignmentX(0);
				removeChoices.setOpaque(false);
				removeChoices.add(Box.createVerticalGlue());
				removeChoices.add(removeInnerCheckBox);
				removeChoices.add(Box.createVerticalStrut(3));
				removeChoices.add(sizeEdit);
				
				
				JPanel buttonPanels = new JPanel();
				buttonPanels.setOpaque(false);
				buttonPanels.setLayout(new BoxLayout(buttonPanels, BoxLayout.X_AXIS));
				buttonPanels.add(Box.createHorizontalGlue());
				buttonPanels.add(removeChoices);
				buttonPanels.add(Box.createHorizontalStrut(5));
				buttonPanels.add(smoothing);
				
				add(Box.createVerticalGlue());
				add(cutFilePanel);
				add(Box.createVerticalStrut(5));
				add(buttonPanels);
				add(Box.createVerticalStrut(5));
				add(cutInstruction);
				add(Box.createVerticalGlue());
			}
			
			private void setDisplayUnits()
			{
				// A property that parses as true selects centimetres; any other value, including a
				// missing one, selects inches.
				if (Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D(""))))
				{
					smallestSizeEdit.setDisplay(DISPLAY_TYPE.CENTIMETERS);
				}
				else
				{
					smallestSizeEdit.setDisplay(DISPLAY_TYPE.INCHES);

				}
				String unitsPrecision = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
				int precision;
				// Without a stored precision, a default is written back and precision 1 is used; a
				// non-numeric stored value makes Integer.parseInt throw NumberFormatException.
				if (unitsPrecision != null)
				{
					precision = Integer.parseInt(unitsPrecision);
				}
				else
				{
					OnyxApp.setProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
					precision = 1;
				}
				smallestSizeEdit.setPrecision(precision);
			}
			
			public void actionPerformed(ActionEvent e)
			{
				// Reprocesses only when the checkbox state differs from the current flag, so an
				// event with no change does nothing.
				if (e.getSource() == removeInnerCheckBox && removeInnerPaths != removeInnerCheckBox.isSelected())
				{
					removeInnerPaths = removeInnerCheckBox.isSelected();
					reprocessCutFile();
				}
			}

			public void stateChanged(ChangeEvent e)
			{
				if (e.getSource() == smoothingSlider)
				{
					// No work is done while the knob is being dragged; reprocessing starts once
					// the value settles and differs from the current drift.
					if (smoothingSlider.getValueIsAdjusting())
					{
						return;
					}
					int newValue = smoothingSlider.getValue();
					if (newValue != smoothingDrift)
					{
						smoothingDrift = newValue;
						reprocessCutFile();
					}
				}
				else if (e.getSource() == smallestSizeEdit)
				{
					// The millimetre value is truncated to whole millimetres, so an edit within
					// the same millimetre triggers nothing.
					int newValue = (int)smallestSizeEdit.getmmValue();
					if (newValue != smallestPathSize)
					{
						smallestPathSize = newValue;
						reprocessCutFile();
					}
				}
			}

			
			public void setCutFile(CutFile cutFile)
			{
				cutFilePanel.setCutFile(cutFile);
			}
			public void receiveMessage(Object source, Message message)
			{
				// Admin changes may switch the units or the precision, so the edit's display is
				// refreshed.
				if (message instanceof AdminSettingsChangedMessage)
				{
					setDisplayUnits();
				}
			}	
		}
	}
	
	private class ProcessCutFileWorkerMessage implements IWorkMessage
	{

		/**
		 * removeInner is fixed when the message is built, while smallestPathSize and
		 * smoothingDrift are read from the generator when the work runs.
		 */
		LinkedList<CutPath> paths;
		boolean removeInner;
		CutFile cutFile;
		
		public ProcessCutFileWorkerMessage(CutFile cutFile, LinkedList<CutPath> paths, boolean removeInner)
		{
			this.cutFile = cutFile;
			this.paths = paths;
			this.removeInner = removeInner;
		}
		
		public void performWork(Worker worker)
		{
			worker.sendStatus(new IStatusMessage(){
				public String getStatusMessage()
				{
					
					return getString(AboutTab.A_B_C_D(""));
				}});
			
			// work on a copy so the original paths stay unaltered
			LinkedList<CutPath> temp = new LinkedList<CutPath>(paths);
			// smallestPathSize is passed as both limits. The paths then go through size filtering,
			// optional inner-path removal and smoothing, in that order.
			temp = PathNormalizer.removeSmallerThan(smallestPathSize, smallestPathSize, temp);
			
			if(removeInner)
			{
				temp = PathNormalizer.removeInnerPaths(temp);
			}
			
			temp = PathNormalizer.normalizeCutPaths(smoothingDrift, temp);
			// A null result from normalisation leaves the cut file without a layer.
			if (temp != null)
			{
				CutLayer cutLayer = new CutLayer(getString(AboutTab.A_B_C_D("")));
				for(CutPath path : temp)
				{
					cutLayer.addPath(path);
				}
				cutFile.addLayer(cutLayer);
			}
			// Stored even when no layer was added, so getCutFile can return a cut file with no
			// shapes.
			CutPathGenerator.this.acceptedCutFile = cutFile;
		}
	}
}
