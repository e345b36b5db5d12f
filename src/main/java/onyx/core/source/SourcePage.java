/*
 * SourcePage holds the editable state of one page of a source image and builds the images shown
 * and printed for it. That state covers magnification, crop, rotation and flip, cut-file expansion
 * and generated cut path, color correction and spot-color replacement, tiling, template, watermark
 * and variable data. createRendering takes a stub, preview or print image from the ImageLoader and
 * passes it through getAdjustedSourceImage, which wraps it in a chain of decorators (crop, color
 * manipulation, scaling, cut expansion, weed border, rotate/flip). Preview and print results are
 * kept for reuse. Many setters queue an ICommand with the UndoManager instead of writing fields;
 * the command's execute and unexecute write the fields under changeLock, then call
 * refreshRenderings or notifyListeners. adjustMagnification enforces a minimum rendered size read
 * from an application property, and receiveMessage runs it again when admin settings raise that
 * minimum.
 */
package onyx.core.source;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.process.IRipable;
import onyx.core.source.colormanagement.ColorReplacement;
import onyx.core.source.colormanagement.ICData;
import onyx.core.source.messages.SourcePageDataChangedMessage;
import onyx.core.source.tiling.TilingPolicy;
import onyx.core.source.variabledata.FactoryVariableDataSet;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.sourceimage.CachingSourceImage;
import onyx.core.sourceimage.ColorManipSourceImage;
import onyx.core.sourceimage.CropSourceImage;
import onyx.core.sourceimage.CutWeedBorderSourceImage;
import onyx.core.sourceimage.ExpandCutFileSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.sourceimage.ImageLoader;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.Magnification;
import onyx.core.sourceimage.PixelScaleSourceImage;
import onyx.core.sourceimage.ProofSourceImage;
import onyx.core.sourceimage.RotateFlipSourceImage;
import onyx.core.sourceimage.ScaleSourceImage;
import onyx.core.sourceimage.SourceImageDecorator;
import onyx.core.template.IImageTemplate;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.operator.ColorManipulationDescriptor;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.OnyxApp;
import onyx.framework.undomanager.ICommand;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;

/**
 * Every getCommandName below looks up its label through ResourceProvider with SourcePage.class, so
 * the strings come from the resource group named by this annotation.
 */
@LanguageResourceKey("core/source")
public class SourcePage implements ISourcePage, ISubscriber
{

	/*
	 * Rendering cache tag
	 * The rendered image will be cached if this is the cache hint
	 */
	private static final RenderingHints yesCacheHint;

	/*
	 * Watermark for previews and thumbnails
	 */
	private final static boolean previewWatermarkEnabled;

	/**
	 * Runs once per class load. It creates one shared JAI rendering cache of 134217728 bytes (128
	 * * 1024 * 1024) and keeps the hint that sends operations into it. Every decorator built in
	 * getAdjustedSourceImage gets yesCacheHint. The preview watermark flag is read only here, so
	 * later changes to the application setting reach thumbnails and previews only after a restart;
	 * the print path in createRendering asks OnyxApp each time.
	 */
	static
	{
		// 128 MB rendering cache
		CacheManager.createCache(AboutTab.A_B_C_D(""), 134217728L);
		// The hint is fetched with the same key call as the cache created on the line above, so it
		// refers to that cache.
		yesCacheHint = CacheManager.getCacheHint(AboutTab.A_B_C_D(""));
		previewWatermarkEnabled = OnyxApp.getInstance().isWatermarkEnabled();
		// Called here, before this class builds any ColorManipSourceImage.
		ColorManipulationDescriptor.initialize();
	}

	/*
     * Class protected objects used only for synchronization
     */
    private static class SourcePageLock { }
    
    /*
     * Lock to make page attributes thread safe
     */
    private final SourcePageLock changeLock = new SourcePageLock();
    
    /*
     * Full list of change listeners
     */
    private transient Collection<SourcePageChangeListener> listeners;

	/*
	 * Source (parent) of this source page
	 */
	private Source source = null;
	
	/*
	 * Helper source page used to pass through source images
	 * This will be needed if there is no variable data on
	 * the source. If there is variable data on the source
	 * then the actual sourcePageImages list will be used.
	 */
	private PassThroughSourcePageImage passThroughSourcePageImage;

	/*
	 * List of Source pages that correspond to variable data
	 * Each source page has its own image
	 * If the size is 0 then variable data is disabled or does not exist
	 */
	private Collection<ISourcePageImage> sourcePageImages;
	
	/*
	 * Page number
	 */
	private int pageNumber = 1;
	
	/*
	 * Number of copies
	 */
	private int numCopies = 1;
	
	/*
	 * High level image cache
	 */
	private ImageLoader imageLoader;

	/*
	 * Cached renderings
	 */
	private transient ISourceImage renderedStub;
	/**
	 * refreshImages disposes and rebuilds renderedPreview and renderedPrint at native resolution.
	 * It never resets renderedStub, so createRendering rebuilds the stub rendering only when the
	 * requested resolution differs from the stored one.
	 */
	private transient ISourceImage renderedPreview;
	private transient ISourceImage renderedPrint;
	
	/*
	 * Size and state
	 */
	private ImageDimension size;
	/**
	 * Stored in the axes of the unrotated image. getMagnification swaps x and y when the page is
	 * turned 90 or 270 degrees, and MagnificationCommand swaps them back, so callers always work
	 * in displayed axes.
	 */
	private Magnification magnification = new Magnification();
	private boolean allowDisproScaling = false;
	/**
	 * Fractions of the image in left, top, right, bottom order; the default covers the whole
	 * image. The kept width is right - left: for example (0.1, 0.2, 0.9, 0.7) keeps 0.8 of the
	 * width and 0.5 of the height.
	 */
	private DoubleRect crop = new DoubleRect(0.0, 0.0, 1.0, 1.0);
	private RotateFlip rotateAndFlip = new RotateFlip();
	/**
	 * Passed to ExpandCutFileSourceImage on every rebuild; changed only by CutFileExpandCommand.
	 */
	private int cutFileExpansion = 0;
	/**
	 * When set, getAdjustedSourceImage and getUnRenderedSourceImage attach it to the image through
	 * a JAISourceImage before any other step.
	 */
	private CutFile generatedCutFile = null;
	private ICData ccData = new ICData();
	private TilingPolicy tilingPolicy = new TilingPolicy();
	/**
	 * Changed only through OverlapCommand, so every change can be undone.
	 */
	private double overlapSize = 0; 
	/**
	 * Read and written without changeLock, unlike most fields here.
	 */
	private Color markColor = Color.black;
	/**
	 * Set and read as a flag only; changing it triggers no notification.
	 */
	private boolean tilingPolicyValid = true;
	private boolean toBePrinted = true;
	private boolean isAutoTiled = false;
	//properties can be changed in the admin to be less than the smallest image size
	//check if the property has been changed and recalculate the adjusted size only if if has
	private String smallestImageSize;
	
	// watermark flag & text
	private Watermark watermark;
		
	// spot color replacement vector
	private Vector<ColorReplacement> colorReplacement;
	
	// variable data
	private FactoryVariableDataSet variableData;
	/**
	 * getSourcePageImages returns the per-row images only when this is true and the data has at
	 * least one row; otherwise it returns the single pass-through image.
	 */
	private boolean variableDataEnabled;
	
	// card profile
	private IImageTemplate imageTemplate;
	

