package onyx.core.printer;

import javax.media.jai.PlanarImage;

import onyx.framework.utils.Resolution;

/**
 * An IFilePrinter is an object that can be printed to a file.
 *
 */
public interface IFilePrinter {
    public PlanarImage getPrintImage();
    public Resolution getPrintResolution();
}
