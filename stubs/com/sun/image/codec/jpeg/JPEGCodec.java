// Stand-in for com.sun.image.codec.jpeg.JPEGCodec (gone from the JDK): JPEG encoders and decoders made
// with javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageDecoder createJPEGDecoder(final InputStream src) {
		return new JPEGImageDecoder() {
			public BufferedImage decodeAsBufferedImage() throws IOException {
				// ImageIO.read takes any format it has a reader for, so PNG or GIF also decodes
				// here, unlike the JPEG-only Sun codec.
				BufferedImage image = ImageIO.read(src);
				if (image == null) {
					throw new IOException("not a JPEG stream");
				}
				return image;
			}
		};
	}

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage bi) throws IOException {
				BufferedImage rgb = bi;
				if (bi.getColorModel().hasAlpha() || bi.getType() == BufferedImage.TYPE_CUSTOM) {
					rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
					rgb.createGraphics().drawImage(bi, 0, 0, null);
				}
				if (!ImageIO.write(rgb, "jpeg", dest)) {
					throw new IOException("no JPEG writer");
				}
			}
		};
	}
}
