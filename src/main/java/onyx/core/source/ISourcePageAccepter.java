/*
 * Receives a whole collection of source pages in a single call.
 */
package onyx.core.source;

import java.util.Collection;

public interface ISourcePageAccepter
{
	public void setSourcePages(Collection<ISourcePage> sourcepages);
}
