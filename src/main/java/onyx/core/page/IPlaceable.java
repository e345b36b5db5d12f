package onyx.core.page;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.framework.activeobject.IResponse;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.utils.Resolution;

/**
 * Every object that needs to be placed within the confines of the page implements this class.
 * An object has a size, transform, scanline and rip source.
 * 
 *
 */
public interface IPlaceable extends IVisualProxyProvider
{
    /**
     * Return the cutting data for this object.
     * @return the cut file info.
     */
    public CutFile getCutData();
    
    /**
     * Get the size of the current object. Taking into account the scale factor.
     * @return the size of the object given the scale factor.
     */
    public Dimension getSize();
    
    /**
     * Return the scanline for this placeable object.
     * @param y the y pixel location of the scanline.
     * @param deviceRes the resolution of the scanline.
     * @param data the buffer to fill with the scaled data.
     * @return the filled buffer.
     */
    public byte[] getScanLine(int y, Resolution deviceRes, byte[] data);
    
    /**
     * Initialize the next set of scanlines.
     * @param pixels the maximum size of the buffer needed for the data.
     * @param deviceRes the device resolution
     */
    public void initScanlines(int pixels, Resolution deviceRes);
    
    /**
     * Set the 1D zoom for the object.
     * @param zoom
     */
    public void setZoom(double zoom);
    
    /**
     * Get 1D zoom.
     * @return the 1D zoom.
     */
    public double getZoom();
    
    /**
     * Prepare the object for printing. The response should return true
     * if the mapped resources are initialized.
     * @param response
     */
    public void prepareToPrint(IResponse response);
    
    /**
     * Free up any processing resources needed only needed for printing
     */
    public void finishPrint();
}
