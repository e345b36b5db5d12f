package onyx.framework.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IStatusMessage;
import onyx.framework.utils.ImageDimension;

/**
 * Printing to a file: the image is stored as a TIFF, the listener hears the progress and then
 * that the store finished. (Resolution can't be made without a screen, so no resolution is set.)
 */
public class ImageStoreTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Stores the image and gives back what the listener heard, up to the last message. */
	private static List<IStatusMessage> store(BufferedImage image, File file) throws InterruptedException {
		// The listener may add messages from another thread while the test thread reads the list
		// after the latch, so a thread-safe list is used.
		final List<IStatusMessage> heard = new CopyOnWriteArrayList<IStatusMessage>();
		final CountDownLatch end = new CountDownLatch(1);
		IStatusListener listener = new IStatusListener() {
			public void receiveStatus(IStatusMessage message) {
				heard.add(message);
				// The first message that is not progress is taken as the end and releases the
				// wait.
				if (!(message instanceof ImageStore.PercentDoneMessage)) {
					end.countDown();
				}
			}
		};
		ImageDimension dim = new ImageDimension(null, new Dimension(image.getWidth(), image.getHeight()));
		new ImageStore(image, dim, file, new IStatusListener[] { listener });
		// Fails the test if no end message comes within 20 seconds.
		assertTrue(end.await(20, TimeUnit.SECONDS));
		return heard;
	}

	@Test
	public void storesATiffAndReportsTheEnd() throws Exception {
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_3BYTE_BGR);
		// One coloured pixel checks that colours survive the round trip through the TIFF file.
		image.setRGB(3, 4, 0x112233);
		File file = new File(folder.getRoot(), "print.tif");
		List<IStatusMessage> heard = store(image, file);
		IStatusMessage last = heard.get(heard.size() - 1);
		assertTrue(last.getStatusMessage(), last instanceof ImageStore.StoreFinishedMessage);
		// Progress is reported before the end message.
		assertTrue(heard.get(0) instanceof ImageStore.PercentDoneMessage);
		BufferedImage back = ImageIO.read(file);
		assertEquals(20, back.getWidth());
		assertEquals(0x112233, back.getRGB(3, 4) & 0xffffff);
	}

	@Test
	public void aFileThatCannotBeWrittenIsReportedAsFailed() throws Exception {
		// The parent folder does not exist, so the write fails. The failure must still come as the
		// last message, which also ends the wait.
		File file = new File(new File(folder.getRoot(), "no such folder"), "print.tif");
		List<IStatusMessage> heard = store(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY), file);
		assertTrue(heard.get(heard.size() - 1) instanceof ImageStore.StoreFailedMessage);
	}
}
