/*
 * Centers each tile on its own page: the n-th tile from the container goes on page n, centered in
 * that page's first placement area, and placeAll always returns true.
 */
package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

public class CenterVerticalPlacementStrategy
  extends BasicPlacement
  implements IPlacementStrategy
{
  public boolean placeAll(IPlacementContainer target){
    ArrayList<IPlacementTile> tiles = target.getAllPlacementTiles();
    for( int n=0; n<tiles.size(); n++ ){
      Rectangle r = target.getPlacementArea(n).get(0);
      IPlacementTile tile = tiles.get(n);
      Dimension size = tile.getSize();
      // Example: an area at x=10 with width 100 and a tile of width 41 gives x = 10 + 59/2 = 39; a
      // tile wider than the area gets a negative offset and overhangs both sides.
      int x = r.x + (r.width - size.width) / 2;
      int y = r.y + (r.height - size.height) / 2;
      target.setTilePlacement( tile, new PlacementLocation(n, new Point(x,y)) );
    }
  	return true;
  }
}
