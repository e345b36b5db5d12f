// Stand-in for JAI's Histogram: per-band bin counts (the stand-in operations make none).
package javax.media.jai;

public class Histogram implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private final int[][] bins = new int[0][];

	public int getNumBands() {
		return bins.length;
	}

	public int getNumBins(int band) {
		return bins[band].length;
	}

	public int getBinSize(int band, int bin) {
		return bins[band][bin];
	}
}
