/*
 * Carries the printable item, a page-state listener and the print settings next to the name and
 * response kept by ServiceRequest. All three fields are final and set once in the constructor.
 */
package onyx.core.requests;

import onyx.core.page.messages.PageStateChangedListener;
import onyx.core.printer.IPrintable;
import onyx.framework.activeobject.IResponse;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.printer.PrintSettings;

/**
 * A service request for printer functions.
 */
public class PrintServiceRequest extends ServiceRequest
{
	public final IPrintable printable;
	public final PageStateChangedListener stateListener;	
	public final PrintSettings printSettings;

	public PrintServiceRequest(String name, IResponse response, IPrintable printable, PageStateChangedListener stateListener, PrintSettings printSettings)
	{
		super(name, response);
		
		this.printable = printable;
		this.stateListener = stateListener;
		this.printSettings = printSettings;
	}
}
