// Stand-in for JAI's RectIter: walks the pixels of a rectangle line by line.
package javax.media.jai.iterator;

public interface RectIter {

	void startLines();

	boolean finishedLines();

	boolean nextLineDone();

	void startPixels();

	boolean finishedPixels();

	boolean nextPixelDone();

	int[] getPixel(int[] array);

	float[] getPixel(float[] array);
}
