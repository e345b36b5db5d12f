package onyx.core.source.colormanagement;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

/**
 * Native color conversion utilities.
 */    
public class NativeColorUtils 
{
	private static final String NATIVE_LIBRARY = "";
	static
	{
		if (DllLoader.load(AboutTab.A_B_C_D(NATIVE_LIBRARY)))
			{
				try
				{	
					RegisterNatives();
				}
				catch(Exception e)
				{
					ErrorLog.getInstance().logError(e.getMessage());
				}
			}
	}
	
	private static native void RegisterNatives();	

    private static native int[] XformLabToRGB(double l, double a, double b);

    private static native int[] LabTosRGB(double l, double a, double b);

    private static native int[] LabToRGB(double l, double a, double b);

    private static native double[] RGBToLab(int red, int green, int blue);
    
    /**
     * Converts Lab values to sRGB values
     *
     * @param	l	l component
     * @param	a	a component
     * @param	b	b component
     * @return	r, g, b sRGB values
     */
    public static int[] convertLabTosRGB(double l, double a, double b)
	{
		return LabTosRGB(l, a, b);
	}

    /**
     * Converts Lab values to RGB values
     *
     * @param	l	l component
     * @param	a	a component
     * @param	b	b component
     * @return	r, g, b RGB values
     */
    public static int[] convertLabToRGB(double l, double a, double b)
	{
		return LabToRGB(l, a, b);
	}

    /**
     * Converts RGB values to Lab values
     *
     * @param	r	red RGB component
     * @param	g	green RGB component
     * @param	b	blue RGB component
     * @return	l, a, b Lab values
     */
    public static double[] convertRGBToLab(int r, int g, int b)
	{
		return RGBToLab(r, g, b);
	}

    /**
     * Converts Lab values to RGB values using a transform
     *
     * @param	l	l component
     * @param	a	a component
     * @param	b	b component
     * @return	r, g, b RGB values
     */
    public static int[] convertLabToRGBwithXform(double l, double a, double b)
	{  
	    	return XformLabToRGB(l, a, b);
	}

}
