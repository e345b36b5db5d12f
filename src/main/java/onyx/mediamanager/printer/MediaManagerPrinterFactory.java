/*
 * Builds the printer model from workflow subclasses: each creation hook returns the Workflow
 * variant of printer, media group, media or mode. The Workflow classes' getParent methods cast
 * their owners to these subtypes, so owners built some other way would fail those casts.
 */
package onyx.mediamanager.printer;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.impl.basic.BasicPrinterFactory;

public class MediaManagerPrinterFactory extends BasicPrinterFactory {
	@Override
	public IPrinter createPrinter (String name) {
		return new WorkflowPrinter(name);
	}

	@Override
	public IMediaGroup createMediaGroup (String name, IPrinter printer) {
		return new WorkflowMediaGroup(name, printer);
	}

	@Override
	public IMedia createMedia (String name, IMediaGroup mediaGroup) {
		return new WorkflowMedia(name, mediaGroup);
	}

	@Override
	public IMode createMode (String name, IMedia media) {
		return new WorkflowMode(name, media);
	}
}
