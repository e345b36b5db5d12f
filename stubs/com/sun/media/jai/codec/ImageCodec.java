// Stand-in for JAI codec's ImageCodec: the base of an image format's codec (encoder and decoder maker).
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ImageCodec {

	protected ImageCodec() {
	}

	public abstract String getFormatName();

	public int getNumHeaderBytes() {
		return 0;
	}

	public boolean isFormatRecognized(byte[] header) {
		return false;
	}

	protected abstract Class getEncodeParamClass();

	protected abstract Class getDecodeParamClass();

	protected abstract ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param);

	public abstract boolean canEncodeImage(RenderedImage im, ImageEncodeParam param);

	protected ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param) {
		return createImageDecoder(new ForwardSeekableStream(src), param);
	}

	protected abstract ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param);
}
