package onyx.core.printer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.core.admin.AboutTab;
import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.BarrierResponse;
import onyx.framework.activeobject.IResponse;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

/**
 * Prints through the Java print system on the printer chosen in the system print dialog
 */
public class SystemPrintThread implements IPrintService
{
	private static class ImagePrintable implements Printable
	{
		private final IPrintable printable;
		// set from the preparation callback thread and polled by print()
		private volatile boolean prepared = false;

		/**
		 * ImagePrintable is an IPrintable decorator for implementing the Java print system's Printable interface
		 * 
		 * @param printable what to decorate
		 */
		public ImagePrintable(IPrintable printable)
		{
			this.printable = printable;
		}

		/**
		 * Callback by the java.awt print system to generate a page
		 * 
		 * @param g Graphics to use
		 * @param pf information on what page to generate
		 * @param page which page to generate
		 * @return PAGE_EXISTS if the page was drawn, otherwise NO_SUCH_PAGE
		 * @throws PrinterException Java.awt printer specific exception
		 */
		public int print(Graphics g, PageFormat pf, int page) throws PrinterException
		{
			if (printable == null || page > 0) {
				return Printable.NO_SUCH_PAGE;
			}

			BarrierResponse callbackResponse = new BarrierResponse(AboutTab.A_B_C_D(""),
					new IResponse() {
						public void respond()
						{
							prepared = true;
						}				
					}, 1);

			printable.prepareToSendScanlines(null, callbackResponse);

			while (!prepared) {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					return Printable.NO_SUCH_PAGE;
				}
			}

			Resolution destRes = new Resolution(72.0, 72.0);
			Resolution srcRes = printable.getPrintResolution();

			CacheManager.createCache(AboutTab.A_B_C_D(""), 134217728L);
			PlanarImage printImage = JAICreator.createScaleOp(printable.getPrintImage(), srcRes, destRes, new InterpolationNearest(), CacheManager.getCacheHint(AboutTab.A_B_C_D("")));

			if (printImage.getWidth() > pf.getImageableWidth() || printImage.getHeight() > pf.getImageableHeight()) {
				printImage = JAICreator.createCropOp(printImage, printImage.getMinX(), printImage.getMinY(), (int) Math.floor(pf.getImageableWidth()), (int) Math.floor(pf.getImageableHeight()), null);
			}

			RenderedOp img = JAICreator.convertToRGB(printImage, null);

			int left = destRes.mm2PixelsX(UnitConvert.inches2mm(pf.getImageableX() / 72d));
			int top = destRes.mm2PixelsY(UnitConvert.inches2mm(pf.getImageableY() / 72d));

			AffineTransform transform = AffineTransform.getTranslateInstance(left, top);

			((Graphics2D) g).drawRenderedImage(img, transform);

			return Printable.PAGE_EXISTS;
		}
	}

	static {
		AnnotatorDescriptor.initialize();
	}

	public void cancelService()
	{

	}

	/**
	 * Runs the print job on a new thread
	 * 
	 * @param request request object containing the printable and print parameters
	 */
	public void doService(final PrintServiceRequest request)
	{
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				// Create a printer job
				PrinterJob job = PrinterJob.getPrinterJob();

				// Ask user which printer and settings
				if (job.printDialog() == false) {
					// User has canceled, return
					return;
				}

				// Set default page parameters
				job.defaultPage();

				// Create the ImagePrintable decorator
				job.setPrintable(new ImagePrintable(request.printable));

				// Try to print
				try {
					job.print();
					if (request.stateListener != null) {
						request.stateListener.finishState(true, AboutTab.A_B_C_D(""));
					}
				} catch (PrinterException e) {
					if (request.stateListener != null) {
						request.stateListener.finishState(false, AboutTab.A_B_C_D(""));
					}
					return;
				} finally {
					final IResponse callbackResponse = ((ServiceRequest) request).getResponse();
					if (callbackResponse != null) {
						callbackResponse.respond();
						request.printSettings.setCompletedPercent(100.0);
					}
				}
				return;
			}
		});
		t.start();
	}
}
