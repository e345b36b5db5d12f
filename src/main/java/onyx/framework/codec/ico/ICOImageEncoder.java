/*
 * Encoder created by ICOCodec for ICO output; its constructor guarantees a non-null param by
 * installing a default ICOEncodeParam.
 */
package onyx.framework.codec.ico;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoderImpl;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

public class ICOImageEncoder extends ImageEncoderImpl {

	public ICOImageEncoder(OutputStream output, ImageEncodeParam params) {
		super(output, params);
		if (param == null)
			param = new ICOEncodeParam();
	}

	public void encode(RenderedImage im) throws IOException {

	}

}
