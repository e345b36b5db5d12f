/*
 * Mode whose isSupported always returns false; its name and parent media are passed to
 * AbstractMode.
 */
package onyx.queueagent.printer;

import onyx.printer.IMedia;
import onyx.printer.IMode.SupportedOperation;
import onyx.printer.impl.AbstractMode;

public class StubMode extends AbstractMode{

	public StubMode(String name, IMedia media) {
		super(name, media);
	}

	@Override
	public boolean isSupported(SupportedOperation supportedOperation) {
		return false;
	}

}
