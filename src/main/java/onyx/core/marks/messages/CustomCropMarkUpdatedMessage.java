package onyx.core.marks.messages;

import onyx.core.admin.AboutTab;
import onyx.core.marks.ISourceMarkFactory;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Stores a <code>CustomCropMarkUpdatedMessage</code> containing a <code>SourceMarkFactory</code> that 
 * represents a custom crop mark that was updated by the user.
 * 
 * @see ISourceMarkFactory
 */
public class CustomCropMarkUpdatedMessage extends Message
{
    public static final MessageType CUSTOM_CROP_MARK_UPDATED = new MessageType(AboutTab.A_B_C_D(""));
    
    private final ISourceMarkFactory mark;
    
    /**
     * Creates the <code>CustomCropMarkUpdatedMessage</code> for delivery to each listener that needs to know that a 
     * <code>SourceMarkFactory</code>, representing a custom crop mark that was previously selected by that given
     * listener, has been updated by the user.
     * 
     * @param mark The <code>SourceMarkFactory</code> that the user updated.
     * 
     * @see ISourceMarkFactory
     */
    public CustomCropMarkUpdatedMessage(ISourceMarkFactory mark)
    {
        super(CUSTOM_CROP_MARK_UPDATED);
        this.mark = mark;
    }
    
    /**
     * Returns the <code>SourceMarkFactory</code> that the user updated.
     * 
     * @return The <code>SourceMarkFactory</code> that the user updated.
     * 
     * @see ISourceMarkFactory
     */
    public ISourceMarkFactory getUpdatedMark()
    {
        return mark;
    }
}
