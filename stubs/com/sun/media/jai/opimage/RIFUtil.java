// Stand-in for JAI opimage's RIFUtil: reads the image layout hint from rendering hints.
package com.sun.media.jai.opimage;

import java.awt.RenderingHints;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;

public class RIFUtil {

	public static ImageLayout getImageLayoutHint(RenderingHints renderHints) {
		return renderHints == null ? null : (ImageLayout) renderHints.get(JAI.KEY_IMAGE_LAYOUT);
	}
}
