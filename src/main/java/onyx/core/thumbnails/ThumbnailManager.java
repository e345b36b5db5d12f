package onyx.core.thumbnails;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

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

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "ThumbnailManager");
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY);
		return t;
	});

	private final File cacheDir;
	private boolean useMaximumSize = true;

	/**
	 * @param cacheDir the folder of the cached thumbnails; made if missing
	 */
	public ThumbnailManager(File cacheDir) throws PersistenceException
	{
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs())
			throw new PersistenceException(new java.io.IOException(cacheDir.getPath()));
		this.cacheDir = cacheDir;
	}

	/**
	 * Sets the mode the thumbnails are made for: thumbnails made for another mode are not reused.
	 */
	public static void setMode(IMode newMode)
	{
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
		return EXECUTOR.submit(() -> {
			File cached = cached(file, size);
			BufferedImage img = cached.isFile() ? ImageIO.read(cached) : null;
			if (img != null)
			{
				if (listener != null)
				{
					listener.imageStarted(file);
					listener.imageComplete(file);
				}
				return img;
			}
			RenderedImage source = ImageRead.read(file, listener, null);
			if (source == null)
				return null;
			img = scale(source, fit(source.getWidth(), source.getHeight(), size));
			if (!ImageIO.write(img, "png", cached))
				cached.delete();
			return img;
		});
	}

	/**
	 * Removes the cached thumbnail of the file at the given size.
	 */
	public void remove(File file, Dimension size)
	{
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
		Dimension d = limit(size);
		IMode m = mode;
		String k = file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length() + "_" + d.width + "x" + d.height
			+ (m == null ? "" : "_" + m.getName());
		return new File(cacheDir, java.util.UUID.nameUUIDFromBytes(k.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".png");
	}

	/**
	 * @return the size of an image of the given width and height scaled to fit the asked size
	 */
	Dimension fit(int width, int height, Dimension size)
	{
		Dimension d = limit(size);
		double scale = Math.min(d.getWidth() / width, d.getHeight() / height);
		return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
	}

	private static BufferedImage scale(RenderedImage source, Dimension d)
	{
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, d.width, d.height);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawRenderedImage(source, AffineTransform.getScaleInstance((double) d.width / source.getWidth(),
			(double) d.height / source.getHeight()));
		g.dispose();
		return img;
	}
}
