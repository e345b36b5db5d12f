/*
 * Presents one variable-data record of a source page, chosen by vdIndex, as a page image. Each
 * get*Image call renders the page with the matching hint, decorates the rendering with that record
 * via VDSourceImage and wraps it in a CachingSourceImage. If the page has an image template, the
 * template is applied next; without one, a ProofSourceImage watermark is added when watermarking
 * is enabled. Construction collects the image-annotation ripables for this record from every
 * image-type column. It then relays their image-changed callbacks, together with image-changing
 * page events, to this object's listeners.
 */
package onyx.core.source;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.process.IRipable;
import onyx.core.source.variabledata.IVariableDataFactory;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.source.variabledata.ImageAnnotationRipable;
import onyx.core.source.variabledata.ImageVariableDataFactory;
import onyx.core.sourceimage.CachingSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.sourceimage.ProofSourceImage;
import onyx.core.sourceimage.SourceImageDecorator;
import onyx.core.sourceimage.TemplateUtils;
import onyx.core.sourceimage.VDSourceImage;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ITemplateImageProvider;
import onyx.framework.activeobject.IResponse;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class VDSourcePageImage implements ISourcePageImage, SourcePageChangeListener
{
	private final ISourcePage sourcePage;	
	private Collection<SourcePageImageChangeListener> listeners;
	
	/**
	 * Record index passed to every VDSourceImage and to each factory's getVariableDataRipable.
	 */
	private final int vdIndex;
	/**
	 * Filled by setImageFactoryListeners and handed out as-is by getAllRipables.
	 */
	private Collection<IRipable> ripables;

	/**
	 * Runs once when the class is initialized, before any instance renders.
	 */
	static
	{
		 AnnotatorDescriptor.initialize();
	}
	
	public VDSourcePageImage(ISourcePage sourcePage, int vdIndex)
	{
		this.sourcePage = sourcePage;		
		// Synchronized wrapper, so each single add, remove, contains or toArray call is
		// serialized.
		this.listeners = Collections.synchronizedCollection(new LinkedList<SourcePageImageChangeListener>());
		this.vdIndex = vdIndex;
		this.ripables = new LinkedList<IRipable>();
		// Each call registers a new response on every ripable found and appends that ripable to
		// ripables again, so exactly one call per instance keeps the list free of repeats.
		setImageFactoryListeners();
		
		this.sourcePage.addSourcePageChangeListener(this);
	}	

	public ISourcePage getSourcePage()
	{
		return sourcePage;
	}

	public ImageDimension getSize()
	{
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null)
			return new ImageDimension(Resolution.getScreenResolution(), template.getSize().width, 
				template.getSize().height);
		else
			return sourcePage.getSize();
	}
	
	public void setImageFactoryListeners()
	{
		IVariableDataSet vds = sourcePage.getVariableData();
		
		// Only image-type columns are examined. Their factory is cast to ImageVariableDataFactory,
		// so any other factory class in such a column throws ClassCastException.
		for (int vdi = 0; vdi < vds.getColumnCount(); ++vdi)
		{
			if (vds.getType(vdi) == IVariableDataFactory.Type.image)
			{
				ImageAnnotationRipable ripable = ((ImageVariableDataFactory)vds.getFactory(vdi)).getVariableDataRipable(vdIndex);
				// Columns with no ripable for this record are skipped.
				if (ripable != null)
				{
					// The response calls the outer notifyListeners, so a change to an annotation
					// image reaches listeners the same way a page image change does.
					ripable.addImageChangedListener(new IResponse(){
						public void respond() 
						{
							notifyListeners();
						}});
					
					ripables.add(ripable);
				}
			}
		}
	}
	
	public void addSourcePageImageChangeListener(SourcePageImageChangeListener listener)
	{
		// Null listeners and duplicates are ignored, so each listener is notified at most once per
		// event.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeSourcePageImageChangeListener(SourcePageImageChangeListener listener)
	{ 
       listeners.remove(listener);
	} 

	private void notifyListeners()
	{
		// Iterates over a copy, so listeners may unsubscribe during the callback.
		SourcePageImageChangeListener[] snapShot = listeners.toArray(new SourcePageImageChangeListener[0]);
		for (SourcePageImageChangeListener listener : snapShot)
		{
			listener.sourcePageImageChanged(this);
		}		
	}	
	
	public Collection<IRipable> getAllRipables()
	{
		// Returns the internal list itself, not a copy.
		return ripables;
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
		ISourceImage base = sourcePage.createRendering(SourceRenderHint.THUMBNAIL, resolution, roi);
		ISourceImage rtn = new VDSourceImage(base, sourcePage.getVariableData(), vdIndex, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		// Caching wraps the decorated image, so cached pixels already include this record's
		// variable data.
		rtn = new CachingSourceImage(rtn);
		
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null) {
			// A null resolution falls back to the resolution of the cached decorated image.
			if (resolution == null)
				rtn = TemplateUtils.applyTemplate(rtn, new TemplateImageProvider(),
					template, rtn.getResolution(), true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
			else
				rtn = TemplateUtils.applyTemplate(rtn, new TemplateImageProvider(),
					template, resolution, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		} else if (OnyxApp.getInstance().isWatermarkEnabled()) {
			String keyName = Source.getString(AboutTab.A_B_C_D(""));
			rtn = new ProofSourceImage(rtn, keyName);
		}
		
		return rtn;
	}	

	public ISourceImage getPreviewImage(Resolution resolution, Rectangle roi)
	{
		ISourceImage base = sourcePage.createRendering(SourceRenderHint.PREVIEW, resolution, roi);
		ISourceImage rtn = new VDSourceImage(base, sourcePage.getVariableData(), vdIndex, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		rtn = new CachingSourceImage(rtn);
		
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null) {
			if (resolution == null)
				rtn = TemplateUtils.applyTemplate(rtn, new TemplateImageProvider(),
					template, rtn.getResolution(), true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
			else
				rtn = TemplateUtils.applyTemplate(rtn, new TemplateImageProvider(),
					template, resolution, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		} else if (OnyxApp.getInstance().isWatermarkEnabled()) {
			String keyName = Source.getString(AboutTab.A_B_C_D(""));
			rtn = new ProofSourceImage(rtn, keyName);
		}		
		
		return rtn;
	}	

	public ISourceImage getPrintImage(Resolution resolution, Rectangle roi)
	{
		ISourceImage base = sourcePage.createRendering(SourceRenderHint.PRINT, resolution, roi);
		// The print path decorates with the same boolean and cache hint as the stub and preview
		// paths, but passes false to TemplateUtils.applyTemplate.
		ISourceImage rtn = new VDSourceImage(base, sourcePage.getVariableData(), vdIndex, true, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		rtn = new CachingSourceImage(rtn);
		
		IImageTemplate template = sourcePage.getImageTemplate();
		if (template != null) {
			if (resolution == null)			
			    rtn = TemplateUtils.applyTemplate(rtn, new TemplateImageProvider(),
					template, rtn.getResolution(), false, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
			else
				rtn = TemplateUtils.applyTemplate(rtn, new TemplateImageProvider(),
					template, resolution, false, CacheManager.getCacheHint(AboutTab.A_B_C_D("")));
		} else if (OnyxApp.getInstance().isWatermarkEnabled()) {
			String keyName = Source.getString(AboutTab.A_B_C_D(""));
			rtn = new ProofSourceImage(rtn, keyName);
		}		
		
		return rtn;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 		SourcePageChangeListener
	//////////////////////////////////////////////////////////////////////////////////
	public void sourcePageChanged(ISourcePage s, boolean structureChanged, boolean imageChanged)
	{
		assert (s == sourcePage);
		
		// Events that change only the structure are not forwarded.
		if (imageChanged) {
			notifyListeners();
		}
	}

	public Collection<ISourceTile> getTiles()
	{
		// Tiles are not provided; setTiles ignores its argument.
		return null;
	}

	public void setTiles(Collection<ISourceTile> newTiles)
	{
	}
	
	/**
	 * Inner class that reads the outer sourcePage and vdIndex, so template renderings show the
	 * same record as the page image.
	 */
	private class TemplateImageProvider implements ITemplateImageProvider
	{
		// pass, get from our own source page...
		public ImageDimension getSize()
		{
			return sourcePage.getSize();
		}

		/**
		 * Builds each rendering the template requests in a fixed order: page rendering,
		 * VDSourceImage decoration for this record, an optional watermark, then caching outermost.
		 * The decorator's boolean is true only for the PREVIEW hint (compared by identity), and no
		 * cache hint is passed to it.
		 */
		public ISourceImage createRendering(SourceRenderHint renderHint, Resolution res, Rectangle roi)
		{
			// pick up the actual source-page image
			ISourceImage base = sourcePage.createRendering(renderHint, res, roi);
			
			// decorate it with our VariableData
			SourceImageDecorator rtn = new VDSourceImage(base, sourcePage.getVariableData(), vdIndex, (renderHint == SourceRenderHint.PREVIEW));
			// Decorates the variable-data image so the watermark sits above the record's
			// annotations and below the cache.
			if (OnyxApp.getInstance().isWatermarkEnabled()) {							
				String keyName = Source.getString(AboutTab.A_B_C_D(""));
				
				// then decorate one more time with a watermark
				rtn = new ProofSourceImage(rtn, keyName);		
			}
		
			// then cache the results
			return new CachingSourceImage(rtn);
		}
	}
}
