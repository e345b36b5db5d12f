/*
 * Groups printer settings, a monitor colour converter, and soft-proofing for both source images
 * and rendered images behind one interface.
 */
package onyx.core.source;

import java.awt.image.RenderedImage;

import onyx.core.printer.PrinterSettings;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.color.IColorToMonitorConvert;

public interface ISourceToolUtilities
{
	PrinterSettings getPrinterSettings();
	
	ISourceImage applySoftProof( ISourceImage image );
	
	RenderedImage applySoftProof( RenderedImage renderedImage );

	IColorToMonitorConvert getColorToMonitorConvert();
}
