package onyx.core.util;

import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.io.File;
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
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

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
		TIFF("tif", "TIFF"), PNG("png", "png"), JPEG("jpg", "jpeg");

		final String extension;
		final String format;

		private ThumbnailType(String extension, String format)
		{
			this.extension = extension;
			this.format = format;
		}
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "ImageCacheManager");
		t.setDaemon(true);
		return t;
	});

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
			throw new PersistenceException(new java.io.IOException(cacheDir.getPath()));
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
				original = new JAISourceImage(file);
			}
			catch (JAISourceImageException e)
			{
				return new ISourceImage[0];
			}
			ImageDimension nominal = original.getSize();
			Dimension fit = fit(nominal.getWidthPixels(), nominal.getHeightPixels(), size);
			File cached = new File(cacheDir, key(file, fit) + "." + type.extension);
			RenderedImage image = null;
			if (cached.isFile())
				image = ImageIO.read(cached);
			if (image == null)
			{
				if (listener != null)
					listener.imageStarted(file);
				image = scale(original.getPlanarImage(), fit);
				if (!ImageIO.write(image, type.format, cached))
					cached.delete();
				if (listener != null)
					listener.imageComplete(file);
			}
			Resolution res = new Resolution(nominal.getResolution().getResX() * fit.width / nominal.getWidthPixels(),
				nominal.getResolution().getResY() * fit.height / nominal.getHeightPixels());
			ImageDimension scaledSize = new ImageDimension(res, new Dimension(fit.width, fit.height));
			return new ISourceImage[] { new JAISourceImage(PlanarImage.wrapRenderedImage(image), scaledSize) };
			}
		});
	}

	/**
	 * @return the size of an image scaled to fit within the asked size and the largest size
	 */
	Dimension fit(int width, int height, Dimension size)
	{
		double scale = Math.min(1.0, Math.min(size.getWidth() / width, size.getHeight() / height));
		scale = Math.min(scale, (double) maxSize / Math.max(width, height));
		return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
	}

	private static String key(File file, Dimension d)
	{
		String k = file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length() + "_" + d.width + "x" + d.height;
		return java.util.UUID.nameUUIDFromBytes(k.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
	}

	private static RenderedImage scale(RenderedImage source, Dimension d)
	{
		int type = source.getColorModel() != null && source.getColorModel().getNumComponents() == 1
			? java.awt.image.BufferedImage.TYPE_BYTE_GRAY : java.awt.image.BufferedImage.TYPE_INT_RGB;
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(d.width, d.height, type);
		java.awt.Graphics2D g = img.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawRenderedImage(source, java.awt.geom.AffineTransform.getScaleInstance((double) d.width / source.getWidth(),
			(double) d.height / source.getHeight()));
		g.dispose();
		return img;
	}
}
