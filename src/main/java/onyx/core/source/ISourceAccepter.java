/*
 * Receives a whole collection of sources in a single call.
 */
package onyx.core.source;

import java.util.Collection;

public interface ISourceAccepter
{
	public void setSources(Collection<ISource> sources);
}
