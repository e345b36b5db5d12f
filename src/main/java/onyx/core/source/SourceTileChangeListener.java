/*
 * Callback for tile changes, with a flag for structural change.
 */
package onyx.core.source;

public interface SourceTileChangeListener
{	
	public void sourceTileChanged(ISourceTile tile, boolean structureChanged);
}
