/*
 * A message naming the source page whose data changed; PostscriptTool publishes it after changing
 * a page's print policy and subscribes to it to refresh its own controls.
 */
package onyx.core.source.messages;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class SourcePageDataChangedMessage extends Message {
    public static final MessageType MESSAGE_SOURCE_PAGE_DATA_CHANGED =
        new MessageType(AboutTab.A_B_C_D(""));

    private final ISourcePage sourcePage;

    public SourcePageDataChangedMessage(ISourcePage sourcePage) {
        super(MESSAGE_SOURCE_PAGE_DATA_CHANGED);
        this.sourcePage = sourcePage;
    }

    public ISourcePage getSourcePage() {
        return sourcePage;
    }
}
