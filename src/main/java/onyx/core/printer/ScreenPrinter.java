package onyx.core.printer;

import java.awt.Dimension;

import onyx.core.admin.AboutTab;
import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.IResponse;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.utils.ImageUtil;

public class ScreenPrinter implements IPrintService
{
	public void cancelService()
	{
		// nop
	}

	/**
	 * Shows the printable's image in a window once its scanlines are prepared.
	 * 
	 * @param request print request containing the printable and parameters
	 */
	public void doService(final PrintServiceRequest request)
	{
		request.printable.prepareToSendScanlines(null, new IResponse()
		{
			public void respond()
			{
				ImageUtil.displayImage(request.printable.getPrintImage(),AboutTab.A_B_C_D(""), new Dimension(500, 500));
				final IResponse callbackResponse = ((ServiceRequest) request).getResponse();
				if (callbackResponse != null) {
					callbackResponse.respond();
				}
			}
		});
	}
}
