/*
 * Builds each level of the printer hierarchy from the Basic implementations, passing the label and
 * parent straight to the matching constructor.
 */
package onyx.preflight.printer;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.impl.basic.BasicMedia;
import onyx.printer.impl.basic.BasicMediaGroup;
import onyx.printer.impl.basic.BasicMode;
import onyx.printer.impl.basic.BasicPrinter;
import onyx.repository.IPrinterFactory;

/**
 * Implementation of {@link IPrinterFactory} that just returns standard
 * basic implementations of printers, media groups, media, and modes.
 */
public class StubPrinterFactory implements IPrinterFactory
{
    @Override
    public IMedia createMedia(String label, IMediaGroup parent)
    {
        // Media sits under a media group, one level below the printer.
        return new BasicMedia(label, parent);
    }

    @Override
    public IMediaGroup createMediaGroup(String label, IPrinter parent)
    {
        return new BasicMediaGroup(label, parent);
    }

    @Override
    public IMode createMode(String label, IMedia parent)
    {
        // Modes are the lowest level, each created under a media.
        return new BasicMode(label, parent);
    }

    /**
     * Printers are the root of the hierarchy, so only a label is taken and no parent.
     */
    @Override
    public IPrinter createPrinter(String label)
    {
        return new BasicPrinter(label);
    }
}
