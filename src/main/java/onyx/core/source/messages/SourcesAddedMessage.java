/*
 * A message carrying the added sources in its own LinkedList. The single-source constructor wraps
 * one element, and the collection constructor copies the given collection, so later changes to the
 * caller's collection don't show through; getSources returns the internal list itself.
 */
package onyx.core.source.messages;

import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISource;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class SourcesAddedMessage extends Message {
    public static final MessageType MESSAGE_SOURCES_ADDED =
        new MessageType(AboutTab.A_B_C_D(""));

    private final LinkedList<ISource> sources;

    public SourcesAddedMessage(ISource src) {
        super(MESSAGE_SOURCES_ADDED);
        this.sources = new LinkedList<ISource>();
        sources.add(src);
    }

    public SourcesAddedMessage(Collection<ISource> sources) {
        super(MESSAGE_SOURCES_ADDED);
        // A null collection makes the LinkedList copy constructor throw NullPointerException.
        this.sources = new LinkedList<ISource>(sources);
    }

    public Collection<ISource> getSources() {
        return sources;
    }
}
