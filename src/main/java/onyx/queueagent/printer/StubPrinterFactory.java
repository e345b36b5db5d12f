/*
 * Printer factory that builds the printer as a BasicPrinter and its media groups, media and modes
 * as stub types whose isSupported checks return false. Each create call returns a new object
 * linked to the parent passed in.
 */
package onyx.queueagent.printer;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.impl.basic.BasicPrinter;
import onyx.repository.IPrinterFactory;

public class StubPrinterFactory implements IPrinterFactory {

	public StubPrinterFactory() {
	}

	@Override
	public IMedia createMedia(String name, IMediaGroup mediaGroup) {
		return new StubMedia(name, mediaGroup);
	}

	@Override
	public IMediaGroup createMediaGroup(String name, IPrinter printer) {
		return new StubMediaGroup(name, printer);
	}

	@Override
	public IMode createMode(String name, IMedia printerMedia) {
		return new StubMode(name, printerMedia);
	}

	@Override
	public IPrinter createPrinter(String name) {
		return new BasicPrinter(name);
	}
}
