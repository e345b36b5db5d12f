package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent when the hue slider changes.
 */
public class HueSliderChangedMessage extends Message
{
    public static final MessageType MESSAGE_SLIDER_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

    private int value;
    /**
     * HueSliderChangedMessage
     * @param value hue value
     */
    public HueSliderChangedMessage(final int value)
    {
        super(HueSliderChangedMessage.MESSAGE_SLIDER_CHANGED);
        this.value = value;
    }
    /**
     * @return the hue value
     */
    public int getValue()
    {
        return this.value;
    }
}
