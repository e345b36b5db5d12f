package onyx.framework.utils;

/**
 * Source of raw TIFF tag values used by TiffUtils to work out image dimensions, resolution and
 * color space. Resolution getters return a numerator/denominator pair, or null when the tag is
 * absent.
 */
public interface TiffInfoProvider {

	/**
	 * Get the width of the image.
	 * 
	 * @return the width of the image.
	 */
	public int getImageWidth();
	
	/**
	 * Get the height of the image.
	 * 
	 * @return the height of the image.
	 */
	public int getImageHeight();
	
	/**
	 * Return Tiff bits per sample.
	 * 
	 * @return Tiff bits per sample.
	 */
	public int getTIFFBitsPerSample();

	/**
	 * Return Tiff photometric interpretation.
	 * 
	 * @return Tiff photometric interpretation.
	 */
	public int getTIFFPhotometric();

	/**
	 * Return Tiff samples per pixel.
	 * 
	 * @return Tiff samples per pixel.
	 */
	public int getTIFFSamplesPerPixel();

	/**
	 * Return the TIFF InkSet tag.
	 * 
	 * @return the TIFF InkSet tag.
	 */
	public int getTIFFInkSet();

	/**
	 * Return the TIFF InkNames tag.
	 * 
	 * @return the TIFF InkNames tag.
	 */
	public String[] getTIFFInkNames();
	
	/**
	 * Return the TIFF resolution unit.
	 * 
	 * @return the TIFF resolution unit.
	 */
	public int getTIFFUnits();

	/**
	 * Return the horizontal resolution tag.
	 * 
	 * @return the horizontal resolution tag.
	 */
	public int[] getResolutionX();

	/**
	 * Return the vertical resolution tag.
	 * 
	 * @return the vertical resolution tag.
	 */
	public int[] getResolutionY();

}
