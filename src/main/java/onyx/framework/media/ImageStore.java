package onyx.framework.media;

import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IStatusMessage;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.media.jai.TIFFIIOMetadataAdapter;
import onyx.framework.utils.ImageDimension;

import unnamed.Listener;

/**
 * Writes an image to a TIFF file in the background, at the resolution of its image dimension.
 * The listeners hear the fraction written, then that the store finished or failed.
 */
public class ImageStore {

	/** The fraction 0..1 of the image written so far. */
	public static class PercentDoneMessage implements IStatusMessage {
		private final float percentage;

		public PercentDoneMessage(float percentage) {
			this.percentage = percentage;
		}

		public float getPercentage() {
			return percentage;
		}

		public String getStatusMessage() {
			return Math.round(percentage * 100) + Listener.A_B_C_D("");
		}
	}

	/** The whole image is written. */
	public static class StoreFinishedMessage implements IStatusMessage {
		public String getStatusMessage() {
			return Listener.A_B_C_D("");
		}
	}

	/** The image could not be written, or the store was cancelled. */
	public static class StoreFailedMessage implements IStatusMessage {
		private final String reason;

		public StoreFailedMessage(String reason) {
			this.reason = reason;
		}

		public String getStatusMessage() {
			return reason;
		}
	}

	private final Worker worker;
	/**
	 * One writer per store. cancel() aborts it while store() is writing.
	 */
	private final TIFFImageWriter writer = new TIFFImageWriter(new TIFFImageWriterSpi());

	public ImageStore(final RenderedImage image, final ImageDimension dimension, final File file,
			final IStatusListener[] listeners) {
		// one listener that tells them all, given before the worker starts so that none misses a message
		IStatusListener all = new IStatusListener() {
			public void receiveStatus(IStatusMessage message) {
				// Listeners are called in array order, on the thread that sends the status.
				for (IStatusListener l : listeners) {
					l.receiveStatus(message);
				}
			}
		};
		worker = new Worker(new IWorkMessage() {
			public void performWork(Worker parent) {
				store(parent, image, dimension, file);
			}
		}, null, all);
	}

	/** Asks the store to stop; a stopped store reports that it failed. */
	public void cancel() {
		worker.cancel();
		writer.abort();
	}

	private void store(final Worker parent, RenderedImage image, ImageDimension dimension, File file) {
		ImageOutputStream ios = null;
		try {
			// ImageIO's file stream writes over an existing file without shortening it. Deleting
			// first stops a longer old file from leaving trailing bytes.
			if (file.exists()) {
				file.delete();
			}
			ios = ImageIO.createImageOutputStream(file);
			// ImageIO returns null instead of throwing when it cannot make a stream. Throwing here
			// reports that case as a failure.
			if (ios == null) {
				throw new IOException(file.getPath());
			}
			writer.setOutput(ios);
			writer.addIIOWriteProgressListener(new ProgressListener(parent));
			ImageWriteParam param = writer.getDefaultWriteParam();
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
			// Without a resolution, the writer's default metadata is kept.
			if (dimension != null && dimension.getResolution() != null) {
				TIFFIIOMetadataAdapter tiff = new TIFFIIOMetadataAdapter(metadata);
				tiff.setResolution(dimension.getResolution().getResX(), dimension.getResolution().getResY());
				// In TIFF, resolution unit 2 means inches.
				tiff.setResolutionUnit(2);
				tiff.save();
			}
			writer.write(null, new IIOImage(image, null, metadata), param);
			ios.flush();
			// An aborted write returns normally, so termination is checked here to report failure
			// instead of completion.
			if (parent.checkTerminate()) {
				parent.sendStatus(new StoreFailedMessage(Listener.A_B_C_D("")));
			} else {
				parent.sendStatus(new StoreFinishedMessage());
			}
		} catch (IOException | RuntimeException e) {
			parent.sendStatus(new StoreFailedMessage(e.getMessage()));
		} finally {
			writer.dispose();
			if (ios != null) {
				try {
					ios.close();
				} catch (IOException e) {
					// the outcome was already reported
				}
			}
		}
	}

	/** Hands the writer's progress on as PercentDoneMessages. */
	private static class ProgressListener implements IIOWriteProgressListener {
		private final Worker parent;

		ProgressListener(Worker parent) {
			this.parent = parent;
		}

		public void imageProgress(ImageWriter source, float percentageDone) {
			// The writer reports 0..100 and listeners get 0..1. For example, 37.5 is sent as
			// 0.375.
			parent.sendStatus(new PercentDoneMessage(percentageDone / 100f));
			if (parent.checkTerminate()) {
				// Aborting makes write() return at its next check. store() then reports failure.
				source.abort();
			}
		}

		public void imageStarted(ImageWriter source, int imageIndex) {
		}

		public void imageComplete(ImageWriter source) {
		}

		public void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex) {
		}

		public void thumbnailProgress(ImageWriter source, float percentageDone) {
		}

		public void thumbnailComplete(ImageWriter source) {
		}

		public void writeAborted(ImageWriter source) {
		}
	}
}
