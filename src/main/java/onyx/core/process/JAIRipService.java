package onyx.core.process;

import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import onyx.core.admin.AboutTab;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.core.sourceimage.Magnification;
import onyx.core.sourceimage.ScaleSourceImage;
import onyx.core.util.ImageCacheManager;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;

/**
 * JAIRipService.java
 *
 * The JAIRipService performs a simple resampling of the desired source
 * image as if it were a photographic source image instead of a vector.
 *
 **/
public class JAIRipService implements IRipService {

	private final RipRequest ripRequest;
	private final Vector<RipStatus.Listener> listeners;
    private static ImageCacheManager manager;

    static {
    	try {
			File baseDir = new File(OnyxApp.getProperty(AboutTab.A_B_C_D("")));
			File cacheDir = new File( baseDir, AboutTab.A_B_C_D(""));
			cacheDir.mkdirs();
			manager = new ImageCacheManager( ImageCacheManager.ThumbnailType.TIFF, cacheDir, 2048 );
		}
		catch ( PersistenceException e ) {
			// without a cache manager, process() loads the image directly
		}
    }



	/**
	 * Instantiates a JAI RIP source providing it with the RIPRequest
	 * source information.
	 *
	 * @param ripRequest The source information as encapsulated as a
	 * 		RIPRequest object.
	 */
	public JAIRipService(RipRequest ripRequest) {
		this.ripRequest = ripRequest;
		listeners = new Vector<RipStatus.Listener>();
	}

	/**
	 * @see onyx.core.process.IRipService#addStatusListener(onyx.core.process.RipStatus.Listener)
	 */
	public void addStatusListener(RipStatus.Listener listener) {
		listeners.add(listener);
	}

	/**
     * @see onyx.core.process.IRipService#cancel()
     */
    public void cancel() {
    }

	/**
	 * @see onyx.core.process.IRipService#process()
	 */
	public ISourceImage[] process() {
		ISourceImage[] images = null;

		try {
			ISourceImage image = null;

			if ( ripRequest == null ) {
				return images;
			}

			// On with the show
			if ( manager != null ) {
				// Create the requested thumbnail size
				Future<?> q = null;
				Dimension ripSize = ripRequest.getRipSize();
				Dimension size = new Dimension( ripSize.width, ripSize.height );
				q = manager.get( ripRequest.getInputFile(), size, null );
				if ( q != null ) {
					images = (ISourceImage[]) q.get(); // pre-loaded images or wait
				}
			}
			else {
				// Load the default image
				image = new JAISourceImage( ripRequest.getInputFile() );
				ImageDimension size = image.getSize();

				// Scale it
				float horizontal = (float) ripRequest.getRipSize().width
						/ size.getWidthPixels();
				float vertical = (float) ripRequest.getRipSize().height
						/ size.getHeightPixels();
				images = new ISourceImage[] { new ScaleSourceImage( image, new Magnification( horizontal,
						vertical ) ) };
			}

			// Send listeners a message to let them know we are done.
			Iterator<RipStatus.Listener> i = listeners.iterator();
			while ( i.hasNext() ) {
				RipStatus status = new RipStatus( RipStatus.State.RENDERING, 1.0f );
				i.next().ripStatusUpdated( status );
			}
		}
		catch ( InterruptedException e ) {
			// no images on failure
		}
		catch ( ExecutionException e ) {
			// no images on failure
		}
		catch ( JAISourceImageException e ) {
			// no images on failure
		}

		return images;
	}


}
