// Stand-in for JAI's RasterFormatTag: the format id (here: the data type to access in) that a
// RasterAccessor reads a raster with.
package javax.media.jai;

import java.awt.image.SampleModel;

public final class RasterFormatTag {

	private final int formatTagID;

	public RasterFormatTag(SampleModel sampleModel, int formatTagID) {
		// The sample model is ignored here; JAI's tag takes band offsets and strides from it.
		this.formatTagID = formatTagID;
	}

	public int getFormatTagID() {
		return formatTagID;
	}
}
