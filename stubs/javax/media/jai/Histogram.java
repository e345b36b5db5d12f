// Stand-in for JAI's Histogram: per-band bin counts over a value range.
package javax.media.jai;

public class Histogram implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private final int[] numBins;
	private final double[] lowValue;
	private final double[] highValue;
	private final int[][] bins;

	public Histogram(int[] numBins, double[] lowValue, double[] highValue) {
		this.numBins = numBins.clone();
		this.lowValue = lowValue.clone();
		this.highValue = highValue.clone();
		bins = new int[numBins.length][];
		for (int i = 0; i < numBins.length; i++) {
			bins[i] = new int[numBins[i]];
		}
	}

	public int getNumBands() {
		return bins.length;
	}

	public int getNumBins(int band) {
		return numBins[band];
	}

	public int getBinSize(int band, int bin) {
		return bins[band][bin];
	}
}
