// Stand-in for JAI's WritableRectIter: a RectIter that also sets pixels.
package javax.media.jai.iterator;

public interface WritableRectIter extends RectIter {

	void setPixel(int[] array);

	void setPixel(float[] array);
}
