package onyx.core.source.colormanagement;

/**
 * This is the information needed to encapusulaate all the correction elements
 * of a single correction.
 */
public class CorrectionData {

 /**
  *  These are the live correction values.  The constants actually change
  *  as a result of the user modifying their values and then they are passed
  *  back into each algorithm for use in correcting/coloring the image data.
  */
	public int dRed, dGreen, dBlue;
	public int dContrast, dSaturation, dBrightness;

public CorrectionData() {
	super();
	dRed = dGreen = dBlue = dContrast = dSaturation = dBrightness = 0;
}

public void reset() {
	dRed = dGreen = dBlue = dContrast = dSaturation = dBrightness = 0;
}


} // end of CorrectionData
