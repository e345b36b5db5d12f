// Stand-in for JAI codec's ImageDecoderImpl: keeps the input stream and decode parameters for a decoder.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public abstract class ImageDecoderImpl implements ImageDecoder {

	protected SeekableStream input;
	protected ImageDecodeParam param;

	public ImageDecoderImpl(SeekableStream input, ImageDecodeParam param) {
		this.input = input;
		this.param = param;
	}

	public abstract RenderedImage decodeAsRenderedImage(int page) throws IOException;
}