	/**
	 * Shared setup for the public constructors. source is still null here, so variableData gets no
	 * profile provider until the public constructor sets one. The page stays subscribed to
	 * admin-settings messages until cleanup is called.
	 */
	private SourcePage()
	{
		colorReplacement = new Vector<ColorReplacement>();
		listeners = new Vector<SourcePageChangeListener>();
		variableData = new FactoryVariableDataSet(source);
		variableDataEnabled = false;
		// Writes to this list in this class also happen under changeLock; the synchronized wrapper
		// covers callers that touch it directly.
		sourcePageImages = Collections.synchronizedCollection(new LinkedList<ISourcePageImage>());
		// Created once and reused; this is what getSourcePageImages returns whenever variable data
		// is off or has no rows.
		passThroughSourcePageImage = new PassThroughSourcePageImage(this);

		// Watermarking starts disabled; setWatermark replaces the whole object.
		watermark = new Watermark(false, AboutTab.A_B_C_D(""));
		
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
	}
	

	/**
	 * Constructor, for basic information
	 * @param source The parent source
	 * @param s The original image size
	 */
	public SourcePage(Source source, ImageDimension s )
	{
		// source and size must be assigned before adjustMagnification runs, because it reads
		// this.size and this.crop.
		this();
		this.source = source;
		variableData.setProfileProvider( this.source );
		size = s;
		// The loader starts from the original dimensions; images are loaded into it later by the
		// load*Image methods.
		imageLoader = new ImageLoader(size, false);
		// Applies the minimum-size rule to the default identity magnification at once. For
		// example, a page too small for the admin minimum starts out already magnified.
		adjustMagnification(magnification);
	}

	
	public SourcePage( Source source, ImageDimension s, int pageNumber )
	{
		this( source, s );
		// Assigned after delegation; nothing the two-argument constructor runs reads pageNumber.
		this.pageNumber = pageNumber;
	}
	
	
	/**
	 * Load default settings
	 */
	public void loadDefaultSettings()
	{
		// Resets the editable settings in one locked step. pageNumber, watermark, overlapSize,
		// markColor and the auto-tiled flag are left as they are.
		synchronized( changeLock ) {
			numCopies = 1;
			allowDisproScaling = false;
			crop = new DoubleRect( 0.0, 0.0, 1.0, 1.0 );
			rotateAndFlip = new RotateFlip();
			cutFileExpansion = 0;
			generatedCutFile = null;
			ccData = new ICData();
			tilingPolicy = new TilingPolicy();
			toBePrinted = true;
			colorReplacement.removeAllElements();
			variableData = new FactoryVariableDataSet(source);
			variableDataEnabled = false;
			imageTemplate = null;
			this.sourcePageImages.clear();
		}
		
		// Magnification is reset through a command after the crop and rotation resets, so the
		// minimum-size check runs against the full crop and the default orientation.
		setMagnification( 1.0, 1.0 );
		
		// Rebuilds preview and print renderings with the defaults and notifies listeners and
		// message subscribers.
		refreshRenderings();
	}
	
	/**
	 * Clean up
	 */
	public void cleanup()
	{
    	// Drops the messenger subscription and all change listeners; the page should not be edited
    	// after this.
    	Messenger.unsubscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
    	this.listeners.clear();
    }
	
