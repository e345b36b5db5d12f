package onyx.core.printer;

import onyx.framework.activeobject.IResponse;

/**
 * An IScanlineProvider is an object that provides scanlines for printing.
 *
 */
public interface IScanlineProvider {
    public void requestScanline(IScanline scan);
    public void prepareToSendScanlines(IPrintDataSender ds, IResponse response);
    public int getTotal();
    public int getScanlineSize();
}
