/*
 * Media whose isSupported returns false for every operation; its name and media group are handed
 * to AbstractMedia.
 */
package onyx.queueagent.printer;

import onyx.printer.IMedia.SupportedOperation;
import onyx.printer.IMediaGroup;
import onyx.printer.impl.AbstractMedia;

public class StubMedia extends AbstractMedia {

	public StubMedia(String name, IMediaGroup mediaGroup) {
		super(name, mediaGroup);
	}

	@Override
	public boolean isSupported(SupportedOperation supportedOperation) {
		return false;
	}

}