	/**
	 * Invalidate the images
	 */
	public void invalidateImages( boolean fullInvalidate )
	{
		// With false this does nothing. With true the spot-color replacements are cleared, which
		// rebuilds renderings, and then the loader's images are dropped.
		if( fullInvalidate )
		{
			// Passing null with an empty replacement list returns early without queuing a command.
			setColorReplacementData( null, true );
			imageLoader.clearOutImages();
		}
	}
	
	
	/*
	 * Add a source page change listener
	 */
	public void addSourcePageChangeListener(SourcePageChangeListener listener)
	{
		// listeners is transient, so it can be null after deserialization and is recreated on
		// first use.
		if (listeners == null) {
			listeners = new Vector<SourcePageChangeListener>( );
		}
		
		// A listener added twice is kept once, so it is notified once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	
	/* 
	 * Remove a source change listener
	 */
	public void removeSourcePageChangeListener(SourcePageChangeListener listener)
	{
		listeners.remove(listener);
	}
	
	
	public Source getSource()
	{
		synchronized( changeLock )
		{
			return source;
		}
	}
	
	public Collection<ISourcePageImage> getSourcePageImages()
	{
		// Returns a fresh list each call, so callers can iterate it while the page changes.
		LinkedList<ISourcePageImage> list = new LinkedList<ISourcePageImage>();
		
		synchronized( changeLock )
		{
			// the source page images are enabled, then return the vector
			if (variableData != null && variableData.getRowCount() >= 1 && variableDataEnabled )
			{
				list.addAll(sourcePageImages);
			}
			// else return just the one pass through source page image
			else
			{
				list.add(passThroughSourcePageImage);
			}
		}
		
		return list;
	}
	
	/**
	 * Flattens the ripables of each page image. The image list is a snapshot, but the ripables of
	 * each image are gathered without changeLock.
	 */
	public Collection<IRipable> getAllRipables()
	{
		LinkedList<IRipable> list = new LinkedList<IRipable>();
		
		for (ISourcePageImage sourcePageImage : this.getSourcePageImages() )
		{
			list.addAll(sourcePageImage.getAllRipables());
		}
		
		return list;
	}

	public boolean isToBePrinted()
	{
		synchronized( changeLock )
		{
			return toBePrinted;
		}
	}
	
	
	public int getPageNumber()
	{
		synchronized( changeLock )
		{
			return pageNumber;
		}
	}
	
	
	public int getNumCopies()
	{
		synchronized( changeLock )
		{
			return numCopies;
		}
	}
	
	
	public void setNumCopies( int numCopies )
	{
		// Clamped to at least 1: 0 and -3 both become 1.
		int checkedNumCopies = Math.max( 1, numCopies );
		synchronized( changeLock )
		{
			this.numCopies = checkedNumCopies;
		}
		notifyListeners( true, false );
	}
	
	
	public void setVariableData( IVariableDataSet variableData )
	{
		// The command copies the current data set when it is built, and that copy is what
		// unexecute restores.
		SetVariableDataCommand cmd = new SetVariableDataCommand(variableData);
		UndoManager.getInstance().addCommand(this, cmd);
	}
	
	
	public IVariableDataSet getVariableData()
	{
		synchronized( changeLock )
		{
			return variableData;
		}
	}

	
	/**
	 * Set variable data on or off
	 * @param enable
	 */
	public void setVariableDataEnabled( boolean enable )
	{
		EnableVDCommand cmd = new EnableVDCommand(enable);
		UndoManager.getInstance().addCommand(this, cmd);
	}
	
	
	/*
	 * Is variable data enabled
	 */
	public boolean isVariableDataEnabled()
	{
		synchronized( changeLock )
		{
			return variableDataEnabled;
		}
	}
	
	/**
	 * Sets the image template (Card Profiling) for the page
	 */
	public void setImageTemplate( IImageTemplate imageTemplate )
	{
		if( imageTemplate != null )
		{
			// The template is cloned, so later edits by the caller do not reach the page or the
			// undo history.
			TemplateCommand cmd = new TemplateCommand(imageTemplate.clone());
			UndoManager.getInstance().addCommand(this, cmd);
		}
		else
		{
			// null removes the template; adjustSize then falls back to the crop, magnification and
			// rotation rules.
			TemplateCommand cmd = new TemplateCommand(null);
			UndoManager.getInstance().addCommand(this, cmd);
		}
	}
	
	
	/**
	 * Gets the image template
	 */
	public IImageTemplate getImageTemplate()
	{
		synchronized( changeLock )
		{
			return imageTemplate;
		}
	}
	
	
	/**
	 * Has image template
	 */
	public boolean hasImageTemplate()
	{
		synchronized( changeLock )
		{
			return imageTemplate != null;
		}
	}
	
	public boolean hasStubImage()
	{
		synchronized( changeLock )
		{
			return imageLoader.hasStubImage();
		}
	}


	public boolean hasPreviewImage()
	{
		synchronized( changeLock )
		{
			return imageLoader.hasPreviewImage();
		}
	}


	public boolean hasPrintImage()
	{
		synchronized( changeLock )
		{
			return imageLoader.hasPrintImage();
		}
	}
	
	
	public boolean hasColorCorrection()
	{
		synchronized( changeLock ) 
		{
			return ccData != null && ccData.hasCorrection();
		}
	}


	/*
	 * Flags whether the source page is auto-tiled or not
	 */
	public void setAutoTiled(boolean isAutoTiled)
	{
		synchronized( changeLock )
		{
			this.isAutoTiled = isAutoTiled;
		}
	}
	

	/*
	 * Is the page auto tiled or not
	 */
	public boolean isAutoTiled()
	{
		synchronized( changeLock )
		{
			return isAutoTiled;
		}
	}


	/**
	 * Returns the size of the preview rendering if we have a preview image,
	 * otherwise the adjusted original size
	 */
	public ImageDimension getSize()
	{
		// Without a preview image, the size is derived from the original size through adjustSize.
		// With one, a full preview rendering is built just to read its size.
		synchronized( changeLock )
		{
			if (!imageLoader.hasPreviewImage()) 
			{
				return adjustSize( size );
			}
			
			ISourceImage previewRendering = createRendering(SourceRenderHint.PREVIEW, null, null);
			return previewRendering.getSize();
		}
	}


	/**
	 * Returns the original image size
	 */
	public ImageDimension getOriginalSize()
	{
		synchronized( changeLock )
		{
			return size;
		}
	}


	public Point2D.Double getMagnification()
	{
		synchronized( changeLock )
		{
			// Swapped back to displayed axes: stored (2, 3) on a page turned 90 degrees is
			// returned as (3, 2).
			if (rotateAndFlip.isRotated90_270())
			{
				return new Point2D.Double( magnification.getY(), magnification.getX() );
			}
			else
			{
				return new Point2D.Double( magnification.getX(), magnification.getY() );
			}
		}
	}
	
	/**
	 * Returns true if disproportionate scaling is allowed
	 */
	public boolean getAllowDisproScaling()
	{
		synchronized( changeLock )
		{
			return allowDisproScaling;
		}
	}
	
	public DoubleRect getCrop()
	{
		synchronized( changeLock )
		{
			// Returns a copy so callers cannot change the stored crop without a CropCommand.
			return new DoubleRect( crop.left, crop.top, crop.right, crop.bottom );
		}
	}


	public TilingPolicy getTilingPolicy()
	{
		synchronized( changeLock )
		{
			// Returns a copy so callers cannot change the stored policy without a
			// TilingPolicyCommand.
			return new TilingPolicy( tilingPolicy );
		}
	}
	
	
	/**
	 * Set the tiling overlap size
	 * 
	 * @param overlapSize
	 */
	public void setTilingOverlapSize( double overlapSize )
	{
		// The command takes the current overlap as its undo value when it is built.
		OverlapCommand overlapCmd = new OverlapCommand( overlapSize );
		UndoManager.getInstance().addCommand(this, overlapCmd);
	}
	
	
	public double getTilingOverlapSize()
	{
		synchronized(changeLock)
		{
			return overlapSize;
		}
	}


	public void setMarkColor( Color color )
	{
		markColor = color;
	}
	
	
	public Color getMarkColor()
	{
		return markColor;
	}


	public void setTilingPolicy( TilingPolicy tilingPolicy )
	{
		TilingPolicyCommand tilingCmd = new TilingPolicyCommand( tilingPolicy );
		UndoManager.getInstance().addCommand(this, tilingCmd);
	}


	public void setTilingPolicyValid( boolean valid )
	{
		synchronized( changeLock )
		{
			// Only the flag changes; no listener is told.
			if( tilingPolicyValid != valid )
			{
				tilingPolicyValid = valid;
			}
		}
	}
	
	
	public boolean isTilingPolicyValid()
	{
		synchronized( changeLock )
		{
			return tilingPolicyValid;
		}
	}


	public void setPrintPolicy( boolean printThis )
	{
		synchronized( changeLock )
		{
			toBePrinted = printThis;
		}
		
		// Listeners are notified only when printing is turned on; turning it off changes the flag
		// silently.
		if( printThis )
		{
			notifyListeners( true, false );
		}
	}
	
	
	public ICData getColorCorrectionData()
	{
		synchronized( changeLock )
		{
			// Returns a copy, so edits reach the page only through setColorCorrectData.
			return ccData.copy();
		}
	}


	/**
	 * Chooses a branch by hint, and only if the loader holds that kind of image. If it does not,
	 * for example PREVIEW before any preview is loaded, no branch runs and a CachingSourceImage
	 * around null is returned. In each branch the stored adjusted rendering is reused only when
	 * its resolution equals res. The area-of-interest crop comes before the watermark, so the
	 * proof overlay covers only the returned region.
	 */
	public ISourceImage createRendering(SourceRenderHint hint, Resolution res, Rectangle areaOfInterest)
	{
		synchronized( changeLock )
		{
			ISourceImage rendering = null;

			// Stub requested
			if( hint == SourceRenderHint.THUMBNAIL && imageLoader.hasStubImage() )
			{
				// A stub is rebuilt here on demand, since refreshImages does not rebuild it.
				if( renderedStub == null || !renderedStub.getResolution().equals(res) )
					renderedStub = getAdjustedSourceImage( imageLoader.getStubSourceImage(), res );
				
				rendering = renderedStub;
				
				 // Get the watermark text
				String  watermarkText = this.watermark.getText();
				
				// The application-wide watermark overrides the page's own text with a localized
				// string.
				if( previewWatermarkEnabled )
				{
					watermarkText = Source.getString(AboutTab.A_B_C_D(""));

				}
				
				// If a region is of interest return a JAI crop of it and apply the watermark
				if( areaOfInterest != null )
				{
					if( rendering != null )
						rendering = new JAISourceImage( rendering, areaOfInterest );
				}
				
				// Either the page watermark or the application-wide one puts a proof overlay on
				// the thumbnail.
				if( this.watermark.isEnabled() || previewWatermarkEnabled )
					rendering = new ProofSourceImage(rendering, watermarkText);
			}

			// Preview requested
			else if( hint == SourceRenderHint.PREVIEW && imageLoader.hasPreviewImage() )
			{
				if( renderedPreview == null || !renderedPreview.getResolution().equals(res) )
					renderedPreview = getAdjustedSourceImage( imageLoader.getPreviewSourceImage(), res );
				
				rendering = renderedPreview;
				
				 // Get the watermark text
				String  watermarkText = this.watermark.getText();
				
				if( previewWatermarkEnabled )
					watermarkText = Source.getString(AboutTab.A_B_C_D(""));
				
				// If a region is of interest return a JAI crop of it and apply the watermark
				if( areaOfInterest != null )
				{
					if( rendering != null )
						rendering = new JAISourceImage( rendering, areaOfInterest );
				}
				if ( this.watermark.isEnabled() || previewWatermarkEnabled )
					rendering = new ProofSourceImage(rendering, watermarkText);
			}
	
			// Print requested
			else if( hint == SourceRenderHint.PRINT && imageLoader.hasPrintImage() )
			{
				// Print renderings use the caller's resolution; the cached one is replaced when
				// res differs.
				if( renderedPrint == null || !renderedPrint.getResolution().equals(res) )
					renderedPrint = getAdjustedSourceImage( imageLoader.getPrintSourceImage(), res );
				
				rendering = renderedPrint;
				
				 // Get the watermark text
				String  watermarkText = this.watermark.getText();
				
				// Unlike the stub and preview branches, the print branch asks OnyxApp for the
				// current watermark setting instead of the value read at class load.
				if( OnyxApp.getInstance().isWatermarkEnabled() )
					watermarkText = Source.getString(AboutTab.A_B_C_D(""));

				// If a region is of interest return a JAI crop of it and apply the watermark
				if( areaOfInterest != null )
				{
					if( rendering != null )
						rendering = new JAISourceImage( rendering, areaOfInterest );
				}
				if ( this.watermark.isEnabled() || OnyxApp.getInstance().isWatermarkEnabled() )
					rendering = new ProofSourceImage(rendering, watermarkText);
			}

			// return a caching source image
			return new CachingSourceImage( rendering );
		}
	}
	
	
	/* 
	 * refresh image loader images
	 */
	private void refreshImages() 
	{
		// Each old rendering is disposed before being replaced, so its resources are released
		// before a new chain is built.
		synchronized( changeLock )
		{
			if (renderedPreview != null) 
			{
				renderedPreview.dispose();
				renderedPreview = null;
			}
			
			if (renderedPrint != null) 
			{
				renderedPrint.dispose();
				renderedPrint = null;
			}
			
			// Rebuilt at native resolution (res null); createRendering replaces them again if a
			// caller asks for another resolution.
			if( imageLoader.hasPreviewImage() )
				renderedPreview = getAdjustedSourceImage( imageLoader.getPreviewSourceImage(), null );
			
			if( imageLoader.hasPrintImage() )
				renderedPrint = getAdjustedSourceImage( imageLoader.getPrintSourceImage(), null );
		}
	}

	
	/**
	 * Order matters: renderings are rebuilt first, so listeners told of a layout change and
	 * subscribers of the published message read the new images.
	 */
	public void refreshRenderings()
	{
		refreshImages();
		
		notifyListeners( false, true );
		
		// notify client of the change
		Messenger.publish(this, new SourcePageDataChangedMessage(this));

	}
	
	
	/**
	 * Returns the loader image without crop, scale, rotation or color edits. Only a generated cut
	 * file is attached. An unknown hint gives null.
	 */
	public ISourceImage getUnRenderedSourceImage( SourceRenderHint hint )
	{
		ISourceImage unrenderedImage = null;

		synchronized( changeLock )
		{
			if (hint == SourceRenderHint.PREVIEW) 
			{
				unrenderedImage = imageLoader.getPreviewSourceImage();
			}
			else if (hint == SourceRenderHint.PRINT) 
			{
				unrenderedImage = imageLoader.getPrintSourceImage();
			}
			else if (hint == SourceRenderHint.THUMBNAIL) 
			{
				unrenderedImage = imageLoader.getStubSourceImage();
			}
			else
			{
				return null;
			}
		
			if (generatedCutFile != null && unrenderedImage != null )
			{
				// Attaching the cut file wraps the loader image in a new JAISourceImage, so the
				// loader's own image is left as it was.
				return new JAISourceImage(unrenderedImage.getPlanarImage(), unrenderedImage.getSize(), generatedCutFile);
			}
		}			

		return unrenderedImage;
	}


	public void loadStubImage(ISourceImage stubSourceImage)
	{
		synchronized( changeLock )
		{
			imageLoader.loadStubImage( stubSourceImage );
		}
		// A newly loaded image may use another color space than the stored spot-color
		// replacements, so they are checked against it before renderings are rebuilt.
		validateColorCorrection();
		refreshRenderings();
	}


	public void loadPreviewImage(ISourceImage previewSourceImage)
	{
		synchronized( changeLock )
		{
			imageLoader.loadPreviewImage( previewSourceImage );
		}
		validateColorCorrection();
		refreshRenderings();
	}


	public void loadPrintImage(ISourceImage printSourceImage)
	{
		synchronized( changeLock )
		{
			// Unlike loadStubImage and loadPreviewImage, this neither checks color replacements
			// nor rebuilds renderings or notifies anyone.
			imageLoader.loadPrintImage( printSourceImage );
		}
	}


	/**
	 * Get the cut file expansion amount
	 */
	public int getCutFileExpandAmount()
	{
		synchronized( changeLock )
		{
			return cutFileExpansion;
		}
	}
	
	
	public RotateFlip getRotateFlip()
	{
		synchronized( changeLock )
		{
			// Returns the stored object itself, not a copy; the rotate commands also change it in
			// place.
			return rotateAndFlip;
		}
	}


	public void setRotateFlip( RotateFlip rotateFlip )
	{
		synchronized( changeLock )
		{
			if (rotateFlip == null)
			{
				// null resets to the default orientation.
				rotateFlip = new RotateFlip();
			}
			
			rotateAndFlip = rotateFlip;
			// Unlike the commands, this rebuilds renderings and notifies listeners while
			// changeLock is held, and the change cannot be undone.
			refreshRenderings();
			notifyListeners( true, false );
		}
	}


	public void updateImageBorder()
	{
		// Rebuilding picks up the current source.hasCutImageBorder value, which
		// getAdjustedSourceImage reads on every build.
		refreshRenderings();
	}
	
	
	public void rotatePage90Degrees()
	{
		Rotate90Command rotate90Cmd 	= new Rotate90Command();
		
		UndoManager.getInstance().addCommand(this, rotate90Cmd);
	}


	public void rotatePage180Degrees()
	{
		Rotate180Command rotate180Cmd 	= new Rotate180Command();
		UndoManager.getInstance().addCommand(this, rotate180Cmd);
	}


	public void rotatePage270Degrees()
	{
		Rotate270Command rotate270Cmd 	= new Rotate270Command();
		UndoManager.getInstance().addCommand(this, rotate270Cmd);
	}


	public void setMagnification( double magX, double magY )
	{
		MagnificationCommand magnificationCmd = new MagnificationCommand( magX, magY );
		
		UndoManager.getInstance().addCommand(this, magnificationCmd);
		
		// The source's print state is marked stale after the magnification command is queued.
		source.invalidatePrintState();
	}


	public void toggleDisproportionateScaling()
	{
		AspectRatioCommand aspectRatioCmd 	= new AspectRatioCommand();

		UndoManager.getInstance().addCommand(this, aspectRatioCmd);
	}


	public void setCrop( DoubleRect crop )
	{
		CropCommand 		cropCmd 		= new CropCommand( crop );

		UndoManager.getInstance().addCommand(this, cropCmd);
	}


	public void setFitNCrop(DoubleRect crop, double magX, double magY)
	{
		FitNCropCommand fitNCropCmd 	= new FitNCropCommand(crop, magX, magY);
		UndoManager.getInstance().addCommand(this, fitNCropCmd);
	}


	public void setColorCorrectData(ICData cData)
	{
		ColorCorrectCommand ccCmd = new ColorCorrectCommand( cData );
		UndoManager.getInstance().addCommand(this, ccCmd);
	}
	
	
	/*
	 * Set an array of spot color replacement info
	 */
	public void setColorReplacementData(Vector<ColorReplacement> colorReplacementData, boolean refreshImages)
	{
		// Clearing when nothing is stored is a no-op, so no empty command enters the undo history.
		if( colorReplacementData == null && ( colorReplacement == null || colorReplacement.size() == 0 ) )
			return;
		
		if( colorReplacementData != null || colorReplacement != null )
		{
			ColorReplacementCommand 	colorReplacementCmd = new ColorReplacementCommand(colorReplacementData, refreshImages);
			UndoManager.getInstance().addCommand(this, colorReplacementCmd);
		}
	}


	/*
	 * Get the color replacement data
	 */
	public Vector<ColorReplacement> getColorReplacementData()
	{
		synchronized( changeLock )
		{
			// A new Vector holding the same ColorReplacement objects; the list can be changed
			// freely, but the elements are shared with the page.
			return new Vector<ColorReplacement>( colorReplacement ) ;
		}
	}


	public void setCutFileExpandAmount( int cutFileExpansion )
	{
		CutFileExpandCommand 	cutFileExpandCmd 	= new CutFileExpandCommand( cutFileExpansion );
		UndoManager.getInstance().addCommand(this, cutFileExpandCmd);
	}


	public void setGeneratedCutFile(CutFile generatedCutFile)
	{
		CutPathCommand 	cutPathCmd 	= new CutPathCommand( generatedCutFile );
		UndoManager.getInstance().addCommand(this, cutPathCmd);
	}
	
	
	public void setWatermark(Watermark watermark)
	{
		synchronized( changeLock )
		{
			this.watermark = watermark;
		}
	}
	

	/*
	 * Adjust a source image to the requested resolution based on the attributes
	 * of this page, adjusts for Crop, scale, and rotation
	 */
	private ISourceImage getAdjustedSourceImage(ISourceImage input, Resolution res)
	{
		// The finished chain is: optional cut-file wrap, crop, scale, cut-file expansion, optional
		// weed border, rotate/flip, then a caching wrapper. Color manipulation goes right after
		// crop when forceCCOrder is true, or after rotate/flip otherwise.
		boolean forceCCOrder = false;
		
		// Determine if the requested res is guaranteed to be bigger than the current res
		if (res != null)
		{
			Resolution inputRes = input.getResolution();
			// For positive magnification the factors cancel, so this compares requested and input
			// pixel density. For example, a 300x300 request on a 72x72 input gives 90000 > 5184,
			// and color is then applied before scaling, on the smaller image.
			if( magnification.getX() * res.getResX() * magnification.getY() * res.getResY() >
				magnification.getX() * inputRes.getResX() * magnification.getY() * inputRes.getResY() )
			{
				forceCCOrder = true;
			}
		}
	
		synchronized( changeLock )
		{
			if (generatedCutFile != null)
			{
				// The cut file is attached first, so crop, scale and rotation act on image and cut
				// path together.
				input = new JAISourceImage(input.getPlanarImage(), input.getSize(), generatedCutFile);
			}
			
			SourceImageDecorator result = new CropSourceImage( input, crop, yesCacheHint );
			
			// If we're increasing the fidelity then apply CC before scaling
			if( forceCCOrder )
			{
				if( colorReplacement.size() > 0 || (ccData != null && ccData.hasCorrection()) )
				{					
					result = new ColorManipSourceImage(
							result,
							colorReplacement, 
							ccData, 
							yesCacheHint);		
				}
			}
				
			SourceImageDecorator sis;

			// Input is newest resolution available
			if (res != null)
			{
				// With a target resolution, pixels are rescaled to that resolution using the
				// magnification.
				sis = new PixelScaleSourceImage( result, magnification, res, yesCacheHint );
			}

			// Else we need to scale relative to the native resolution
			else
			{			
				// Without one, the image is scaled by the magnification alone at its own
				// resolution; refreshImages builds renderings this way.
				ScaleSourceImage ssi = new ScaleSourceImage(result, magnification, yesCacheHint );
				sis = ssi;
			}
			
			// Expansion is applied after scaling, so the amount is not magnified.
			result = new ExpandCutFileSourceImage( sis, cutFileExpansion );
			
			if( source.hasCutImageBorder() ) {
				CutWeedBorderSourceImage csi2 = new CutWeedBorderSourceImage(result);
				result = csi2;
			}

			// Rotation comes after scaling, which is why magnification is stored in unrotated
			// axes.
			RotateFlipSourceImage rfsi = new RotateFlipSourceImage( result, rotateAndFlip, yesCacheHint );
			result = rfsi;
			
			// If we skipped CC above we do it now after scaling
			if( !forceCCOrder )
			{
				// The same condition as above, so color manipulation is added once in either
				// order, and only when there are replacements or a correction.
				if( colorReplacement.size() > 0 || (ccData != null && ccData.hasCorrection()) )
				{
					result = new ColorManipSourceImage(
							result,
							colorReplacement, 
							ccData, 
							yesCacheHint);		
				}
			}
			
			// wrap the result in a caching source image
			return new CachingSourceImage( result );
		}		
	}
	

	/*
	 * If there is colorReplacement data and a preview image then
	 * check to see if the input colorspace type (RGB, CMYK) type 
	 * of the colorReplacement data is the same as the colorspace 
	 * type of the preview image data  
	 */
	private void validateColorCorrection() 
	{
		// Only the first replacement is checked, and the whole list is assumed to share its color
		// space type. The preview rendering is tried first and the print rendering if the preview
		// yields no planar image.
		synchronized( changeLock )
		{
			if (colorReplacement.size() != 0) 
			{
				// get a preview image and test it against the first color replacement
				ISourceImage sourceImage = createRendering( SourceRenderHint.PREVIEW, null, null );
				PlanarImage planarImage = sourceImage.getPlanarImage();
				if (planarImage == null) 
				{
					sourceImage = createRendering( SourceRenderHint.PRINT, null, null );
					planarImage = sourceImage.getPlanarImage();
				}
			
				if (planarImage != null) 
				{
					ColorSpace colorReplacementCs = colorReplacement.get( 0 ).getColorSpace();
					ColorModel cm = planarImage.getColorModel();
					ColorSpace cs = cm.getColorSpace();
				
					// For example, RGB replacements on a CMYK image differ in type, so the
					// replacements are dropped.
					if (colorReplacementCs.getType() != cs.getType()) 
					{
						colorReplacement.removeAllElements();
						// The list was emptied just before, so this call returns at its first
						// check and queues no command; the removal cannot be undone.
						setColorReplacementData( null, false );
					}
				}
			}			
		}
	}


	/**
	 * The parameter shadows the field and is replaced step by step. A template overrides
	 * everything: its millimetre size is converted to pixels at the image's resolution. Otherwise
	 * crop, then magnification, then a 90/270 swap are applied in that order.
	 */
	private ImageDimension adjustSize( ImageDimension size ) 
	{
		synchronized( changeLock )
		{
			// template size?
			if (imageTemplate != null) 
			{
				Resolution resCopy = size.getResolution();
				return new ImageDimension(resCopy, resCopy.mm2Pixels(imageTemplate.getSize()));
			}
	
			// crop?
			if( crop.top != 0.0 || crop.left != 0.0 || crop.right != 1.0 || crop.bottom != 1.0 )
			{
				// Equals bottom - top: top 0.25 and bottom 1.0 give 0.75 of the height.
				double newHeight = 1.0 - (crop.top + (1.0 - crop.bottom));
				double newWidth = 1.0 - (crop.left + (1.0 - crop.right));
				
				size = ImageDimension.calculateCropSize( size, newWidth, newHeight );			
			}
	
			// magnified?
			if (!magnification.isIdentity())
			{
				// Target dimensions are the size's millimetre values times the magnification,
				// truncated to int: 101 times 1.5 gives 151.
				size = ImageDimension.calculateAdjustedSize( size, new Dimension( (int)(size.getWidthmm() * magnification.getX()), (int)(size.getHeightmm() * magnification.getY())) );
			}
	
			// Adjust the size for rotation 90 and 270
			if (rotateAndFlip.isRotated90_270()){
				size = ImageDimension.calculateRotated90ImageDimension( size );
			}
			
			return size;
		}
	}


	/**
	 * Projects the output size as magnification times original dimension times kept crop fraction
	 * and compares it with the minimum from the application property. If an axis is too small, the
	 * magnification is raised, separately per axis when disproportionate scaling is allowed, or by
	 * the larger factor on both axes otherwise. The result replaces the stored magnification and
	 * listeners are told; renderings are not rebuilt here.
	 */
	private void adjustMagnification(Magnification magnification)
	{
		Point2D.Double mag = new Point2D.Double( magnification.getX(), magnification.getY() );
		
		synchronized( changeLock )
		{
			double cropWidth = 1.0 - (crop.left + (1.0 - crop.right));
			double cropHeight = 1.0 - (crop.top + (1.0 - crop.bottom));
			
			ImageDimension size = this.size;
		
			int wDpi;
			int hDpi;
			
			// On a 90/270 page the width and height values are swapped before projecting.
			if (rotateAndFlip.isRotated90_270())
			{
				wDpi = size.getHeightmm();
				hDpi = size.getWidthmm();
			}
			
			else 
			{
				wDpi = size.getWidthmm();
				hDpi = size.getHeightmm();
			}

			// Calculate what resolution the preview needs to be at in order to get a preview print out at resolution
			int previewX = (int)Math.round(magnification.getX() * wDpi * cropWidth);
			int previewY = (int)Math.round(magnification.getY() * hDpi * cropHeight);

			// Set a minimum smallest image size
			smallestImageSize = OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));

			// Parsed as a double and truncated, so "150.7" gives 150.
			int minImageX = new Double(smallestImageSize).intValue();
			int minImageY = new Double(smallestImageSize).intValue();

			double scaleX = 1.0;
			double scaleY = 1.0;
			
			if( previewX > 0 && previewY > 0 )
			{
				// Example without rotation: size 200 x 100, magnification 1, full crop, minimum
				// 150. previewY is 100, so scaleY = 1.5. Proportional scaling makes both 1.5 (300
				// x 150); disproportionate scaling gives (1, 1.5).
				if( previewX < minImageX || previewY < minImageY )
				{
					if (previewX < minImageX)
					{
						scaleX = (double)minImageX / (double)previewX;
					}
					if (previewY < minImageY)
					{
						scaleY = (double)minImageY / (double)previewY;
					}
	
					if (allowDisproScaling)
					{
						mag.x *= scaleX;
						mag.y *= scaleY;
					}
					else
					{
						double maxScaleFactor = Math.max(scaleX, scaleY);
						mag.x *= maxScaleFactor;
						mag.y *= maxScaleFactor;
					}
				}
			}
			else
			{
				// If the user set it to 0x0 then  make sure that it creates
				// a smallest image size for the preview
				if( previewX <= 0 )
					mag.x = minImageX / (wDpi * cropWidth);
				if( previewY <= 0 )
					mag.y = minImageY / (hDpi * cropHeight);
				
				if (!allowDisproScaling)
				{
					// Proportional mode takes the larger axis for both: (0.75, 1.5) becomes (1.5,
					// 1.5).
					mag.x = Math.max(mag.x, mag.y);
					mag.y = mag.x;
				}

			}
			
			this.magnification = new Magnification(mag.x, mag.y);
		}
		
