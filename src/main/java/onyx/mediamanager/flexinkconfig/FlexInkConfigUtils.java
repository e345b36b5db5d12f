package onyx.mediamanager.flexinkconfig;

import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;

/****************************************************************************************************************
 * Native utility methods for the FlexInk configuration
 * 
 */

public class FlexInkConfigUtils 
    {
    private static final  String  NATIVE_LIBRARY   = "";

    //
    //  Registering the native Methods
    //
    static {

        if (DllLoader.load(MainMenuButtonInfo.A_B_C_D(""))) {
            try {
                RegisterNatives();
            } catch (Exception ex) {
                ErrorLog.getInstance().logError(ex.getMessage());
            }

        }
    }
    
    /******************************************************************************************
     * Register native methods 
     */
    private static native void RegisterNatives();
    
    /************************************************************************************************
     * Native function to print an ink channel swatch.
     * 
     * @param inkConfig			The name of the Ink Configuration defining the channel
     * @param printerName		The target printer
     * @param channelName		The name of the ink channel
     * @param description		A name for the swatch
     * @param mediaName			The media name
     * @param density			Density value for the ink channel being printed
     * @param scale				A viewing scale for each patch
     * @param copies			Number of copies to print
     * @param reverse			Reverse flag
     * @param mirror			Mirror flag
     * @param autoRotate		Automatic swatch rotation flag
     * @param rasterInfo		Raster information
     * @param calibrate			Calibration flag
     * @param docName			Name of the print job
     * 
     * @return	true if successful 
     */
	private static native boolean PrintInkChannelSwatch(String inkConfig, String printerName, 
			String channelName, String description, String mediaName, double density, 
			double scale, int copies, boolean reverse, boolean mirror, boolean autoRotate, 
			int rasterInfo, boolean calibrate, String docName);
	
	
    /************************************************************************************************
     * Print an ink channel swatch. Wraps the native method.
     * 
     * @param inkConfig			The name of the Ink Configuration defining the channel
     * @param printerName		The target printer
     * @param channelName		The name of the ink channel
     * @param description		A name for the swatch
     * @param mediaName			The media name
     * @param density			Density value for the ink channel being printed
     * @param scale				A viewing scale for each patch
     * @param copies			Number of copies to print
     * @param reverse			Reverse flag
     * @param mirror			Mirror flag
     * @param autoRotate		Automatic swatch rotation flag
     * @param rasterInfo		Raster information
     * @param calibrate			Calibration flag
     * @param docName			Name of the print job
     * 
     * @return	true if successful 
     */
	public static boolean SubmitInkChannelSwatch(String inkConfig, String printerName, 
			String channelName, String description, String mediaName, double density, 
			double scale, int copies, boolean reverse, boolean mirror, boolean autoRotate, 
			int rasterInfo, boolean calibrate, String docName)
		{
		return PrintInkChannelSwatch(inkConfig, printerName, channelName, description,
				mediaName, density, scale, copies, reverse, mirror, autoRotate, rasterInfo,
				calibrate, docName);
		}
	
    }
