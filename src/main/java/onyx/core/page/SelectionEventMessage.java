/*
 * A message carrying the collection of selected sources, tagged with a fixed message type that
 * receivers can match. The collection is stored and returned as the same reference that was given.
 */
package onyx.core.page;

import java.util.Collection;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISource;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class SelectionEventMessage extends Message {

    public static final MessageType MESSAGE_SELECTION_EVENT = new MessageType(AboutTab.A_B_C_D("pp||+gjvn({kli!]v~xqa}zz^p\u0080viQ|mTAFG"));

    private Collection<ISource> sources = null;

    public SelectionEventMessage(Collection<ISource> sources){
        super(MESSAGE_SELECTION_EVENT);
        this.sources = sources;
    }

    public Collection<ISource> getSelectedSources(){
        return sources;
    }

}
