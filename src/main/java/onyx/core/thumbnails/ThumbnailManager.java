package onyx.core.thumbnails;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import onyx.core.util.ImageCacheManager;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.media.ImageRead;
import onyx.printer.IMode;

/**
 * Makes thumbnails of image files in the background and keeps them as PNG files in a cache folder, named
 * after the file, its date and size, the thumbnail size and the mode they were made for.
 */
public class ThumbnailManager
{
	/**
	 * Told of the progress of reading an image for its thumbnail.
	 */
	public interface ImageProgressListener extends ImageRead.ImageProgressListener
	{
	}

	/** The largest thumbnail side when the maximum size is in use. */
	private static final int MAXIMUM_SIZE = 256;

	/** The mode thumbnails are made for. */
	private static volatile IMode mode;

	/**
	 * Two threads at minimum priority, shared by every manager, so at most two thumbnails are made
	 * at once and the rest wait.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2,
		new PriorityThreadFactory(Thread.MIN_PRIORITY, "ThumbnailManager", true));

	private final File cacheDir;
	private boolean useMaximumSize = true;

	/**
	 * @param cacheDir the folder of the cached thumbnails; made if missing
	 */
	public ThumbnailManager(File cacheDir) throws PersistenceException
	{
		// An existing folder is used as it is. It fails only when the folder is missing and can't
		// be made, as when a file has that name.
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs())
			throw new PersistenceException(new IOException(cacheDir.getPath()));
		this.cacheDir = cacheDir;
	}

	/**
	 * Sets the mode the thumbnails are made for: thumbnails made for another mode are not reused.
	 */
	public static void setMode(IMode newMode)
	{
		// Static, so this changes the cache name for every manager, and thumbnails are made again
		// under the new mode.
		mode = newMode;
	}

	/**
	 * @param use true to keep thumbnails no larger than the maximum size whatever size is asked for,
	 *            false to make them at the size asked for
	 */
	public void useMaximumSize(boolean use)
	{
		this.useMaximumSize = use;
	}

	/**
	 * Gets the thumbnail of an image file, fitting the given size and keeping the image's aspect ratio.
	 * The future gives null if the file can't be read as an image.
	 */
	public Future<BufferedImage> get(final File file, final Dimension size, final ImageProgressListener listener)
	{
		return EXECUTOR.submit(new Callable<BufferedImage>()
		{
			public BufferedImage call() throws Exception
			{
				// The cache name uses the limited size, so requests of 300 x 300 and 500 x 500
				// share one 256 x 256 file while the maximum is in use.
				File cached = cached(file, size);
				BufferedImage img = cached.isFile() ? ImageIO.read(cached) : null;
				if (img != null)
				{
					if (listener != null)
					{
						// A cache hit still reports start and completion, so a listener sees every
						// file finish.
						listener.imageStarted(file);
						listener.imageComplete(file);
					}
					return img;
				}
				RenderedImage source = ImageRead.read(file, listener, null);
				// Nothing is cached for an unreadable file, so it is tried again on the next
				// request.
				if (source == null)
					return null;
				// A 1000 x 500 image asked for at 300 x 300, with the maximum in use, is limited
				// to 256 x 256 and fits as 256 x 128.
				img = ImageCacheManager.scale(source, ImageCacheManager.fit(source.getWidth(), source.getHeight(), limit(size)));
				// A failed write is deleted so that a later request doesn't take it for a cached
				// thumbnail.
				if (!ImageIO.write(img, "png", cached))
					cached.delete();
				return img;
			}
		});
	}

	/**
	 * Removes the cached thumbnail of the file at the given size.
	 */
	public void remove(File file, Dimension size)
	{
		// Uses the current mode and maximum setting, so only the copy made under them is removed.
		cached(file, size).delete();
	}

	private Dimension limit(Dimension size)
	{
		if (!useMaximumSize)
			return size;
		return new Dimension(Math.min(size.width, MAXIMUM_SIZE), Math.min(size.height, MAXIMUM_SIZE));
	}

	private File cached(File file, Dimension size)
	{
		// The name changes when the file's date or length does. The old thumbnail is then no
		// longer found, but its file stays in the folder.
		return new File(cacheDir, ImageCacheManager.key(file, limit(size), mode) + ".png");
	}
}