		notifyListeners ( true, false );
	}


	/*
	 * notify all listeners that something has changed
	 */
	public void notifyListeners( boolean imageModified, boolean layoutChanged )
	{
		SourcePageChangeListener[] listenerArray;
		
		synchronized( changeLock )
		{
			// The list is copied under the lock and the listeners are called outside it, so a
			// listener added or removed during a callback does not change the current round.
			listenerArray = listeners.toArray(new SourcePageChangeListener[listeners.size()]);
		}
		
		for (SourcePageChangeListener listener : listenerArray) 
		{
			// Null entries are skipped instead of aborting the round.
			if (listener != null)
			{
				listener.sourcePageChanged( this, imageModified, layoutChanged );
			}
		}
	}
	
	
	/*
	 * If the image is rotated 90 or 270 return true
	 */
	public boolean isRotated()
	{
		synchronized( changeLock )
		{
			return rotateAndFlip.isRotated90_270();
		}
	}


	/*
	 * If the image has a generated cutfile
	 */
	public boolean hasGeneratedCutFile()
	{
		synchronized( changeLock )
		{
			return (generatedCutFile != null);
		}
	}


	public CutFile getGeneratedCutFile()
	{
		synchronized( changeLock )
		{
			return generatedCutFile;
		}
	}
	/*
	 * The smallest image size value is read from the properties.
	 * If the admin settings raise it, the magnification is adjusted again.
	 */
	public void receiveMessage(Object sender, Message message)
	{
		// Magnification is recomputed only when the minimum rises. "150" to "200" reruns
		// adjustMagnification; "200" to "100" does not, so magnification already raised is not
		// lowered. adjustMagnification stores the new value in smallestImageSize.
		if ( message.type == AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED )
		{
			String tempValue = OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));

			if ( !tempValue.equals(smallestImageSize) && (Double.parseDouble(tempValue) > Double.parseDouble(smallestImageSize)) ) {
				//the property has been changed, compensate the image size again
				adjustMagnification(magnification);
				
			}
		}
	}




	// /////////////////////////////////////////////////////////////////////////////

	/*
	 * Redo/Undo classes
	 */
	private class SetVariableDataCommand implements ICommand
	{
		private final IVariableDataSet oldData;
		private final IVariableDataSet newData;

		public SetVariableDataCommand( IVariableDataSet newData )
		{
			synchronized( changeLock ) 
			{
				if (variableData != null){
					// A copy is taken when the command is built, so later edits to the live set do
					// not change what unexecute restores.
					oldData = variableData.getCopy();
				}
				else
				{
					oldData = null;
				}
			}
			this.newData = newData;
		}

		public void execute()
		{
			setVariableData(newData);
		}

		public String getCommandName()
		{
			return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
		}

		public void unexecute()
		{
			setVariableData(oldData);
		}
		
		/**
		 * Shared by execute and unexecute. null becomes a fresh empty set bound to the source.
		 * Factory sets are rebound to this page's source as profile provider.
		 */
		private void setVariableData( IVariableDataSet data )
		{
			synchronized( changeLock ) 
			{
				// check if data is null
				if (data == null)
				{
					variableData = new FactoryVariableDataSet( source );
				}
				else if (data instanceof FactoryVariableDataSet)
				{
					variableData = (FactoryVariableDataSet)data;
					variableData.setProfileProvider( source );
				}
				else
				{
					variableData = (FactoryVariableDataSet)data;
				}
				
				// remove any empty columns from the data
				for (int i = variableData.getColumnCount() - 1; i >= 0; i--)
				{
					if (variableData.getFactory(i).getVariableIndexes().length < 1)
					{
						variableData.removeColumn(i);
					}				
				}			
				
				// 	clear the source page image list
				sourcePageImages.clear();
				
				// and then add back the source images based on the new data
				if (variableData.getColumnCount() > 0 && variableData.getRowCount() > 0)
				{
					for (int i = 0; i < variableData.getRowCount(); i++)
					{
						sourcePageImages.add( new VDSourcePageImage(SourcePage.this, i) );
					}
				}
			}
		
			notifyListeners(true, false);
		}
	}
	
	

	private class EnableVDCommand implements ICommand
	{
		private final boolean enabledOld;
		private final boolean enabledNew;

		public EnableVDCommand( boolean enable)
		{
			synchronized( changeLock ) 
			{
				// The current flag is taken when the command is built and is the value unexecute
				// restores.
				enabledOld= variableDataEnabled;
			}
			
			enabledNew = enable;
		}
		
		public void execute() 
		{
			synchronized( changeLock ) 
			{
				// Only the flag changes; the per-row images stay, so turning the flag back on
				// shows the rows of the last data set again.
				variableDataEnabled = enabledNew;
			}
			
			notifyListeners( true, false );
		}

		public String getCommandName()
		{
			if (enabledNew)
			{
				return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
			}
			else
			{
				return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
			}
		}

		public void unexecute()
		{
			synchronized( changeLock ) 
			{
				variableDataEnabled = enabledOld;
			}
			
			notifyListeners( true, false );
		}
		
	}

	
	/**
	 * Command object for changing overlap size
	 */
	private class OverlapCommand implements ICommand
	{
		private double oldSize;
		private double newSize;
		
		
		public OverlapCommand( double size )
		{
			newSize = size;
			// The undo value is the overlap at the moment the command is built.
			oldSize = overlapSize;
		}
		
		public void execute()
		{
			synchronized( changeLock ){
				overlapSize = newSize;
			}
			notifyListeners( true, false );
		}

		public void unexecute()
		{
			synchronized( changeLock ){
				overlapSize = oldSize;
			}
			notifyListeners( true, false );
		}

		public String getCommandName()
		{
			return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
		}
	}
	

	/**
	 * Command object for setting tiling policy
	 */
	private class TilingPolicyCommand implements ICommand
	{
		private TilingPolicy oldPolicy;
		private TilingPolicy newPolicy;
		
		public TilingPolicyCommand( TilingPolicy policy )
		{
			// A copy of the caller's policy, so the caller's later edits do not change this
			// command.
			newPolicy = new TilingPolicy( policy );
			// Held by reference and copied on unexecute; this class replaces tilingPolicy rather
			// than changing it, so the held object keeps its old values.
			oldPolicy = tilingPolicy;
		}
		
		public void execute()
		{
			synchronized( changeLock ){
				tilingPolicy = new TilingPolicy( newPolicy );
			}
			notifyListeners( true, false );
		}

		public void unexecute()
		{
			synchronized( changeLock ){
				tilingPolicy = new TilingPolicy( oldPolicy );
			}
			notifyListeners( true, false );
		}

		public String getCommandName()
		{
			return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
		}
	}


	private class CutFileExpandCommand implements ICommand
	{
		private int oldAmount;
		private int newAmount;
		
		public CutFileExpandCommand( int amount )
		{
			// The undo value is the expansion at the moment the command is built.
			oldAmount = cutFileExpansion;
			newAmount = amount;
		}
		
		public void execute()
		{
			synchronized( changeLock ){
				cutFileExpansion = newAmount;
			}
			// The rebuild is needed because the expansion is baked into the decorator chain.
			refreshRenderings();
			notifyListeners(false, true);
			// notify client of the change
			Messenger.publish(this, new SourcePageDataChangedMessage(SourcePage.this));
		}

		public void unexecute()
		{
			synchronized( changeLock ){
				cutFileExpansion = oldAmount;
			}
			refreshRenderings();
			notifyListeners(false, true);
			// notify client of the change
			Messenger.publish(this, new SourcePageDataChangedMessage(SourcePage.this));
		}

		public String getCommandName()
		{
			return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
		}
	}


	private class CutPathCommand implements ICommand
	{
		private CutFile oldCutFile;
		private CutFile newCutFile;
		
		public CutPathCommand( CutFile cutFile )
		{
			newCutFile = cutFile;
			// The cut file in use when the command is built; null means none, and undo then
			// removes the cut path again.
			oldCutFile = getGeneratedCutFile();
		}
		
		public void execute()
		{	
			synchronized( changeLock ){
				// The rebuild is needed because the cut file is attached at the start of the
				// decorator chain.
				generatedCutFile = newCutFile;
			}
			refreshRenderings();
			notifyListeners(false, true);
			// notify client of the change
			Messenger.publish(this, new SourcePageDataChangedMessage(SourcePage.this));
		}

		public void unexecute()
		{
			synchronized( changeLock ){
				generatedCutFile = oldCutFile;
			}
			refreshRenderings();
			notifyListeners(false, true);
			// notify client of the change
			Messenger.publish(this, new SourcePageDataChangedMessage(SourcePage.this));
		}

		public String getCommandName()
		{
			// One label for removing the cut path and another for setting one.
			if (newCutFile == null)
			{
				return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
			}
			else
			{
				return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
			}
		}
	}

