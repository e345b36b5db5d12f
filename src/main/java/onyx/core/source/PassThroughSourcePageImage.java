/*
 * Presents a single source page as a page image with no variable-data decoration. Each get*Image
 * call asks the page for a rendering with the matching render hint. When the page carries an image
 * template, that rendering is passed through TemplateUtils together with an inner provider that
 * renders the same page. The object subscribes to the page when it is built and forwards only
 * image-changing page events to its own listeners, passing itself rather than the page. getTiles
 * yields null, setTiles ignores its argument and the ripable list is always empty.
 */
package onyx.core.source;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import onyx.core.admin.AboutTab;
import onyx.core.process.IRipable;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.sourceimage.TemplateUtils;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ITemplateImageProvider;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class PassThroughSourcePageImage implements ISourcePageImage, SourcePageChangeListener
{
	private final ISourcePage sourcePage;
	/**
	 * Transient, so it is null after Java deserialization; addSourcePageImageChangeListener
	 * recreates it and removeSourcePageImageChangeListener skips the null case.
	 */
	private transient Collection<SourcePageImageChangeListener> listeners;

	public PassThroughSourcePageImage(ISourcePage sourcePage)
	{
		// A null page is rejected before any field is set or any subscription is made.
		if (sourcePage == null)
			throw new IllegalArgumentException(AboutTab.A_B_C_D(""));

		this.sourcePage = sourcePage;
		listeners = new Vector<SourcePageImageChangeListener>();
		// Subscribes to the page so that sourcePageChanged can relay image changes to this
		// object's listeners.
		this.sourcePage.addSourcePageChangeListener(this);
	}

	public ISourcePage getSourcePage()
	{
		return sourcePage;
	}

	public ImageDimension getSize()
	{
		IImageTemplate template = sourcePage.getImageTemplate();
		// With a template, the reported size is the template's width and height at screen
		// resolution, not the page's own size. For example, an 800x600 template reports 800x600
		// whatever size the page has.
		if (template != null)
			return new ImageDimension(Resolution.getScreenResolution(), template.getSize().width, 
				template.getSize().height);
		else
			return sourcePage.getSize();
	}
	
	public boolean hasStubImage()
	{
		return sourcePage.hasStubImage();
	}

	public boolean hasPreviewImage()
	{
		return sourcePage.hasPreviewImage();
	}

	public boolean hasPrintImage()
	{
		return sourcePage.hasPrintImage();
	}

	public ISourceImage getStubImage(Resolution resolution, Rectangle roi)
	{
		ISourceImage stubImage = sourcePage.createRendering(SourceRenderHint.THUMBNAIL, resolution, roi);
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null) {
			// A null resolution means the template is applied at the resolution of the rendering
			// the page actually produced, so template and image share one resolution.
			if (resolution == null)
			    stubImage = TemplateUtils.applyTemplate(stubImage, new TemplateImageProvider(),
						template, stubImage.getResolution(), true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
			else
				stubImage = TemplateUtils.applyTemplate(stubImage, new TemplateImageProvider(),
					template, resolution, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		}
		return stubImage;
	}

	public ISourceImage getPreviewImage(Resolution resolution, Rectangle roi)
	{
		ISourceImage previewImage = sourcePage.createRendering(SourceRenderHint.PREVIEW, resolution, roi);
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null) {
			if (resolution == null)
				previewImage = TemplateUtils.applyTemplate(previewImage, new TemplateImageProvider(),
					template, previewImage.getResolution(), true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
			else
				previewImage = TemplateUtils.applyTemplate(previewImage, new TemplateImageProvider(),
					template, resolution, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		}
		return previewImage;
	}

	public ISourceImage getPrintImage(Resolution resolution, Rectangle roi)
	{
		ISourceImage printImage = sourcePage.createRendering(SourceRenderHint.PRINT, resolution, roi);
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null) {
			// Unlike the stub and preview paths, the print path passes false as the boolean
			// argument to TemplateUtils.applyTemplate.
			if (resolution == null)
			    printImage = TemplateUtils.applyTemplate(printImage, new TemplateImageProvider(),
					template, printImage.getResolution(), false, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
			else
				printImage = TemplateUtils.applyTemplate(printImage, new TemplateImageProvider(),
					template, resolution, false, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));			
		}
		return printImage;
	}

	public void addSourcePageImageChangeListener(SourcePageImageChangeListener listener)
	{
		if (listeners == null)
			listeners = new Vector<SourcePageImageChangeListener>();
		
		// Null listeners and duplicates are ignored, so each listener is called at most once per
		// event.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeSourcePageImageChangeListener(SourcePageImageChangeListener listener)
	{ 
        if (listeners != null) 
        	listeners.remove(listener); 
	} 
	
	private void notifyListeners()
	{
		// Iterates over a copy, so a listener may add or remove listeners during the callback
		// without disturbing the loop.
		SourcePageImageChangeListener[] snapShot = listeners.toArray(new SourcePageImageChangeListener[0]);
		for (SourcePageImageChangeListener listener : snapShot)
		{
			listener.sourcePageImageChanged(this);
		}		
	}

	public Collection<ISourceTile> getTiles()
	{
		return null;
	}

	public void setTiles(Collection<ISourceTile> newTiles)
	{
		
	}
	
	// No ripables
	public Collection<IRipable> getAllRipables()
	{
		// Each call returns a new empty list.
		return new LinkedList<IRipable>();
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// 		SourcePageChangeListener
	//////////////////////////////////////////////////////////////////////////////////
	public void sourcePageChanged(ISourcePage s, boolean structureChanged, boolean imageChanged)
	{
		// Checked only when assertions are enabled.
		assert (s == sourcePage);

		// Events that change only the structure are not forwarded.
		if (imageChanged) {
			notifyListeners();
		}
	}

	// Template image provider backed by the source page
	private class TemplateImageProvider implements ITemplateImageProvider
	{
		public ImageDimension getSize()
		{
			return sourcePage.getSize();
		}

		public ISourceImage createRendering(SourceRenderHint renderHint, Resolution res, Rectangle roi)
		{
			// The template reads the plain page rendering with no further decoration.
			return sourcePage.createRendering(renderHint, res, roi);
		}
	}
}
