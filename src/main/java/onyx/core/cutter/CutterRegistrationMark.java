package onyx.core.cutter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.InputStream;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.process.IRipable;
import onyx.core.process.ProcessState;
import onyx.core.process.RipRequest;
import onyx.core.process.RipStatus;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourceImageProvider;
import onyx.core.sourceimage.ImageLoader;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.Magnification;
import onyx.core.sourceimage.PixelScaleSourceImage;
import onyx.core.sourceimage.ThresholdSourceImage;
import onyx.core.sourceimage.TransparencySourceImage;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * CutterRegistrationMark describes the output options for a
 * registration mark, so that it can be used by the printer panel
 **/
public abstract class CutterRegistrationMark implements ISourceImageProvider, IRipable, ICutterMark {

	static {
		AnnotatorDescriptor.initialize();
	}

	// Threading/Block Locking Controls.
	protected IActiveObjectDelegate activeDelegate = ActiveObjectDelegate.getActiveDelegate();

	protected ImageLoader imageLoader;
	protected String inputPath;
	protected ImageDimension size;
	protected ProcessState previewState = ProcessState.UNPROCESSED;
	protected ProcessState printState = ProcessState.UNPROCESSED;
	protected boolean isUserPlaceable = false;

	private ISourceImage previewImage = null;
	private ISourceImage stubImage = null;

	private RipStatus ripStatus = new RipStatus();

	private CutterRegistrationMark() {
	}

	/**
	 * @param inputPath resource path of the input file
	 * @param size size of image when once rendered
	 * @param userPlaceable true if user can drop this on the canvas
	 */
	public CutterRegistrationMark( String inputPath, ImageDimension size, boolean userPlaceable ) {
		this();

		File tmpFile = null;
		if (inputPath != null && !inputPath.equals( AboutTab.A_B_C_D( "" ) )) {
			// Copy file to temp directory.
			InputStream is = getClass().getResourceAsStream( inputPath );
			String tempFilename = Integer.toHexString( this.hashCode() );
			tmpFile = new File( OnyxApp.getProperty( AboutTab.A_B_C_D( "" ) ), tempFilename );
			FileUtils.write( is, tmpFile );
		}

		if (tmpFile == null || !tmpFile.exists()) {
			ErrorLog.getInstance().logError( AboutTab.A_B_C_D( "" ) + getClass() + AboutTab.A_B_C_D( "" ) + inputPath );
			this.inputPath = null;
		} else {
			// Use the absolute path of the temporary copy.
			this.inputPath = tmpFile.getAbsolutePath();
		}

		this.size = size;
		imageLoader = new ImageLoader( size );
		isUserPlaceable = userPlaceable;
	}

	/**
	 * Do we have a stub image
	 */
	public boolean hasStubImage() {
		return imageLoader.hasStubImage();
	}

	/**
	 * Do we have a preview image
	 * @return hasPreviewImage
	 */
	public boolean hasPreviewImage() {
		return imageLoader.hasPreviewImage();
	}

	/**
	 * get the state of the preview
	 * @return previewState
	 */
	public ProcessState getPreviewState() {
		return previewState;
	}

	/**
	 * manually set previewState
	 */
	public void setPreviewState( ProcessState newState ) {
		previewState = newState;

	}

	/**
	 * get the state of the print image
	 * @return printState
	 */
	public ProcessState getPrintState() {
		return printState;
	}

	/**
	 * set the status of the current rip
	 */
	public void setRipProgress( RipStatus status ) {
		this.ripStatus = status;
	}

	/**
	 * get status of current rip
	 */
	public RipStatus getRipStatus() {
		return ripStatus;
	}

	/**
	 * Do we have a print image
	 * @return hasPrint
	 */
	public boolean hasPrintImage() {
		return imageLoader.hasPrintImage();
	}

	/**
	 * Get the input file
	 * @return input File
	 */
	public File getInputFile() {
		return (inputPath == null) ? null : new File( inputPath );
	}

	/**
	 * Get the rip size
	 * @return rip size
	 */
	public ImageDimension getRipSize() {
		return size;
	}

	/**
	 * @return is_vector
	 */
	public boolean isVector() {
		return false;
	}

	/**
	 * @return uses_color_table
	 */
	public boolean usesColorTable() {
		return false;
	}

	/**
	 * @return the default color data with all ICCs on
	 */
	public CCXData getCCXData() {
		return CCXData.default_AllICCsOn;
	}

	/**
	 * Get the page list for the file
	 * @return pages needed to print
	 */
	public int[] getRipPageNums() {
		return new int[] { 0 };
	}

	/**
	 * get stub source image
	 */
	public ISourceImage getStubImage( Resolution resolutionOverride, Rectangle rectangle ) {
		if (!imageLoader.hasStubImage()) {
			return null;
		}
		if (stubImage == null || !stubImage.getResolution().equals( resolutionOverride )) {
			stubImage = new PixelScaleSourceImage( imageLoader.getStubSourceImage(),
					new Magnification(), resolutionOverride );
		}
		ISourceImage image = stubImage;
		image = new ThresholdSourceImage( image, 0, 10 );
		image = new TransparencySourceImage( image );

		if (rectangle != null && image != null) {
			image = new JAISourceImage( image, rectangle );
		}
		return image;
	}

