/*
 * Adds a file path to a print request. One constructor copies the name, response, printable,
 * listener and settings from an existing request, and the other takes each value directly.
 */
package onyx.core.requests;

import onyx.core.page.messages.PageStateChangedListener;
import onyx.core.printer.IPrintable;
import onyx.framework.activeobject.IResponse;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.printer.PrintSettings;

/**
 * A Printer Service request for a file.
 */
public class FilePrintServiceRequest extends PrintServiceRequest
{
	public final String path;

	public FilePrintServiceRequest(PrintServiceRequest request, String path)
	{
		// The casts reach getName and getResponse through the ServiceRequest type. The new request
		// holds the same objects as the original, not copies.
		super(((ServiceRequest) request).getName(), ((ServiceRequest) request).getResponse(), request.printable, request.stateListener, request.printSettings);
		this.path = path;
	}

	public FilePrintServiceRequest(String name, IResponse response, IPrintable printable, String path, PageStateChangedListener stateListener, PrintSettings printSettings)
	{
		super(name, response, printable, stateListener, printSettings);
		this.path = path;
	}
}
