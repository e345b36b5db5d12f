package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent when the brightness slider changes.
 */
public class BrightnessSliderChangedMessage extends Message
{
    public static final MessageType MESSAGE_SLIDER_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

    private int value;
    /**
     * BrightnessSliderChangedMessage
     * @param value brightness slider value
     */
    public BrightnessSliderChangedMessage(final int value)
    {
        super(BrightnessSliderChangedMessage.MESSAGE_SLIDER_CHANGED);
        this.value = value;
    }
    /**
     * @return the brightness slider value
     */
    public int getValue()
    {
        return this.value;
    }
}
