package onyx.framework.media;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IStatusMessage;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ImageDimension;

/**
 * Writes an image to a TIFF file in the background, at the resolution of its image dimension.
 * The listeners hear the percentage written, then that the store finished or failed.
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
			return Math.round(percentage * 100) + "%";
		}
	}

	/** The whole image is written. */
	public static class StoreFinishedMessage implements IStatusMessage {
		public String getStatusMessage() {
			return "finished";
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
	private volatile ImageWriter writer;

	public ImageStore(final RenderedImage image, final ImageDimension dimension, final File file,
			final IStatusListener[] listeners) {
		// one listener that tells them all, given before the worker starts so that none misses a message
		IStatusListener all = new IStatusListener() {
			public void receiveStatus(IStatusMessage message) {
				if (listeners != null) {
					for (IStatusListener l : listeners) {
						l.receiveStatus(message);
					}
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
		ImageWriter w = writer;
		if (w != null) {
			w.abort();
		}
	}

	private void store(final Worker parent, RenderedImage image, ImageDimension dimension, File file) {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
		if (!writers.hasNext()) {
			parent.sendStatus(new StoreFailedMessage("no TIFF writer"));
			return;
		}
		writer = writers.next();
		if (parent.checkTerminate()) {
			parent.sendStatus(new StoreFailedMessage("cancelled"));
			return;
		}
		ImageOutputStream ios = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			ios = ImageIO.createImageOutputStream(file);
			if (ios == null) {
				throw new IOException("cannot write " + file);
			}
			writer.setOutput(ios);
			writer.addIIOWriteProgressListener(new ProgressListener(parent));
			ImageWriteParam param = writer.getDefaultWriteParam();
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
			if (dimension != null && dimension.getResolution() != null) {
				setResolution(metadata, dimension.getResolution().getResX(), dimension.getResolution().getResY());
			}
			writer.write(null, new IIOImage(image, null, metadata), param);
			ios.flush();
			if (parent.checkTerminate()) {
				parent.sendStatus(new StoreFailedMessage("cancelled"));
			} else {
				parent.sendStatus(new StoreFinishedMessage());
			}
		} catch (IOException | RuntimeException e) {
			parent.sendStatus(new StoreFailedMessage(String.valueOf(e.getMessage())));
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

	/** Puts the resolution (dots per inch) into the metadata as pixel sizes in millimetres. */
	private static void setResolution(IIOMetadata metadata, double dpiX, double dpiY) throws IOException {
		IIOMetadataNode root = new IIOMetadataNode(IIOMetadataFormatImpl.standardMetadataFormatName);
		IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
		IIOMetadataNode horizontal = new IIOMetadataNode("HorizontalPixelSize");
		horizontal.setAttribute("value", Double.toString(25.4 / dpiX));
		IIOMetadataNode vertical = new IIOMetadataNode("VerticalPixelSize");
		vertical.setAttribute("value", Double.toString(25.4 / dpiY));
		dimension.appendChild(horizontal);
		dimension.appendChild(vertical);
		root.appendChild(dimension);
		metadata.mergeTree(IIOMetadataFormatImpl.standardMetadataFormatName, root);
	}

	/** Hands the writer's progress on as PercentDoneMessages. */
	private static class ProgressListener implements IIOWriteProgressListener {
		private final Worker parent;

		ProgressListener(Worker parent) {
			this.parent = parent;
		}

		public void imageProgress(ImageWriter source, float percentageDone) {
			parent.sendStatus(new PercentDoneMessage(percentageDone / 100f));
			if (parent.checkTerminate()) {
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