private class ColorReplacementCommand implements ICommand
{
	private Vector<ColorReplacement> newReplacements;
	private Vector<ColorReplacement> oldReplacements;
	private boolean refreshImages;
	
	/**
	 * Both lists are deep-copied with clone when the command is built, so undo restores the
	 * replacement values as they were, whatever the caller does to its own objects later.
	 */
	public ColorReplacementCommand(Vector<ColorReplacement> newColorReplacement, boolean refreshImages) 
	{
		// clone the replacement info
		newReplacements = new Vector<ColorReplacement>();
		if (newColorReplacement != null)
		{
			for (ColorReplacement replacement: newColorReplacement)
			{
				ColorReplacement replacementCopy = replacement.clone();
				
				newReplacements.add(replacementCopy);
			}
		}

		this.refreshImages = refreshImages;
		
		oldReplacements = new Vector<ColorReplacement>();
		if (colorReplacement != null )
		{
			for (ColorReplacement replacement : colorReplacement)
			{
				ColorReplacement replacementCopy = replacement.clone();
				
				oldReplacements.add(replacementCopy);					
			}
		}
	}
	
	public void execute()
	{
		synchronized( changeLock ){
			// The contents of the stored Vector are replaced in place; the Vector object itself is
			// kept.
			colorReplacement.removeAllElements();
			
			if (newReplacements != null)
			{
				colorReplacement.addAll(newReplacements);
			}
		}
		
		// When refreshImages is false, as when called from validateColorCorrection, renderings are
		// left as they are and listeners are only told of a layout change.
		if( refreshImages )
			refreshRenderings();
		
		notifyListeners(false, true);
	}
	
