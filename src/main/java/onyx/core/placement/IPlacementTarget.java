package onyx.core.placement;

import java.awt.Rectangle;

import onyx.core.printer.PrinterSettings;
import onyx.core.source.ISource;

/**
 * Returns information used to place pages.
 * 
 */
public interface IPlacementTarget
{
  public PrinterSettings getPrinterSettings();
  
  /**
   * Get a Rectangle with with width and height defining maximum possible
   * area, and x,y dictating where this created area does not include the
   * border space.
   */
  public Rectangle getPlacementAreaForPage(int page);
  
  /**
   * Get the magnification used for the placementTarget.
   */
  public double getZoom();
  
	/**
	 * Notifies the target that the source has sufficient data
	 * for placement.
	 * @param source
	 */
	public void sourcePagesLoaded(ISource source);
}
