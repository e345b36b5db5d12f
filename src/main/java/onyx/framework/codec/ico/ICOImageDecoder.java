/*
 * Decoder that turns page 0 of an ICO stream into an ICOImage; any other page number raises an
 * IOException.
 */
package onyx.framework.codec.ico;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.IOException;

import unnamed.Listener;

public class ICOImageDecoder extends ImageDecoderImpl {

	public ICOImageDecoder(SeekableStream input, ImageDecodeParam param) {
		super(input, param);
	}

	public RenderedImage decodeAsRenderedImage(int page) throws IOException {

		// Only page 0 exists because ICOImage exposes just the first icon.
		if (page != 0) {
			throw new IOException(Listener.A_B_C_D(""));
		}

		return new ICOImage(super.input);
	}

}
