/*
 * Receives a whole collection of source tiles in a single call.
 */
package onyx.core.source;

import java.util.Collection;

public interface ISourceTileAccepter
{
	public void setSourceTiles(Collection<ISourceTile> sourcetiles);
}
