// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (gone from the JDK).
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

	void encode(BufferedImage bi) throws IOException;
}