	public void unexecute()
	{
		synchronized( changeLock ){
			colorReplacement.removeAllElements();
			
			if (oldReplacements != null)
			{
				colorReplacement.addAll(oldReplacements);
			}
		}
		
		if( refreshImages )
			refreshRenderings();
		notifyListeners(false, true);
	}

	public String getCommandName()
	{
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}

}

private class ColorCorrectCommand implements ICommand {

	private ICData newData;
	private ICData oldData;
	
	public ColorCorrectCommand( ICData data )
	{
		newData = data;
		// The stored object is kept by reference; it is safe to reuse because execute and
		// unexecute install copies and never the object itself.
		oldData = ccData;
	}
	
	public void execute()
	{
		synchronized( changeLock ){
			ccData = newData.copy();
		}
		
		// Color manipulation is part of the decorator chain, so renderings must be rebuilt.
		refreshRenderings();
	}

	public void unexecute()
	{
		synchronized( changeLock ){
			ccData = oldData.copy();
		}
		
		refreshRenderings();
	}
	
	public String getCommandName()
	{		
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
		
	}

}		

private class CropCommand implements ICommand
{
	private DoubleRect newCrop;
	private DoubleRect oldCrop;
	
	public CropCommand( DoubleRect crop )
	{
		newCrop = crop;
		// getCrop returns a copy, so the undo value is not affected by later crops.
		oldCrop = getCrop();
	}
	
