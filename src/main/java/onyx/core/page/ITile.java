package onyx.core.page;

import java.awt.Point;

import onyx.core.source.Source;

/**
 * Defines a tile object in the composition.
 * 
 *
 */
public interface ITile extends IPlaceable
{
    /**
     * Return the source image associated with this tile.
     * @return the source image that this tile represents.
     */
    public Source getSource();
    
    /**
     * The selection state of the tile. If true, the tile is selected regardless
     * of the tile that is printing itself.
     * @param select
     */
    public void setSelected(boolean select);
    
    /**
     * Returns true if the tile is selected.
     * @return true if the tile is selected.
     */
    public boolean isSelected();
    
    /**
     * Return the content offset of the object.
     * @return the object offset.
     */
    public Point getOffset();
    
    /**
     * The request for a refresh. Some decorators would cause
     * certain types of markers or labels to be reevaluated. This
     * is used to trigger that default behavior.
     */
    public void refreshRequested();
}
