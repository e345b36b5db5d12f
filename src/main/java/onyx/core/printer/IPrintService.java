package onyx.core.printer;

import onyx.core.requests.PrintServiceRequest;

/**
 * An IPrintService is an object that can do print services.
 *
 */
public interface IPrintService {
    public void doService(PrintServiceRequest request);
    public void cancelService();
}
