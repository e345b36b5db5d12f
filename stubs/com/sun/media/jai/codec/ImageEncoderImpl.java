// Stand-in for JAI codec's ImageEncoderImpl: keeps the output stream and encode parameters for an encoder.
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageEncoderImpl implements ImageEncoder {

	protected OutputStream output;
	protected ImageEncodeParam param;

	public ImageEncoderImpl(OutputStream output, ImageEncodeParam param) {
		this.output = output;
		this.param = param;
	}
}
