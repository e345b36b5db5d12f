package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent when the contrast slider changes.
 */
public class ContrastSliderChangedMessage extends Message
{
    public static final MessageType MESSAGE_SLIDER_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

    private int value;
    /**
     * ContrastSliderChangedMessage
     * @param value contrast slider value
     */
    public ContrastSliderChangedMessage(final int value)
    {
        super(ContrastSliderChangedMessage.MESSAGE_SLIDER_CHANGED);
        this.value = value;
    }
    /**
     * @return the contrast slider value
     */
    public int getValue()
    {
        return this.value;
    }
}