	/**
	 * get preview source image
	 */
	public ISourceImage getPreviewImage( Resolution resolutionOverride, Rectangle rectangle ) {

		if (!imageLoader.hasPreviewImage()) {
			return null;
		}
		if (previewImage == null || !previewImage.getResolution().equals( resolutionOverride )) {
			previewImage = new PixelScaleSourceImage( imageLoader.getPreviewSourceImage(),
					new Magnification(), resolutionOverride );
		}

		ISourceImage image = previewImage;
		image = new ThresholdSourceImage( image, 0, 10 );
		image = new TransparencySourceImage( image );

		if (rectangle != null && image != null) {
			image = new JAISourceImage( image, rectangle );
		}
		return image;
	}

	/**
	 * get print source image
	 */
	public ISourceImage getPrintImage( Resolution resolutionOverride, Rectangle rectangle ) {
		ISourceImage image = imageLoader.getPrintSourceImage();

		if (resolutionOverride != null) {
			image = new PixelScaleSourceImage( image, new Magnification(), resolutionOverride );
		}
		if (rectangle != null && image != null) {
			image = new JAISourceImage( image, rectangle );
		}

		return image;
	}

	/**
	 * Load a Preview from a file.
	 */
	public void loadPreviewFile( final File file, final IResponse completeResponse ) {
		if (activeDelegate.queueActiveMethod( new IActiveMessage() {
			public void performAction() {
				loadPreviewFile( file, completeResponse );
			}
		} )) {
			return;
		}

		IResponse resp = new IResponse() {
			public void respond() {
				// Switch processed state when done.
				if (imageLoader.hasPreviewImage()) {
					previewState = ProcessState.PROCESSED_VALID;
				}
				if (completeResponse != null) {
					completeResponse.respond();
				}
			}
		};
		imageLoader.loadPreviewFile( file, resp );
	}

	/**
	 * Load a Print Image from a file.
	 */
	public void loadPrintFile( final File file, final IResponse completeResponse ) {
		if (activeDelegate.queueActiveMethod( new IActiveMessage() {
			public void performAction() {
				loadPrintFile( file, completeResponse );
			}
		} )) {
			return;
		}

		IResponse resp = new IResponse() {
			public void respond() {
				// Switch processed state when done.
				if (imageLoader.hasPrintImage()) {
					printState = ProcessState.PROCESSED_VALID;
				}

				// Notify subscribers that something changed...
				Messenger.publish( this, new CutterRegistrationMarkChangedMessage( CutterRegistrationMark.this ) );
				if (completeResponse != null) {
					completeResponse.respond();
				}
			}
		};
		imageLoader.loadPrintFile( file, resp );
	}

	/**
	 * Whether the user can place this mark
	 * @return user_placable
	 */
	public boolean isUserPlaceable() {
		return isUserPlaceable;
	}

	/**
	 * Set whether the user can place this mark
	 * @param b true if the user can place this mark
	 */
	public void setUserPlaceable( boolean b ) {
		isUserPlaceable = b;
	}

	/**
	 * Actual cut data for this mark
	 * @return table of the CUT commands
	 */
	public CutFile getCutData() {

		// add the commands that actually do the work
		CutFile tbl = new CutFile();
		tbl.addRegistrationMark( new CutRegMark( 0, 0, AboutTab.A_B_C_D( "" ) ) );
		return tbl;
	}

	/**
	 * Get the dimensions of the mark
	 * @return mark size
	 */
	public Dimension getSize() {
		return new Dimension( size.getWidthmm(), size.getHeightmm() );
	}

	/**
	 * Some marks may get rendered to the canvas, but need to regenerate themselves periodically.
	 * @return if the object's data (as represented on the canvas) no longer matches the parent objects data
	 * (and thus the image no longer should be displayed)
	 */
	public boolean needsThumbnailRip() {
		return false;
	}

	/**
	 * Load the ripped image into the image loader.
	 */
	public void loadRipImages( ISourceImage[] images, int[] pages, RipRequest.Type type ) {
		assert (images != null);
		assert (images.length == 1);
		// ignore pages, there is only one
		switch (type) {
			case STUB:
				imageLoader.loadStubImage( images[0] );
				break;
			case PREVIEW:
				imageLoader.loadPreviewImage( images[0] );
				previewState = ProcessState.PROCESSED_VALID;
				break;
			default:
				imageLoader.loadPrintImage( images[0] );
				printState = ProcessState.PROCESSED_VALID;
				break;
		}

		// Notify listeners that images are now valid.
		Messenger.publish( this, new CutterRegistrationMarkChangedMessage( this ) );
	}

	/**
	 * Manually invalidate the asset images...
	 * previewstate and printstates are set to PROCESSED_INVALID
	 * previewImage is null
	 * @param stub - if true, the old stub is trashed.
	 */
	public void invalidateImages( boolean preview, boolean stub ) {
		previewState = ProcessState.PROCESSED_INVALID;
		printState = ProcessState.PROCESSED_INVALID;

		previewImage = null;
		if (stub) {
			stubImage = null;
		}
	}

}
