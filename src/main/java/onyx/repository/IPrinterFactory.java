/*
 * Creates printer model objects by name, each under the object passed as its parent: media groups
 * under a printer, media under a media group, and modes under a media.
 */
package onyx.repository;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

public
interface IPrinterFactory {

    public
    IPrinter createPrinter(String name);

    public
    IMediaGroup createMediaGroup(String name,
                                 IPrinter parent);

    public
    IMedia createMedia(String name,
                       IMediaGroup parent);

    public
    IMode createMode(String name,
                     IMedia parent);

}
