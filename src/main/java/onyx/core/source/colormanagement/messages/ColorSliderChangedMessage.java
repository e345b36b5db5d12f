package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent when the color slider changes.
 */
public class ColorSliderChangedMessage extends Message
{
    public static final MessageType MESSAGE_SLIDER_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

    private int value;
    /**
     * ColorSliderChangedMessage
     * @param value color value
     */
    public ColorSliderChangedMessage(final int value)
    {
        super(ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED);
        this.value = value;
    }
    /**
     * @return the color value
     */
    public int getValue()
    {
        return this.value;                    
    }
}
