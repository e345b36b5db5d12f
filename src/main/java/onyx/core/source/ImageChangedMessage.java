/*
 * Tells messenger listeners that a source's image has changed, carrying the source and a flag for
 * whether its size changed too.
 */
package onyx.core.source;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class ImageChangedMessage extends Message
{
	/**
	 * One shared message type, created once, marks every message built by either constructor.
	 */
	public static final MessageType MESSAGE_IMAGE_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

	public final Source source;
	public final boolean sizeChanged;

	public ImageChangedMessage(Source source)
	{
		super(MESSAGE_IMAGE_CHANGED);

		this.source = source;
		// The single-argument form always reports no size change.
		this.sizeChanged = false;
	}

	public ImageChangedMessage(Source source, boolean sizeChanged)
	{
		super(MESSAGE_IMAGE_CHANGED);

		this.source = source;
		this.sizeChanged = sizeChanged;
	}
}
