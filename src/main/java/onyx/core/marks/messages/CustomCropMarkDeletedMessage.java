package onyx.core.marks.messages;

import onyx.core.admin.AboutTab;
import onyx.core.marks.ISourceMarkFactory;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Stores a <code>CustomCropMarkDeletedMessage</code> containing a <code>SourceMarkFactory</code> that 
 * represents a custom crop mark that was deleted by the user.
 * 
 * @see ISourceMarkFactory
 */
public class CustomCropMarkDeletedMessage extends Message
{
    public static final MessageType CUSTOM_CROP_MARK_DELETED = new MessageType(AboutTab.A_B_C_D(""));
    
    private final ISourceMarkFactory mark;
    
    /**
     * Creates the <code>CustomCropMarkDeletedMessage</code> for delivery to each listener that needs to know that a 
     * <code>SourceMarkFactory</code>, representing a custom crop mark that was previously selected by that given
     * listener, has been deleted by the user.
     * 
     * @param mark The <code>SourceMarkFactory</code> that the user deleted.
     * 
     * @see ISourceMarkFactory
     */
    public CustomCropMarkDeletedMessage(ISourceMarkFactory mark)
    {
        super(CUSTOM_CROP_MARK_DELETED);
        this.mark = mark;
    }
    
    /**
     * Returns the <code>SourceMarkFactory</code> that the user deleted.
     * 
     * @return The <code>SourceMarkFactory</code> that the user deleted.
     * 
     * @see ISourceMarkFactory
     */
    public ISourceMarkFactory getDeletedMark()
    {
        return mark;
    }
}
