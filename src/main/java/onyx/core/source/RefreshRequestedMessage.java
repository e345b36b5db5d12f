package onyx.core.source;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Asks for the previews of all sources or of the selected ones to be made again.
 */
public class RefreshRequestedMessage extends Message
{
	/**
	 * This is one shared type that receivers match this message by.
	 */
	public static final MessageType MESSAGE_REFRESH_REQUESTED = new MessageType(AboutTab.A_B_C_D(""));

	public enum RefreshType
	{
		ALL, SELECTED
	}

	private final RefreshType refreshType;

	public RefreshRequestedMessage(RefreshType refreshType)
	{
		super(MESSAGE_REFRESH_REQUESTED);
		// refreshType is stored unchecked and may be null.
		this.refreshType = refreshType;
	}

	public RefreshType getRefreshType()
	{
		return refreshType;
	}
}
