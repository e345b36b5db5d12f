// Stand-in for JAI codec's ImageEncoder interface.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {

	void encode(RenderedImage im) throws IOException;
}
