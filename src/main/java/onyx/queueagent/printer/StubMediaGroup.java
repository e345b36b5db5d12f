/*
 * Media group that answers false for every supported operation; its name and owning printer are
 * passed to AbstractMediaGroup.
 */
package onyx.queueagent.printer;

import onyx.printer.IMediaGroup.SupportedOperation;
import onyx.printer.IPrinter;
import onyx.printer.impl.AbstractMediaGroup;

public class StubMediaGroup extends AbstractMediaGroup {

	public StubMediaGroup(String name, IPrinter printer) {
		super(name, printer);
	}

	@Override
	public boolean isSupported(SupportedOperation supportedOperation) {
		return false;
	}

}
