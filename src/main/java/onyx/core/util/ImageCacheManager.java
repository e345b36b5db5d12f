package onyx.core.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.core.thumbnails.ThumbnailManager;
import onyx.framework.concurrency.NamedThreadFactory;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.printer.IMode;

/**
 * Makes reduced copies of image files for previews in the background, and keeps them as files in a
 * cache folder, so that an image is read at full size only once. A copy is no larger than the
 * largest size given; the nominal size of the image it stands for is kept with it.
 */
public class ImageCacheManager
{
	/**
	 * The file format of the cached copies.
	 */
	public enum ThumbnailType
	{
		/**
		 * TIFF is the only format.
		 */
		TIFF("tif", "TIFF");

		final String extension;
		final String format;

		private ThumbnailType(String extension, String format)
		{
			this.extension = extension;
			this.format = format;
		}
	}

	/**
	 * Two threads shared by every manager; other requests wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new NamedThreadFactory("ImageCacheManager", true));

	private final ThumbnailType type;
	private final File cacheDir;
	private final int maxSize;

	/**
	 * @param type the format of the cached copies
	 * @param cacheDir the cache folder; made if missing
	 * @param maxSize the largest side of a cached copy, in pixels
	 */
	public ImageCacheManager(ThumbnailType type, File cacheDir, int maxSize) throws PersistenceException
	{
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs())
			throw new PersistenceException(new IOException(cacheDir.getPath()));
		this.type = type;
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
	}

	/**
	 * Gets the image of a file at (no more than) the given size, read from the cache when it is there.
	 * The future gives the image, or no images if the file can't be read.
	 */
	public Future<ISourceImage[]> get(final File file, final Dimension size, final ThumbnailManager.ImageProgressListener listener)
	{
		return EXECUTOR.submit(new Callable<ISourceImage[]>()
		{
			public ISourceImage[] call() throws Exception
			{
				JAISourceImage original;
				try
				{
					// An unreadable file gives an empty array, not null and not an exception.
					original = new JAISourceImage(file);
				}
				catch (JAISourceImageException e)
				{
					return new ISourceImage[0];
				}
				ImageDimension nominal = original.getSize();
				// The bound is the smallest of the size asked for, maxSize and the image's own
				// pixels, so a copy is never enlarged. A 4000 x 3000 image asked for at 1000 x
				// 1000, with maxSize 2048, fits as 1000 x 750.
				Dimension fit = fit(nominal.getWidthPixels(), nominal.getHeightPixels(),
					new Dimension(Math.min(Math.min(size.width, maxSize), nominal.getWidthPixels()),
						Math.min(Math.min(size.height, maxSize), nominal.getHeightPixels())));
				// Named without a mode, by the file and the fitted size only.
				File cached = new File(cacheDir, key(file, fit, null) + "." + type.extension);
				RenderedImage image = null;
				// A cached file that can't be read as an image gives null and is made again.
				if (cached.isFile())
					image = ImageIO.read(cached);
				if (image == null)
				{
					// Unlike ThumbnailManager, the listener is told only when the copy is made,
					// not on a cache hit.
					if (listener != null)
						listener.imageStarted(file);
					image = scale(original.getPlanarImage(), fit);
					if (!ImageIO.write(image, type.format, cached))
						cached.delete();
					if (listener != null)
						listener.imageComplete(file);
				}
				// The resolution falls with the pixel count, so the nominal size is kept. 4000
				// pixels at 300 dpi scaled to 1000 pixels gives 75 dpi.
				Resolution res = new Resolution(nominal.getResolution().getResX() * fit.width / nominal.getWidthPixels(),
					nominal.getResolution().getResY() * fit.height / nominal.getHeightPixels());
				ImageDimension scaledSize = new ImageDimension(res, new Dimension(fit.width, fit.height));
				return new ISourceImage[] { new JAISourceImage(PlanarImage.wrapRenderedImage(image), scaledSize) };
			}
		});
	}

	/**
	 * @return the size of an image of the given width and height scaled to fit the given size
	 */
	public static Dimension fit(int width, int height, Dimension size)
	{
		// The smaller ratio makes both sides fit: 1000 x 500 into 256 x 256 gives a scale of 0.256
		// and 256 x 128.
		double scale = Math.min(size.getWidth() / width, size.getHeight() / height);
		// Rounded, and never less than one pixel.
		return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
	}

	/**
	 * @return the name of the cached copy of a file at a size, made for a mode (or for none)
	 */
	public static String key(File file, Dimension d, IMode mode)
	{
		// The path, date, length, size and mode name all go in, so a change to any of them gives a
		// new name.
		String k = file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length() + "_" + d.width + "x" + d.height
			+ (mode == null ? "" : "_" + mode.getName());
		// nameUUIDFromBytes makes a name of fixed length, the same for the same key, with no path
		// characters.
		return UUID.nameUUIDFromBytes(k.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * @return the image drawn at the given size on white, in gray if it has one component
	 */
	public static BufferedImage scale(RenderedImage source, Dimension d)
	{
		// Only single component images become gray; anything else becomes RGB without alpha.
		int type = source.getColorModel() != null && source.getColorModel().getNumComponents() == 1
			? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB;
		BufferedImage img = new BufferedImage(d.width, d.height, type);
		Graphics2D g = img.createGraphics();
		// Filled white first, so transparent parts of the source come out white.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, d.width, d.height);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawRenderedImage(source, AffineTransform.getScaleInstance((double) d.width / source.getWidth(),
			(double) d.height / source.getHeight()));
		g.dispose();
		return img;
	}
}
