package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent when the mode changes.
 */
public class ModeChangedMessage extends Message
{
    public static final MessageType MESSAGE_MODE_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

    private int mode;
    /**
     * ModeChangedMessage
     * @param mode the new mode
     */
    public ModeChangedMessage(final int mode)
    {
        super(ModeChangedMessage.MESSAGE_MODE_CHANGED);
        this.mode = mode;
    }
    /**
     * @return the new mode
     */
    public int getMode()
    {
        return this.mode;
    }    
}
