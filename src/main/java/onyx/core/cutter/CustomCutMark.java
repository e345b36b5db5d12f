/*
 * Wraps a source image so it can serve as a cut mark. Each image getter crops to the bounding box
 * when one is given. The stub and preview images are then thresholded and made transparent, while
 * the print image is returned as is. Replacing the image notifies registered listeners on a new
 * thread.
 */
package onyx.core.cutter;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourceImageProvider;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.ThresholdSourceImage;
import onyx.core.sourceimage.TransparencySourceImage;
import onyx.framework.utils.Resolution;

public class CustomCutMark implements ISourceImageProvider, ICutterMark
{
	private ISourceImage sourceImage;
	private Collection<CustomCutMarkChangeListener> listeners;
	/**
	 * Never assigned in this class; getDescription and getBarcodeMessage return it, so both give
	 * null until other code sets it.
	 */
	protected String message;

	public CustomCutMark(ISourceImage image){
		this.sourceImage = image;
		listeners = new LinkedList<CustomCutMarkChangeListener>();
	}

	/**
	 * Copies only the image; listeners and the message are not carried over.
	 */
	public CustomCutMark(CustomCutMark previous)
	{
		this(previous.getISourceImage());
	}

	public void setISourceImage(ISourceImage sourceImage)  {
		this.sourceImage = sourceImage;
		notifyListeners();
	}

	public ISourceImage getISourceImage()  {
		return sourceImage;
	}
	
	public void zoomChanged(double value) { }

	public boolean hasStubImage() { return true; }

	public boolean hasPreviewImage() { return true; }

	public boolean hasPrintImage() { return true; }

	public String getDescription() { return message; }

	public String getBarcodeMessage() { return message; }
	
	/**
	 * Resolution is ignored; with no bounding box or no image, the uncropped and possibly null
	 * image is passed on.
	 */
	public ISourceImage getStubImage(Resolution resolution, Rectangle boundingBox)
	{
		ISourceImage src = sourceImage;
		if(boundingBox != null && sourceImage != null)
		{
			src = new JAISourceImage(sourceImage, boundingBox);
		}
		ISourceImage threshold = new ThresholdSourceImage(src, 0, 10);
		ISourceImage result = new TransparencySourceImage(threshold);
		return result;
	}

	public ISourceImage getPreviewImage(Resolution resolution, Rectangle boundingBox)
	{
		ISourceImage src = sourceImage;
		if(boundingBox != null && sourceImage != null)
		{
			src = new JAISourceImage(sourceImage, boundingBox);
		}
		ISourceImage threshold = new ThresholdSourceImage(src, 0, 10);
		ISourceImage result = new TransparencySourceImage(threshold);
		return result;
	}

	public ISourceImage getPrintImage(Resolution resolution, Rectangle boundingBox)
	{
		ISourceImage src = sourceImage;
		if(boundingBox != null && sourceImage != null)
		{
			src = new JAISourceImage(sourceImage, boundingBox);
		}
		return src;
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public void addCustomCutMarkChangeListener(CustomCutMarkChangeListener listener) {
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeCustomCutMarkChangeListener(CustomCutMarkChangeListener listener){
		listeners.remove(listener);
	}
	
	protected void notifyListeners() {
		// Listeners are notified on a separate thread, using a snapshot of the current listeners
		final CustomCutMarkChangeListener [] list = listeners.toArray(new CustomCutMarkChangeListener[0]);
		// Listeners added or removed after the snapshot are unaffected, and callbacks run off the
		// caller's thread, possibly after setISourceImage has returned.
		new Thread(new Runnable(){
				public void run() {
					for (CustomCutMarkChangeListener listener : list)
						listener.customCutMarkChanged();				
				}
		}).start();
	}
}
