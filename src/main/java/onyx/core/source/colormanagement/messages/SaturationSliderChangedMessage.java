package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent when the saturation slider changes.
 */
public class SaturationSliderChangedMessage extends Message
{
    public static final MessageType MESSAGE_SLIDER_CHANGED = new MessageType(AboutTab.A_B_C_D(""));

    private int value;
    /**
     * SaturationSliderChangedMessage
     * @param value saturation slider value
     */
    public SaturationSliderChangedMessage(final int value)
    {
        super(SaturationSliderChangedMessage.MESSAGE_SLIDER_CHANGED);
        this.value = value;
    }
    /**
     * @return the saturation slider value
     */
    public int getValue()
    {
        return this.value;
    }
}
