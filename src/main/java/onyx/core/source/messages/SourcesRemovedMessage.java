/*
 * A message carrying removed sources. The single-source constructor wraps the source in a new
 * Vector, while the collection constructor keeps the caller's collection without copying, so later
 * changes to it are visible to subscribers, and a null argument makes getSources return null.
 */
package onyx.core.source.messages;

import java.util.Collection;
import java.util.Vector;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISource;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class SourcesRemovedMessage extends Message {
    public static final MessageType MESSAGE_SOURCES_REMOVED
                        = new MessageType(AboutTab.A_B_C_D(""));

    private Collection<ISource> sources = null;

    public SourcesRemovedMessage(ISource source) {
		super(MESSAGE_SOURCES_REMOVED);
        sources = new Vector<ISource>();
        sources.add(source);
    }

    public SourcesRemovedMessage(Collection<ISource> sources) {
		super(MESSAGE_SOURCES_REMOVED);
        this.sources = sources;
    }

    public Collection<ISource> getSources() {
        return sources;
    }
}