	public void execute()
	{
		boolean adjustSize = false;

		synchronized( changeLock ){
			// An unchanged crop does nothing. A changed one reruns the minimum-size check, because
			// the kept fraction feeds the projected size.
			if( !crop.equals( newCrop ) )
			{
				crop = newCrop;
				adjustSize = true;
			}
		}

		if( adjustSize )
		{
			adjustMagnification( magnification );
		}
	}

	public void unexecute()
	{
		boolean adjustSize = false;

		synchronized( changeLock ){
			if( !crop.equals( oldCrop ) )
			{
				crop = oldCrop;
				adjustSize = true;
			}
		}

		if( adjustSize )
		{
			adjustMagnification( magnification );
		}
	}

	public String getCommandName()
	{
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
}		

private class FitNCropCommand implements ICommand {

	private DoubleRect newCrop;
	private DoubleRect oldCrop;
	private Magnification newMagnification;
	private Magnification oldMagnification;
	
	public FitNCropCommand(DoubleRect crop, double magX, double magY)
	{
		newCrop = crop;
		oldCrop = getCrop();
		newMagnification = new Magnification(magX, magY);
		// The undo magnification is taken through getMagnification at build time.
		Point2D.Double mag = getMagnification();
		oldMagnification = new Magnification(mag.getX(), mag.getY());
	}
	
