package onyx.mediamanager.steps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.SampleModel;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.controls.dialogs.ImageFileChooser;
import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.process.RipStatus;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.ColorManagementPanel;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.ui.ImageRenderingCanvas;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.framework.utils.FontUtil;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.SwingExecutor;
import onyx.framework.utils.UnitConvert;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.clone.InputFile;
import onyx.mediamanager.clone.MediaTable;
import onyx.mediamanager.clone.PrintableMode;
import onyx.mediamanager.controls.StatusDisplayPanel;
import onyx.mediamanager.process.BasicPrintSettings;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintOptions;
import onyx.mediamanager.updates.IMediaGroupUpdateListener;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CloneExistingSelectionWorkflow;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.printer.exception.PrintException;

/**
 * This class is used to generate Cloned Media
 * 
 */
@LanguageResourceKey("mediamanager/clone")
public final class CloneExistingStep extends
	BasicStep implements IPrinterUpdateListener
{
	/** Font size of the label text. */
	public static final int FONTSIZE = 16;

	/** Font to be used in drawing the label */
	private static final Font labelFont = new Font(MainMenuButtonInfo.A_B_C_D(""), Font.PLAIN, FONTSIZE);

	/** The space between the nested images in inches. */
	private static final double spaceBetweenIn = 0.25;

	private JPanel mainPanel;
	private PreviewPanel previewPanel;
	private MediaPanel mediaPanel;
	private ImageSelectionPanel imageSelectionPanel;
	private StatusDisplayPanel statusPanel;

   private ImageProducer ip;

	/** The test image file and its print settings. */
	private InputFile testFile;

	/** Currently selected printer. */
	@GuardedBy("currentPrinterLock")
	private IPrinter currentPrinter;
	private final Object currentPrinterLock = new Object();

	/**
	 * Collection of IMode Objects selected. Strictly used to determine the
	 * selection state of the selected Medias.
	 */
	@GuardedBy("selectedMediasLock")
	private Collection<IMode> selectedMedias;
	private final Object selectedMediasLock = new Object();

	/**
	 * List of Modes wrapped in a helper class, ordered so as to minimize media
	 * changes for nested printing.
	 */
	@GuardedBy("sortedMediasLock")
	private Collection<PrintableMode> sortedMedias;
	private final Object sortedMediasLock = new Object();

	/** List of Modes which have been printed. */
	@GuardedBy("printedMediasLock")
	private Collection<PrintableMode> printedMedias;
	
	/** Last used PageSize */
	@GuardedBy("pageSizeLock")
	private PageSize pageSize;
	private final Object pageSizeLock = new Object();
	
	/** Width of the page used to generate prints. */
	@GuardedBy("pageWidthLock")
	private double pageWidthMM;
	private final Object pageWidthLock = new Object();

	/** Preview Resolution for UI Images. */
	@GuardedBy("previewUILock")
	private Resolution previewUIRes;
	private final Object previewUILock = new Object();

	/** The source image for the preview. */
	private ISourceImage sourcePreviewImage = null;

	/** Whether or not processing succeeded. */
	private boolean processingSuccess = false;

	/** Executor used for processing the images. */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@GuardedBy("CloneExistingStep.class")
	private static CloneExistingStep instance = null;
	
	private AtomicBoolean initialized = new AtomicBoolean(false);
		
	public synchronized static CloneExistingStep getInstance(IWizard wiz, IStep parent){
		if(instance == null)
			instance = new CloneExistingStep(wiz,parent);
		else
			instance.wizard = wiz;
		return instance;
	}
	
	/**
	 * Constructor.
	 */
	private CloneExistingStep(IWizard wiz, IStep parent)
	{
		super(wiz,parent);
		PrinterUpdateManager.addListener(this);
	}

	/**
	 * A helper method that initializes the UI components after the application
	 * has been initialized.
	 */
	private void initUI()
	{
		topics.clear();
		
		// Initialize free variables used by UI
		selectedMedias = new LinkedList<IMode>();
		sortedMedias = new LinkedList<PrintableMode>();
		printedMedias = new LinkedList<PrintableMode>();
		pageSize = new PageSize();
		initializePrinter();
		previewUIRes = new Resolution(40.0, 40.0);

		// Create the Main Panel
		mainPanel = new JPanel(new StackedBorderLayout());

		CompoundBorder cmpdBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))), BorderFactory
						.createEmptyBorder(5, 5, 5, 5));
		
		// Create the MediaPanel
		mediaPanel = new MediaPanel();
		mediaPanel.setBorder(cmpdBorder);

		// Create the ImageSelectionPanel
		TitledBorder titledBorder = BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D("")));
		
		imageSelectionPanel = new ImageSelectionPanel();
		imageSelectionPanel.setBorder(titledBorder);

		// Create a lhs panel to hold panel mediaPanel and panel imageSelectionPanel
		cmpdBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))), BorderFactory
						.createEmptyBorder(5, 5, 5, 5));
		JPanel lhsPanel = new JPanel(new BorderLayout(0, 5));
		lhsPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		lhsPanel.add(mediaPanel);
		lhsPanel.add(imageSelectionPanel, MainMenuButtonInfo.A_B_C_D(""));

		// Create the PreviewPanel
		previewPanel = new PreviewPanel();
		previewPanel.setBorder(cmpdBorder);
		previewPanel.updateUI();

		// Add panels to the main panel
		mainPanel.add(previewPanel, MainMenuButtonInfo.A_B_C_D(""));
		mainPanel.add(lhsPanel, MainMenuButtonInfo.A_B_C_D(""));

		mainPanel.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					new SwingExecutor() {
						@Override
						public void performOnSwingThread() {
							sourcePreviewImage = null;
							updateTestImage();
						}
					};
				}
			});

		// Create the step UI
		stepUI = new MainMenuPanel(mainPanel, getName(), null, getLargeIcon());
		
		this.initialized.set(true);
	}
	
	/**
	 * This function is called whenever another step switches to this step.
	 * 
	 */
	@Override
	public void prepareForDisplay()
	{
		initUI();

		updatePrinter();
		mediaPanel.updatePanel(null);
		// NOTE: SINCE WE MAY RECEIVE INFO FROM THE CONTROLS UPDATED BY THE
		// FUNCTION CALLS ABOVE, DO NOT MOVE THE LINE BELOW.
		super.prepareForDisplay();
	}

	/**
	 * @return Returns the name of this step.
	 */
	@Override
	public String getName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * @return Returns the small icon for this step.
	 */
	@Override
	public Icon getSmallIcon()
	{
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * @return Returns the large icon for this step.
	 */
	@Override
	public Icon getLargeIcon()
	{
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * @param selectedMedias
	 *           the selectedMedias to set
	 */
	private void setSelectedMedias(Collection<IMode> selectedMedias)
	{
		if (this.selectedMedias.equals(selectedMedias))
			// No update required
			return;

		// Safely update the selectedMedias
		synchronized (this.selectedMediasLock)
		{
			this.selectedMedias.clear();
			this.selectedMedias.addAll(selectedMedias);
		}

		// Safely update the sortedMedias
		synchronized (sortedMediasLock)
		{
			if (this.selectedMedias != null && this.selectedMedias.size() >= 1)
			{
				this.sortedMedias.clear();
				this.sortedMedias.addAll(PrintableMode.createPrintableModes(this.selectedMedias));
			}
			else
			{
				this.sortedMedias.clear();
			}
		}
	}

	/**
	 * @param pageSize
	 *           the pageSize to set
	 */
	private void setPageSize(PageSize pageSize)
	{
		if (this.pageSize.equals(pageSize))
			return;

		synchronized (pageSizeLock)
		{
			this.pageSize = pageSize;
		}
		
		// Only the printable width in mm is kept
		double width = this.pageSize.getPrintableArea().getWidth();

		if (width == pageWidthMM)
			// No update required
			return;

		// Safely update width
		synchronized (pageWidthLock)
		{
			this.pageWidthMM = width;
		}
	}
	
	/**
	 * This method is used to setup the currentPrinter. This is invoked during
	 * initialization and any changes to the current printer.
	 */
	private void initializePrinter()
	{
		IPrinter activePrinter = MediaManagerApp.getActivePrinter();

		// Drop the cached preview so it is regenerated for the new printer.
		sourcePreviewImage = null;

		// Safely reinitialize the CurrentPrinter
		synchronized (currentPrinterLock)
		{
			this.currentPrinter = activePrinter;
		}
	}

	/**
	 * This is invoked whenever there is potentially an update to the current
	 * printer and determines what and how the UI needs to be updated.
	 */
	private void updatePrinter()
	{
		initializePrinter();
		// Clear any previous selection
      setSelectedMedias(new LinkedList<IMode>());
		// Make sure we use the default page size
		setPageSize(currentPrinter.getDefaultPageSize());
		if (mediaPanel != null)
			mediaPanel.updatePrinter();
		if (previewPanel != null)
			previewPanel.updatePrinter();
	}

	/**
	 * This method is invoked by the PrinterUpdateManager whenever the current
	 * printer changes.
	 */
	public void processPrinterChange(Object source, IPrinter printer)
	{
		if (this.initialized.get()){
			updatePrinter();
		}
	}

	/**
	 * A helper method to conveniently update the status display panel.
	 * 
	 */
	private void setPrintStatus(int jobNumber, float percentageDone,
			StatusDisplayPanel.DisplayStatus status, String status_msg, int timeRemaining)
	{
		if (statusPanel != null)
		{
			if (jobNumber != -1)
				statusPanel.setCurrentJobNumber(jobNumber);
			statusPanel.setJobPercentageCompleted(percentageDone);
			statusPanel.setTotalTimeRemaining(timeRemaining);
			if (statusPanel.isIndeterminate())
				statusPanel.setIndeterminate(false);
			statusPanel.setStatus(status);
			if (status.equals(StatusDisplayPanel.DisplayStatus.ERROR))
				statusPanel.setMessage(status_msg);
		}
	}

	/**
	 * A helper method to return the preview image
	 * 
	 * @return the preview image that was processed
	 */
	private ISourceImage getPreviewImage(IMode mode)
	{
		ISourceImage result = null;
		
		if (testFile.getFile().exists())
		{
		   ip = new ImageProducer(testFile.getFile());
	      BasicPrintSettings bps = new BasicPrintSettings(pageSize, testFile.getRotate90(), false, false,
	            testFile.getSizePercentage(), testFile.getProfileData(), testFile.getUseColorTable(), null, null);
	      PrintOptions po = new PrintOptions(mode);
	      ip.setRipSize(new Dimension(1024, 1024));
	      ip.setPrintOptions(po, bps);
	      Future<ISourceImage> worker = ip.getPreviewImage();
	      try
         {
	         result = worker.get();
         }
         catch (InterruptedException e)
         {
            Thread.currentThread().interrupt();
         	if (worker != null)
         		worker.cancel(true);
         	ErrorLog.getInstance().logError(
         			MainMenuButtonInfo.A_B_C_D(""));
         }
         catch (CancellationException e)
         {
         	Thread.currentThread().interrupt();
         	if (worker != null)
         		worker.cancel(true);
         	ErrorLog.getInstance().logError(
         			MainMenuButtonInfo.A_B_C_D(""));
         }
         catch (ExecutionException e)
         {
         	ErrorLog.getInstance().logError(
         			MainMenuButtonInfo.A_B_C_D(""));
         }
         finally
         {
            worker = null;
         }
		}
		else
		{
			new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
					StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
					0,
					true)
					.showDialog(true);
		}
		return result;
	}

	/**
	 * Helper method to read the testfile file and rescale the image as necessary
	 */
	private void updateTestImage()
	{
		// set the wait cursor while we process the image
		Cursor cursor = mainPanel.getCursor();
		mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (testFile.getFile() != null && !selectedMedias.isEmpty() && sourcePreviewImage == null)
		{
			// Try to load the file -- Hopefully, this will be present
			sourcePreviewImage = getPreviewImage(selectedMedias.iterator().next());
		}

		// Rescale the preview image.
		if (sourcePreviewImage != null)
		{
			// Resample the image
			setPreviewUISize(previewPanel.previewPane.getSize());
			sourcePreviewImage = JAISourceImage.createScaled(sourcePreviewImage, previewUIRes);
			previewPanel.updateLayout();
		}
		// Restore the cursor
		mainPanel.setCursor(cursor);
	}

	/**
	 * Annotate printed image with mode information to benefit the printer operator.
	 * @param num Number for this image.
	 * @param medianame Media name to place on printed image.
	 * @param modename Mode name to place on printed image.
	 * @param res Resolution of the incoming image.
	 */
	private PlanarImage labelImage(PlanarImage image, int num, String medianame, String modename,
			Resolution res)
	{
		// Crop the new image to the page width if it's oversize.
		// Note that the crop starts at 0,0.
		if(res.pixels2mmX(image.getWidth()) > pageWidthMM)
			image = JAICreator.createCropOp(image, 0, 0, 
					res.mm2PixelsX((int)pageWidthMM),
					image.getHeight(), null);

		// Draw a label according to the resolution.
		// Create a rendering hint with an ImageLayout based on the original image.
		ImageLayout imageLayout = new ImageLayout();
		imageLayout.setColorModel(image.getColorModel());
		SampleModel sampleModel = image.getColorModel().createCompatibleSampleModel(64, 64);
		imageLayout.setSampleModel(sampleModel);
		RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout);

		List<Annotation> annotations = new LinkedList<Annotation>();

		// Draw the index in bold.
		Font f = labelFont.deriveFont(Font.BOLD);
		f = FontUtil.getFont(f, 32, res);
		Annotation annotation =
				new TextAnnotation(num + MainMenuButtonInfo.A_B_C_D(""), 0, image.getHeight(), 0, 0, f, Color.BLACK, null, hints);
		annotations.add(annotation);
		int x1 = annotation.getPlacement().width;

		// Draw the media and mode names.
		f = FontUtil.getFont(labelFont, FONTSIZE, res);
		annotation = new TextAnnotation(medianame, x1, image.getHeight(), 0, 0, f, Color.BLACK, null, hints);
		annotations.add(annotation);
		annotation = new TextAnnotation(modename, x1, image.getHeight() + annotation.getPlacement().height, 0, 0, f, Color.BLACK, null, hints);
		annotations.add(annotation);

		hints.add(CacheManager.getCacheHint(MainMenuButtonInfo.A_B_C_D("")));
		ParameterBlockJAI pb = new ParameterBlockJAI(MainMenuButtonInfo.A_B_C_D(""));
		pb.setSource(image, 0);
		pb.setParameter(MainMenuButtonInfo.A_B_C_D(""), annotations);
		return JAI.create(MainMenuButtonInfo.A_B_C_D(""), pb, hints);
	}

	/**
	 * Sets the dimensions required to render the preview image, given the new
	 * dimensions for the preview pane.
	 * 
	 * @param dim
	 *           Dimensions of the new preview pane.
	 */
	public void setPreviewUISize(Dimension dim)
	{
		if (dim == null)
			return;
		
		int newPageWidth = dim.width - 16;

		// Note that width could be zero
		if (newPageWidth < 1 || pageWidthMM < 1)
			return;

		double previewDPI = newPageWidth / UnitConvert.mm2inches((int) pageWidthMM);
		Resolution newRes = new Resolution(previewDPI, previewDPI);
		
		// Safely update the variable
		synchronized (previewUILock)
		{
			this.previewUIRes = newRes;
		}
	}
	
	/**
	 * Private helper for simplifying calls to getString.
	 *
	 * @param key the name of the resource to load
	 * @return String loaded from the resource file.
	 */
	private String getString(String key)
   {
      return ResourceProvider.Factory.getInstance().getString(CloneExistingStep.class, key);
   }

	/**
	 * Private helper for simplifying calls to getStream.
	 * 
	 * @param key
	 *           the name of the resource to load
	 * @return Stream opened on the resource file.
	 */
	private InputStream getStream(String key)
   {
      return ResourceProvider.Factory.getInstance().getStream(CloneExistingStep.class, key);
   }

	private class ImageProducerRunnable implements Runnable {
		
		Future<ISourceImage> future = null;
		private int currentJob = 0;
		private long startTime;
		private float timeRemaining;
		
		public ImageProducerRunnable() {	
		}

		public void cancel(){
			if(future!=null)
				future.cancel(true);			
		}
		
		public void run() {
			// Cancel the running job when the status panel is cancelled or closed
			StatusDisplayPanel.StatusDisplayPanelListener spl = new StatusDisplayPanel.StatusDisplayPanelListener() {
				public void cancel() {
					if (future != null) {
						future.cancel(true);
					}
				}
				public void close() {
					if (future != null) {
						future.cancel(true);
					}
				}
			};

			statusPanel.addListener(spl);
			statusPanel.grabFocus();
			BasicPrintSettings bps = new BasicPrintSettings(pageSize, testFile.getRotate90(), false,
					false, testFile.getSizePercentage(), testFile.getProfileData(), testFile.getUseColorTable(), null, null);
		
			processingSuccess = true;
			// Process the messages
			RipStatus.Listener il = new RipStatus.Listener() {
				public void ripComplete() {
				}
				public void ripStatusUpdated(RipStatus ripstatus) {
					timeRemaining = (System.currentTimeMillis() - startTime)/ripstatus.progress - (System.currentTimeMillis() - startTime);
					if (ripstatus.state == RipStatus.State.INTERPRETING) {			
						setPrintStatus(currentJob, ripstatus.progress, StatusDisplayPanel.DisplayStatus.INTERPRETING, MainMenuButtonInfo.A_B_C_D(""),(int)(timeRemaining/1000.0));
					} else if (ripstatus.state == RipStatus.State.RENDERING) {
						setPrintStatus(currentJob, ripstatus.progress, StatusDisplayPanel.DisplayStatus.RENDERING, MainMenuButtonInfo.A_B_C_D(""),(int)(timeRemaining/1000.0));
					}
				}
			};
		   ip.setStatusListener(il);
			statusPanel.setNumberOfJobs(sortedMedias.size());
			statusPanel.setVisible(true);
			for (PrintableMode mode: sortedMedias) {
				setPrintStatus(++currentJob, 0, StatusDisplayPanel.DisplayStatus.PROCESSING, MainMenuButtonInfo.A_B_C_D(""), -1);
				PrintOptions po = new PrintOptions(mode.getMode());
				ip.setPrintOptions(po, bps);
				try {
					startTime = System.currentTimeMillis();
					future = ip.getPrintImage();
					ISourceImage image = future.get();
					if (image != null) {
						PlanarImage rendered = labelImage(image.getPlanarImage(),
								mode.printNum, mode.getMode().getMedia().getName(), mode
								.getMode().getName(), image.getResolution());
						mode.printImage = new JAISourceImage(rendered, new ImageDimension(image.getResolution(),
								new Dimension(rendered.getWidth(),rendered.getHeight())));
						mode.previewImage = sourcePreviewImage;
					}
				}
				catch (InterruptedException e) {
					processingSuccess = false;
					if (future != null)
						future.cancel(true);
					Thread.currentThread().interrupt();
					ErrorLog.getInstance().logInfo(
							MainMenuButtonInfo.A_B_C_D(""));
				}
				catch (CancellationException e) {
					processingSuccess = false;
					if (future != null)
						future.cancel(true);
					Thread.currentThread().interrupt();
					ErrorLog.getInstance().logInfo(
							MainMenuButtonInfo.A_B_C_D(""));
				}
				catch (ExecutionException e) {
					processingSuccess = false;
					ErrorLog.getInstance().logInfo(
							MainMenuButtonInfo.A_B_C_D(""));
				}
				finally {
					future = null;
				}
				if(!processingSuccess)
					break;
			}
		}
	}

	private class ImagePrinterRunnable implements Runnable {

		private Future<Boolean> future;
		private final Collection<PrintableMode> printImages;
		private PrintOptions printOptions;
		private IMode mode;
		private int currentJob = 0;
		private long startTime;
		private float timeRemaining;
		
		public ImagePrinterRunnable(Collection<PrintableMode> printImages) {
			this.printImages = printImages;
		}
				
		public void setMode(IMode mode){
			this.mode = mode;
		}
		
		public void cancel(){
			if(future!=null)
				future.cancel(true);
		}
		
		public void run() {
			if(processingSuccess) {
				// Cancel the running job when the status panel is cancelled or closed
				StatusDisplayPanel.StatusDisplayPanelListener spl = new StatusDisplayPanel.StatusDisplayPanelListener() {
					public void cancel() {
						if (future != null) {
							future.cancel(true);
						}
					}
					public void close() {
						if (future != null) {
							future.cancel(true);
						}
					}
				};

				statusPanel.addListener(spl);

				// Print the images with progress and printing status
				if (printImages != null) {
					// Generate the IPrintStatusListener
					IPrintStatusListener psl = new IPrintStatusListener() {

						public void handlePrintException(PrintException e) {
							setPrintStatus(-1, 0, StatusDisplayPanel.DisplayStatus.ERROR, 
									e.getLocalizedMessage(), -1);
						}
						
						public void printStatusUpdated(float progress) {
							if (progress > 0.005) {
								timeRemaining = (System.currentTimeMillis() - startTime)/progress - (System.currentTimeMillis() - startTime);
								setPrintStatus(-1, progress, StatusDisplayPanel.DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""),(int)(timeRemaining/1000.0));
							}
						}
					};

					printedMedias.clear();

					statusPanel.setNumberOfJobs(printImages.size());
					statusPanel.setVisible(true);
					for(PrintableMode pi: printImages) {
						setPrintStatus(++currentJob, 0, StatusDisplayPanel.DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""), -1);
						setMode(pi.getMode());
						printOptions = new PrintOptions(pi.getMode());
					
						// Submit a print request.
						PrintRequest pr = new PrintRequest(
								MainMenuButtonInfo.A_B_C_D(""),
								pi.printImage,
								pi.previewImage,
								MediaManagerApp.getActivePrinter(),
								printOptions.getMediaGroup(),
								printOptions.getMedia(),
								mode,
								pageSize);
						try {
							startTime = System.currentTimeMillis();
							future = PrintService.getInstance().submitRequest(pr, psl);
							if (future != null) {
								statusPanel.setIndeterminate(false);
								// Block until we are done printing.
								boolean success = future.get();
								if (success)
									printedMedias.add(pi);
							}
						}
						catch (InterruptedException e) {
							if (future != null)
								future.cancel(true);
							//Restore the interrupted status
							Thread.currentThread().interrupt();
							ErrorLog.getInstance().logInfo(
									MainMenuButtonInfo.A_B_C_D(""));
						}
						catch (CancellationException e) {
							if (future != null)
								future.cancel(true);
							//Restore the interrupted status
							Thread.currentThread().interrupt();
							ErrorLog.getInstance().logInfo(
									MainMenuButtonInfo.A_B_C_D(""));
						}
						catch (ExecutionException e) {
							ErrorLog.getInstance().logInfo(
									MainMenuButtonInfo.A_B_C_D(""));
						}
						finally {
							future = null;
						}
					}
				} else {
					ErrorLog.getInstance().logDebug(
							MainMenuButtonInfo.A_B_C_D(""));
					future = null;
				}
			}
			statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
			previewPanel.enablePrintButton(true);
		}
	}
	
	/**
	 * PreviewPanel contains the panel that controls the page size and displays the current preview
	 * image.
	 * 
	 */
	private class PreviewPanel 
		extends JPanel
			implements ActionListener
	{		
		private JPanel pageSizeComboPanel;
		private JComboBox pageSizeCombo;
		private JScrollPane previewPane;
		private JButton printButton;
		private JPanel printButtonStatusPanel;
		/** Default Constructor */
		public PreviewPanel()
		{
			super(new BorderLayout(5, 5));

			// Update the page sizes for the current printer
			Collection<PageSize> pageSizes = new LinkedList<PageSize>();
			for (PageSize ps : this.getPageSizes())
				pageSizes.add(ps);
			
			// Safely update pageSizeCombo
			pageSizeCombo = new JComboBox(pageSizes.toArray());
			pageSizeCombo.setOpaque(false);
			pageSizeCombo.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			pageSizeCombo.addActionListener(this);

			// Create the ComboPanel
			pageSizeComboPanel = new JPanel();
			pageSizeComboPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			pageSizeComboPanel.setOpaque(false);
			pageSizeComboPanel.setLayout(new BoxLayout(pageSizeComboPanel, BoxLayout.X_AXIS));

			pageSizeComboPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
			pageSizeComboPanel.add(Box.createHorizontalGlue());
			pageSizeComboPanel.add(pageSizeCombo);

			// Create the Preview panel -- then populate it.
			previewPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

			printButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")),
					ImageUtil.createImageIcon(getStream(MainMenuButtonInfo.A_B_C_D(""))));
			printButton.setOpaque(false);
			printButton.setFocusable(false);
			printButton.setMargin(new Insets(2, 3, 2, 3));
			printButton.setEnabled(false);
			printButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!sortedMedias.isEmpty()) {
						if (testFile.getFile().exists()) {
							printButtonStatusPanel.removeAll();
							statusPanel.setNumberOfJobs(sortedMedias.size());
							setPrintStatus(1, 0, StatusDisplayPanel.DisplayStatus.PROCESSING, MainMenuButtonInfo.A_B_C_D(""), -1);
							statusPanel.setIndeterminate(true);
							printButtonStatusPanel.add(statusPanel, MainMenuButtonInfo.A_B_C_D(""));
							PreviewPanel.this.updateUI();
							prePrint();
							processImages();
							startPrint();
							postPrint();
						}
						else {
							new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
									StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
									0,
									true)
									.showDialog(true);
						}
					}
				}
			});
			
			printButtonStatusPanel = new JPanel();
			printButtonStatusPanel.setLayout(new BorderLayout());
			printButtonStatusPanel.setOpaque(false);
			printButtonStatusPanel.add(printButton, MainMenuButtonInfo.A_B_C_D(""));
			statusPanel = new StatusDisplayPanel(null);

			add(pageSizeComboPanel, MainMenuButtonInfo.A_B_C_D(""));
			add(previewPane, MainMenuButtonInfo.A_B_C_D(""));
			add(printButtonStatusPanel, MainMenuButtonInfo.A_B_C_D(""));
		}

		private void prePrint() {
			mediaPanel.enableComponents(false);
			imageSelectionPanel.enableComponents(false);
			pageSizeCombo.setEnabled(false);	
		}

		private void processImages() {
			// This may take a while
			ImageProducerRunnable preprint = new ImageProducerRunnable();
			executor.execute(preprint);
		}

		private void startPrint() {
			// The print may take a while as well
			ImagePrinterRunnable print = new ImagePrinterRunnable(sortedMedias);
			executor.execute(print);
		}

		private void postPrint() {
			executor.execute(new Runnable() {

				public void run() {
					// Re-enable the controls
					mediaPanel.enableComponents(true);
					imageSelectionPanel.enableComponents(true);
					pageSizeCombo.setEnabled(true);

					// If any were printed -- run CloneExistingSelection.
					// Else just continue.
					if (printedMedias != null && printedMedias.size() != 0) {
						CloneExistingSelectionWorkflow newSelection = new CloneExistingSelectionWorkflow(wizard, printedMedias);
		
						// Display the next workflow with the UI locked.
						MediaManagerApp.setUILocked(true);
						newSelection.displayUI();
						MediaManagerApp.setCurrentWorkflow(null);
						MediaManagerApp.setUILocked(false);
			
						printedMedias.clear();
					}
				}
			});
		}

		/**
		 * This function is invoked after the printer has been updated. This method
		 * determines what change has occurred to the printer and updates the UI
		 * accordingly.
		 */
		private void updatePrinter()
		{         
			// Reinitialize pageSizeCombo with only the pageSizes supported
			pageSizeCombo.removeActionListener(this);
			pageSizeCombo.removeAllItems();
			
			for (PageSize ps : this.getPageSizes())
			{
				pageSizeCombo.addItem(ps);
				// If this is the default page size, use it.
				if (ps.equals(currentPrinter.getDefaultPageSize()))
					pageSizeCombo.setSelectedItem(ps);
			}
			pageSizeCombo.addActionListener(this);
			
			setCurrentPageSize();
			updateLayout();
		}

		/**
		 * Examines the actions on the interfaces we are watching for.
		 * 
		 * @param event
		 *           The action being examined.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == pageSizeCombo)
			{
				setCurrentPageSize();
			}
		}

		/**
		 * A convenient wrapper to grab the page sizes for the current printer.
		 * 
		 * @return Returns the page sizes supported by the current printer.
		 */
		private Collection<PageSize> getPageSizes()
		{
			Collection<PageSize> ps = currentPrinter.getEnabledPageSizes();

			if (ps == null){
				// Something weird went on -- maybe the printer has no pageSizes
				ps = new LinkedList<PageSize>();
			}

			return ps;
		}

		/**
		 * A helper function that will update the currentPageSize based on the
		 * current selection.
		 */
		private void setCurrentPageSize()
		{
			// Grab the selected item
			Object selectedObject = pageSizeCombo.getSelectedItem();
			if (selectedObject instanceof PageSize)
			{
				PageSize selectedPageSize = (PageSize) selectedObject;
				// Set the pageSizes
				CloneExistingStep.this.setPageSize(selectedPageSize);

				// If the preview pane exists, then update the test image.
				if( previewPane!=null)
				{
					CloneExistingStep.this.sourcePreviewImage = null;
					CloneExistingStep.this.updateTestImage();
				}
			}
		}

		private PlanarImage layoutNest(int firstNum, Resolution res, PlanarImage testImage)
		{
			boolean testFirst = testImage != null;

			// Get a local list of the nest modes. We don't want to hold this
			// lock while resizing images. We also don't want others to change
			// the list while we're working with it.
			Collection<PrintableMode> localSortedModes;
			synchronized (sortedMediasLock) {
				if (sortedMedias == null)
					return null;
				localSortedModes = new ArrayList<PrintableMode>(sortedMedias);
			}

			ParameterBlockJAI pb = new ParameterBlockJAI(MainMenuButtonInfo.A_B_C_D(""));			
			int index = 0;
			Point[] positions = new Point[localSortedModes.size()];
			Point position = null;

			// The spacing between images and the height of the previous image
			int width = res.inches2PixelsX(spaceBetweenIn);
			int height = 0;
			int xc = 0;
			int yc = 0;

			// Iterate over the source images
			for(PrintableMode pm: localSortedModes)
			{
				PlanarImage img = testImage;
				// If we cannot resample and do not have a local image for this
				// resolution then continue.
				if (!testFirst)
				{
					img = JAISourceImage.createScaled(pm.printImage, res).getPlanarImage();
					if (img == null)
						continue;
				}

				IMode mode = pm.getMode();
				if (mode == null)
					continue;
				pm.printNum = index+firstNum;
				img = labelImage(img, pm.printNum,
					mode.getMedia().getName(), mode.getName(), res);
				pb.setSource(img, index);

				// Stack the images vertically below each other
				yc+=height+width;

				position = new Point(xc,yc);			
				positions[index] = position;

				height = img.getHeight();
				
				++index;
				
			}
			pb.setParameter(MainMenuButtonInfo.A_B_C_D(""), positions);

			return JAI.create(MainMenuButtonInfo.A_B_C_D(""), pb, CacheManager
				.getCacheHint(MainMenuButtonInfo.A_B_C_D("")));
		}

		/**
		 * This function creates the image used in the preview pane and updates the
		 * UI accordingly.
		 */
		private void updateLayout()
		{
			synchronized (sortedMediasLock)
			{
				if (sourcePreviewImage == null || sortedMedias.isEmpty())
				{
				// Build the preview pane panel. We always create an empty region
				// so the user can
				// gauge how much image is coming.
				previewPanel.removeAll();
				printButton.setEnabled(false);
				previewPanel.add(pageSizeComboPanel,MainMenuButtonInfo.A_B_C_D(""));
				previewPanel.add(new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),MainMenuButtonInfo.A_B_C_D(""));
				previewPanel.add(printButtonStatusPanel,MainMenuButtonInfo.A_B_C_D(""));
				previewPanel.updateUI();
				return;
			}
	
			// Generate the nested preview image.
			PlanarImage jai = layoutNest(1, previewUIRes, sourcePreviewImage.getPlanarImage());
			previewPane = new JScrollPane(getImagePanel(jai), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			previewPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			printButton.setEnabled(true);

			previewPanel.removeAll();
			previewPanel.add(pageSizeComboPanel, MainMenuButtonInfo.A_B_C_D(""));
			previewPanel.add(previewPane, MainMenuButtonInfo.A_B_C_D(""));
			previewPanel.add(printButtonStatusPanel, MainMenuButtonInfo.A_B_C_D(""));
			previewPanel.updateUI();
		}
		}

		/** Convenience method to turn an image into a panel. */
		private JPanel getImagePanel(PlanarImage image)
		{
			JPanel pnl = new JPanel();
			pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
			pnl.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			pnl.setBackground(Color.WHITE);

			ImageRenderingCanvas canvas = new ImageRenderingCanvas(MainMenuButtonInfo.A_B_C_D(""));
			canvas.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			canvas.setImage(image);
			pnl.add(canvas);
			return pnl;
		}
		
		/**
		 * Control enabling the print button
		 */
		public void enablePrintButton(boolean enable)
		{
			
			printButtonStatusPanel.removeAll();
			if(enable)
				printButtonStatusPanel.add(printButton, MainMenuButtonInfo.A_B_C_D(""));
			else
				printButtonStatusPanel.add(statusPanel);
			updateUI();
		}
	}

	private class ImageSelectionPanel
		extends JPanel
			implements ActionListener, ChangeListener
	{
		private String lastPath = null;
		private JComboBox fileCombo;
		private JButton otherButton;
		private ColorManagementPanel colorManagementPanel;
		private JSlider sizeSlider;
		private PercentEdit sizeSpinner;
		private JCheckBox rotateCheckBox;
		private JLabel colorManLabel;

		public ImageSelectionPanel()
		{

			// Add the previously used files
			fileCombo = new JComboBox();
			String files = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
			StringTokenizer tok = new StringTokenizer(files, MainMenuButtonInfo.A_B_C_D(""));
			while (tok.hasMoreTokens())
			{
				File file = new File(tok.nextToken());
				if (file.exists())
					fileCombo.addItem(new FileChoice(file));
			}

			// Add fileCombo entries for the supported images in the default directory if they exist.
			File dir = new File(MainMenuButtonInfo.A_B_C_D(""));
			if (dir.exists()) {
				File[] entries = dir.listFiles();
				if(entries != null)
				{
					for (int i = 0; i < entries.length; i++)
						if (FileType.isSupported(entries[i].getAbsolutePath()))
							fileCombo.addItem(new FileChoice(entries[i]));
				}
			}

			fileCombo.addActionListener(this);
			testFile = new InputFile();
			if (fileCombo.getItemAt(0) == null){
				testFile.setFile(null);
			}
			else{
				testFile.setFile(
						((FileChoice) fileCombo.getItemAt(0)).file);
			}

			otherButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
			otherButton.setOpaque(false);
			otherButton.addActionListener(this);

			// Create panels
			JPanel filePanel = new JPanel();
			filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
			filePanel.add(fileCombo);
			filePanel.add(Box.createHorizontalStrut(5));
			filePanel.add(otherButton);

			colorManagementPanel = new ColorManagementPanel(
					new ColorManagementPanel.IColorManagementListener() {
						public void selectedProfileChanged(CCXData profileData)
						{
							if (colorManagementPanel != null)
								testFile.setProfileData(colorManagementPanel.getSelectedProfile());
							sourcePreviewImage = null;
							updateTestImage();
						}
						public void useColorTableChanged()
						{
							if (colorManagementPanel != null)
								testFile.setUseColorTable(colorManagementPanel.getUseColorTable());
							sourcePreviewImage = null;
							updateTestImage();
						}
					});

			colorManLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
			JPanel colorPanel = new JPanel();
			colorPanel.setOpaque(false);
			colorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			colorPanel.setLayout(new StackedBorderLayout(5, 5));
			colorPanel.add(colorManLabel, MainMenuButtonInfo.A_B_C_D(""));
			colorPanel.add(colorManagementPanel);

			// Create Image Size panel
			sizeSlider = new JSlider(JSlider.HORIZONTAL, 10, 200, 100);
			sizeSlider.setFocusable(false);
			Hashtable labelTable = new Hashtable();
			labelTable.put(new Integer(10), new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
			labelTable.put(new Integer(100), new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
			labelTable.put(new Integer(200), new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
			sizeSlider.setLabelTable(labelTable);
			sizeSlider.setPaintLabels(true);
			sizeSlider.addChangeListener(this);

			sizeSpinner = new PercentEdit();
			sizeSpinner.setColumns(10);
			sizeSpinner.setMinimum(0.1);
			sizeSpinner.setMaximum(2.0);
			sizeSpinner.setValue(1.0);
			sizeSpinner.setPrecision(0);
			sizeSpinner.addChangeListener(this);

			// Set the preferred size of the spinner
			Dimension pref = sizeSpinner.getPreferredSize();
			pref.width = Math.max(pref.width, 75);
			pref.height += 2;
			sizeSpinner.setSize(pref);
			sizeSpinner.setMinimumSize(pref);
			sizeSpinner.setMaximumSize(pref);

			JPanel sizePanel = new JPanel();
			sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
			sizePanel.add(sizeSlider);
			sizePanel.add(Box.createHorizontalStrut(5));
			sizePanel.add(sizeSpinner);
			
			rotateCheckBox = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			rotateCheckBox.addActionListener(this);

			JPanel rotatePanel = new JPanel();
			rotatePanel.setLayout(new BoxLayout(rotatePanel, BoxLayout.X_AXIS));
			rotatePanel.add(rotateCheckBox);
			rotatePanel.add(Box.createHorizontalGlue());

			// Create ImageSelectionPanel
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(filePanel);
			add(Box.createVerticalStrut(5));
			add(colorPanel);
			add(Box.createVerticalStrut(5));
			add(sizePanel);
			add(Box.createVerticalStrut(5));
			add(rotatePanel);

			// Initialize
			if (testFile != null)
			{
				FileChoice selectedImage = (FileChoice) fileCombo.getSelectedItem();
				if(selectedImage != null){
					testFile.setAllSettings(selectedImage.file, testFile.getProfileData(), testFile.getUseColorTable(), sizeSlider.getValue() / 100.0, rotateCheckBox.isSelected());
				}
			}
		}

		public void stateChanged(ChangeEvent e)
		{
			// Keep the slider and the spinner in sync without re-entering this listener.

			if (e.getSource() == sizeSlider)
			{
		    // Update the spinner
		    sizeSpinner.removeChangeListener(this);
				double newSizePercent = sizeSlider.getValue() / 100.0;
				sizeSpinner.setValue(newSizePercent);
				if (sizeSlider.getValueIsAdjusting() == false) {
					testFile.setSizePercentage(newSizePercent);
					sourcePreviewImage = null;
					updateTestImage();
				}
		    sizeSpinner.addChangeListener(this);
			}
			else if (e.getSource() == sizeSpinner)
		  {
		    // Update the slider
		    sizeSlider.removeChangeListener(this);
		    double newPercentValue = sizeSpinner.getPercentValue();
		    sizeSlider.setValue((int) (newPercentValue * 100));
		    if (sizeSpinner.isChanging() == false) {
		    	testFile.setSizePercentage(newPercentValue);
		    	sourcePreviewImage = null;
		    	updateTestImage();
		    }
		   	sizeSlider.addChangeListener(this);
		  }
		}
		
		/**
		 * Private helper for getting strings from the message properties file.
		 *
		 * @param key the name of the resource to load
		 * @return String loaded from the resource file.
		 */
		private String getDialogString(String key)
		{
			return ResourceProvider.Factory.getInstance().getString(ImageFileChooser.class, key);
		}

		/**
		 * Examines the actions on the interfaces we are watching for.
		 * 
		 * @param event
		 *           The action being examined.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == fileCombo) {
				FileChoice selectedImage = (FileChoice) fileCombo.getSelectedItem();
				if(selectedImage != null){
					sizeSpinner.removeChangeListener(this);
					sizeSlider.removeChangeListener(this);
					sizeSpinner.setValue(1.0);
					sizeSlider.setValue(100);
					rotateCheckBox.setSelected(false);
					testFile.setAllSettings(selectedImage.file, testFile.getProfileData(), testFile.getUseColorTable(), 1.0, false);
					sizeSlider.addChangeListener(this);
					sizeSpinner.addChangeListener(this);
					
					sourcePreviewImage = null;
					updateTestImage();
				}
			}
			else if (event.getSource() == otherButton) {
				UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
				UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
				UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
				UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
				UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
				UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
				
				ImageFileChooser fileDialog = new ImageFileChooser(lastPath == null ? MainMenuButtonInfo.A_B_C_D("")
						: lastPath);
				int result = fileDialog.showOpenDialog(this);
				if (result == JFileChooser.APPROVE_OPTION) {
					File file = fileDialog.getSelectedFile();
					lastPath = file.getPath();
					testFile.setFile(file);
					
					// Add the file to the combo box
					FileChoice item = new FileChoice(testFile.getFile());
					String files = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
					if (!files.contains(file.getAbsolutePath())) {
						files = files.concat(MainMenuButtonInfo.A_B_C_D("")
								+ file.getAbsolutePath());
						OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), files);
						fileCombo.addItem(item);
					}
					fileCombo.getModel().setSelectedItem(item);
					
					sourcePreviewImage = null;
					updateTestImage();
				}
			}
			else if (event.getSource() == rotateCheckBox) {
				testFile.setRotate90(rotateCheckBox.isSelected());
				sourcePreviewImage = null;
				updateTestImage();
			}
		}

		/**
		 * This is invoked to enable/disable components of the panel. Basically
		 * used to lock the UI during processing.
		 */
		public void enableComponents(boolean enabled)
		{
			fileCombo.setEnabled(enabled);
			otherButton.setEnabled(enabled);
			sizeSlider.setEnabled(enabled);
			sizeSpinner.setEnabled(enabled);
			rotateCheckBox.setEnabled(enabled);
			colorManLabel.setEnabled(enabled);
			colorManagementPanel.setEnabled(enabled);
		}

		/**
		 * This wrapper is used to provide a more descriptive label in the combo
		 * box and to allow for uniqueness of paths.
		 */
		private class FileChoice
		{
			/** The name/path of the file. */
			public final String name;

			/** The file. */
			public final File file;

			public FileChoice(File file)
			{
				this.file = file;
				this.name = file.getName();

			}

			public FileChoice(String concisePath, File absolutePath)
			{
				this.file = absolutePath;
				this.name = concisePath;

			}

			/** Return the concise path to the file. */
			@Override
			public String toString()
			{
				return name;
			}

			/**
			 * {@inheritDoc}
			 */
			@SuppressWarnings("unqualified-field-access")
			@Override
			public boolean equals(Object ob)
			{
				if(ob instanceof FileChoice){
					FileChoice fc = (FileChoice) ob;
					return fc.name.equals(name) && fc.file.equals(file);
				}
				else if(ob instanceof File){
					File test = (File) ob;
					String canon;
					try{
						canon = test.getCanonicalPath();
						return canon.equalsIgnoreCase(file.getCanonicalPath());
					}
					catch(IOException e){
						//If error occurs, fall back to the default comparison.
					}
				}
				else if(ob instanceof String){
					return name.equals(ob);
				}
				return super.equals(ob);
			}
			
			@Override
			public int hashCode(){
				final int prime = 37;
				int result = 17;
				result = prime * result + ((name == null) ? 0 : name.hashCode());
				result = prime * result + ((file == null) ? 0 : file.hashCode());
				return result;
			}
		}
	}

	private class MediaPanel
		extends JPanel implements ActionListener, IMediaGroupUpdateListener, IMediaUpdateListener
	{
		private JComboBox groupCombo;

		private MediaTable table;
		
		final String SEPARATOR = MainMenuButtonInfo.A_B_C_D("");

		public MediaPanel()
		{
			// Create the layout
			super(new BorderLayout(5, 5));

			// Create a list of Strings from the IMediaGroups
			Collection<IMediaGroup> groups = new LinkedList<IMediaGroup>();
			groupCombo = new JComboBox(groups.toArray());
			groupCombo.insertItemAt(MainMenuButtonInfo.A_B_C_D(""), 0);
			groupCombo.insertItemAt(getString(MainMenuButtonInfo.A_B_C_D("")), 0);
			groupCombo.setRenderer(new ComboBoxRenderer());
			groupCombo.addActionListener(this);
			groupCombo.setOpaque(false);
			groupCombo.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

			// Create the ComboPanel
			JPanel comboPanel = new JPanel();
			comboPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			comboPanel.setOpaque(false);
			comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));

			comboPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
			comboPanel.add(Box.createHorizontalGlue());
			comboPanel.add(groupCombo);

			// Create the table and the scroll pane.
			table = new MediaTable(getCurrentMedias());
			((JTable)table).getTableHeader().setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			((JTable)table).setGridColor(Color.LIGHT_GRAY);
			((JComponent)table).setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			((JTable)table).getTableHeader().getColumnModel().getColumn(0).setMaxWidth(50);
			((JTable)table).getModel().addTableModelListener(new TableModelListener() {

				public void tableChanged(TableModelEvent e)
				{
					// Update selectedMedias.
					setSelectedMedias(table.getSelectedMedias());
					updateTestImage();
				}
			});

			// Set any default values
			setSelectedMedias(table.getSelectedMedias());

			// Create the panel
			add(comboPanel, MainMenuButtonInfo.A_B_C_D(""));
			add(new JScrollPane(table), MainMenuButtonInfo.A_B_C_D(""));

			// Tell the update managers that we're interested in finding out
			// about media group and media updates
			MediaGroupUpdateManager.addListener(this);
			MediaUpdateManager.addListener(this);
		}

		/**
		 * This is invoked to force the panel to update itself in accordance with
		 * the updated printer.
		 */
		private void updatePrinter()
		{
			updatePanel(null);
		}

		/**
		 * A helper method that dynamically updates the combo boxes with updated
		 * IMediaGroups.
		 */
		private void updatePanel(IMediaGroup selectedItem)
		{
			// Cache the previous selection before updating
			Object previousSelection = groupCombo.getSelectedItem();
			
			// Update the combo box with the group names [keeping the previous
			// selection, if it's still valid]
			groupCombo.removeAllItems();
			groupCombo.insertItemAt(getString(MainMenuButtonInfo.A_B_C_D("")), 0);
			groupCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
			
			// Get the IMediaGroups of the current printer
			Collection<IMediaGroup> newGroups = getGroups();
			
			// Add the groups into the groupCombo
			Iterator<IMediaGroup> it = newGroups.iterator();
			while (it.hasNext())
			{
				IMediaGroup currentGroup = it.next();
				groupCombo.addItem(new GroupComboEntry(currentGroup));
			}
			// If we get a preferred selection, do so.
			if (selectedItem != null)
				groupCombo.getModel().setSelectedItem(new GroupComboEntry(selectedItem));
			else
			{
				// Otherwise, if we have a previous selection that is still valid, keep it.
				if (previousSelection != null && previousSelection instanceof GroupComboEntry
					&& newGroups.contains(((GroupComboEntry)previousSelection).group))
					groupCombo.getModel().setSelectedItem(previousSelection);
			}
			
			// Something should always be selected
			if (groupCombo.getSelectedItem() == null && groupCombo.getItemCount() > 0)
				groupCombo.setSelectedIndex(0);
		
			// Fill in the medias.
	      table.setMedias(getCurrentMedias());
			
			setSelectedMedias(table.getSelectedMedias());
		}

		/**
		 * A convenient wrapper to grab the media groups for the current printer.
		 * 
		 * @return Returns the media groups supported by the current printer.
		 */
		private Collection<IMediaGroup> getGroups()
		{
			Collection<IMediaGroup> mg = currentPrinter.getMediaGroups();

			if (mg == null){
				// Something weird went on -- maybe the printer has no media groups
				mg = new LinkedList<IMediaGroup>();
			}

			return mg;
		}

		/**
		 * A helper method to conveniently grab the current available modes for the
		 * selected media group, or for all groups
		 * 
		 */
		private Collection<IMode> getCurrentMedias()
		{
			ArrayList<IMode> newMedias = new ArrayList<IMode>();
			IMediaGroup grp = null;
			
			Object selectedItem = groupCombo.getSelectedItem();
			if (selectedItem instanceof GroupComboEntry)
			{
				grp = ((GroupComboEntry)selectedItem).group;
				if (grp != null)
				{
					ArrayList<IMedia> medias = new ArrayList<IMedia>();
					medias.addAll(grp.getValidMedias());
					for (IMedia med : medias)
					{
						newMedias.addAll(med.getValidModes());
					}
				}
			}
			else if (selectedItem instanceof String)
			{
				for (IMediaGroup loopGrp : getGroups())
				{
					ArrayList<IMedia> medias = new ArrayList<IMedia>();
					medias.addAll(loopGrp.getValidMedias());
					for (IMedia med : medias)
					{
						newMedias.addAll(med.getValidModes());
					}
				}
			}
			return newMedias;
		}

		/**
		 * This is invoked to enable/disable components of the panel. Basically
		 * used to lock the UI during Printing.
		 */
		private void enableComponents(boolean enabled)
		{
			groupCombo.setEnabled(enabled);
			((JComponent)table).setEnabled(enabled);
		}

		/**
		 * Examines the actions on the interfaces we are watching for.
		 * 
		 * @param event
		 *           The action being examined.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == groupCombo)
			{				
				// Change the current group.
				table.setMedias(getCurrentMedias());
			}
		}

		/**
		 * This is invoked when there is an update on the IMediaGroupUpdateListener.
		 */
		public void processMediaGroupChange(Object source,
		      IMediaGroup mediaGroup)
		{
			// Refresh the list of media groups [in case anything's changed] and try
			// to select the updated one
			updatePanel(mediaGroup);
		}

		/**
		 * This is invoked when there is an update on the IMediaUpdateListener.
		 */
		public void processMediaChange(Object source, IMedia media)
		{
			// Refresh the list of media groups [in case anything's changed] and try
			// to keep the currently selected one
			updatePanel(null);
		}

		/** Wrapper for IMediaGroup items in a combo box. */
		private class GroupComboEntry {
			/** The media group */
			public final IMediaGroup group;

			/** Create a new Group */
			public GroupComboEntry(IMediaGroup newGroup) {
				assert newGroup != null;
				this.group = newGroup;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public String toString() {
				return group.getName();
			}

			@SuppressWarnings("unqualified-field-access")
			@Override
			public boolean equals(Object ob) {

				if (ob instanceof GroupComboEntry) {
					return group.equals(((GroupComboEntry)ob).group);
				} else if (ob instanceof IMediaGroup) {
					return group.equals(ob);
				}
				return super.equals(ob);
			}

			@Override
			public int hashCode() {
				if (this.group == null)
					return 0;
				return this.group.hashCode();
			}
		}

		/**
		 * Combo box renderer that shows the separator entry as a separator line.
		 */
		private class ComboBoxRenderer
			extends JLabel implements ListCellRenderer
		{
			JSeparator separator;

			public ComboBoxRenderer()
			{
				setOpaque(true);
				setBorder(new EmptyBorder(2, 2, 2, 2));
				separator = new JSeparator(SwingConstants.HORIZONTAL);
			}

			public Component getListCellRendererComponent(JList list, Object value,
			      int index, boolean isSelected, boolean cellHasFocus)
			{
				// Get the value of the item back.
				String selectedValue = (value == null) ? MainMenuButtonInfo.A_B_C_D("") : value
				      .toString();

				if (MainMenuButtonInfo.A_B_C_D("").equals(selectedValue))
					return separator;

				if (isSelected)
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}

				// Set the font and its text
				setFont(list.getFont());
				setText(selectedValue);

				return this;
			}
		}
	}
} // end public class CloneExistingStep
