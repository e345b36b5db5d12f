// Stand-in for JAI codec's ImageDecoder interface.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {

	RenderedImage decodeAsRenderedImage(int page) throws IOException;
}