	public void execute() {
		synchronized( changeLock ){
			crop = newCrop;
		}
		// Crop is set first, so adjustMagnification applies the minimum-size rule to the new crop.
		adjustMagnification(newMagnification);
	}

	public void unexecute() {
		synchronized( changeLock ){
			crop = oldCrop;
		}
		adjustMagnification(oldMagnification);
	}

	public String getCommandName() {
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
	

}

private class MagnificationCommand implements ICommand {

	private Point2D.Double oldMagnification;
	private double magx;
	private double magy;
	
	public MagnificationCommand(double magx, double magy)
	{
		this.magx = magx;
		this.magy = magy;
		// Captured in displayed axes, matching what execute receives.
		this.oldMagnification = getMagnification();
	}
	
	public void execute() {
		Magnification mag;
		
		synchronized( changeLock ){
			// since users only see the rotated mag, all scaling is done before rotation
			if (rotateAndFlip.isRotated90_270()) 
			{
				// Displayed axes are turned back into stored ones: on a 90-degree page, setting
				// (2, 3) stores (3, 2).
				mag = new Magnification(magy, magx);
			}
			else 
			{
				mag = new Magnification(magx, magy);
			}
		}
		
		// The requested value can still be raised by the minimum-size rule.
		adjustMagnification(mag);
	}

	public void unexecute() {
		Magnification mag;
		
		synchronized( changeLock ){
			// since users only see the rotated mag, all scaling is done before rotation
			if (rotateAndFlip.isRotated90_270()) 
			{
				// The same swap as execute, so undo restores the stored magnification from before.
				mag = new Magnification(oldMagnification.y, oldMagnification.x);
			}
			else 
			{
				mag = new Magnification(oldMagnification.x, oldMagnification.y);
			}
		}
		
		adjustMagnification(mag);
	}

	public String getCommandName() {
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
}

private class AspectRatioCommand implements ICommand {

	private Point2D.Double oldMagnification;
	
	public AspectRatioCommand()
	{
		// The displayed magnification before the toggle, used to rebuild the value in both
		// directions.
		oldMagnification = getMagnification();
	}
	
	public void execute() {
		synchronized( changeLock ){
			allowDisproScaling = !allowDisproScaling;
		}

		// if go from allow to no allow then make the magnification proportional
		if( !allowDisproScaling )
		{
			// Turning disproportionate scaling off forces both axes to the old x: (1, 2) becomes
			// (1, 1), then the minimum-size check runs.
			magnification = new Magnification(oldMagnification.x, oldMagnification.x);
			adjustMagnification(magnification);
		}
		else
		{
			// With scaling allowed, the stored magnification stays and only renderings are
			// rebuilt.
			refreshRenderings();
		}
	}

	public void unexecute() {
		synchronized( changeLock ){
			allowDisproScaling = !allowDisproScaling;
		}

		if( allowDisproScaling )
		{
			// Undoing back to allowed restores the old (x, y) pair, for example (1, 2), through
			// the minimum-size check.
			magnification = new Magnification(oldMagnification.x, oldMagnification.y);
			adjustMagnification(magnification);
		}
		else
		{
			refreshRenderings();
		}
	}

	public String getCommandName() {
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
}

private class Rotate270Command implements ICommand {

	
	public void execute() {
		synchronized( changeLock ){
			// Three rotate calls make the 270 step.
			rotateAndFlip.rotate();
			rotateAndFlip.rotate();
			rotateAndFlip.rotate();
		}
		refreshRenderings();
		notifyListeners( true, false );
	}

	public void unexecute() {
		synchronized( changeLock ){
			// One more rotate call completes four, which undoes the three from execute.
			rotateAndFlip.rotate();
		}

		refreshRenderings();
		notifyListeners( true, false );
	}

	public String getCommandName() {
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
}

private class Rotate180Command implements ICommand {

	
	public void execute() {
		synchronized( changeLock ){
			// Two rotate calls make the 180 step.
			rotateAndFlip.rotate();
			rotateAndFlip.rotate();
		}
		refreshRenderings();
		notifyListeners( true, false );
	}

	public void unexecute() {
		synchronized( changeLock ){
			// Undo repeats the same two calls.
			rotateAndFlip.rotate();
			rotateAndFlip.rotate();
		}

		refreshRenderings();
		notifyListeners( true, false );
	}

	public String getCommandName() {
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
}

private class Rotate90Command implements ICommand {

	public void execute() {
		synchronized( changeLock ){
			// One rotate call, undone by unrotate.
			rotateAndFlip.rotate();
		}
		refreshRenderings();
		notifyListeners( true, false );
	}

	public void unexecute() {
		synchronized( changeLock ){
			rotateAndFlip.unrotate();
		}

		refreshRenderings();
		notifyListeners( true, false );
	}

	public String getCommandName() {
		return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
	}
}

	private class TemplateCommand implements ICommand {
	
		private final IImageTemplate newTemplate;
		private final IImageTemplate oldTemplate;
		
		public TemplateCommand( IImageTemplate newTemplate )
		{
			this.newTemplate = newTemplate;
			
			synchronized( changeLock ){
				// The template in use when the command is built; null means none.
				oldTemplate = SourcePage.this.imageTemplate;
			}
		}
		
		public void execute() {
			synchronized( changeLock ){
				SourcePage.this.imageTemplate = newTemplate;
			}
			
			// Both image and layout are reported as changed, because a template overrides the page
			// size returned by getSize.
			notifyListeners( true, true );
		}
	
		public String getCommandName() {
			return ResourceProvider.Factory.getInstance().getString(SourcePage.class, AboutTab.A_B_C_D(""));
		}
	
		public void unexecute() {
			synchronized( changeLock ){
				SourcePage.this.imageTemplate = oldTemplate;
			}
	
			notifyListeners( true, true );
		}
	}

}
