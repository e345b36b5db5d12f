package onyx.core.placement;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourceTile;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.utils.ErrorLog;

/**
 * Very basic strategy. It simply takes the tile locations and tries
 * to place them in the same spot. Tiles that cannot be placed there are
 * placed on the first page where they fit.
 * 
 */
@LanguageResourceKey("core/page")
public class NudgePlacementStrategy
  extends BasicPlacement
  implements IPlacementStrategy
{
  public boolean placeAll(IPlacementContainer target)
  {
    // Number of pages to process
    int numberOfPages = target.getMaxPage()+1;
    
    // cycle through each page
    for( int page=0; page<numberOfPages; page++ ){
      ArrayList<IPlacementTile> pageTileList = new ArrayList<IPlacementTile>();
      
      for( IPlacementTile tile : target.getAllPlacementTiles(page) )
        pageTileList.add( tile );
      
      HashMap<IPlacementTile, PlacementLocation> memento = new HashMap<IPlacementTile, PlacementLocation>();
      
      Collections.sort(pageTileList, new PositionComparator());
      
      // Remove and save positions
      for( IPlacementTile tile : pageTileList ){
        memento.put(tile, tile.getPlacement());
        target.removePlacementTile(tile);
      }
      
      // Put them back in the order they were before
      ArrayList<IPlacementTile> backupList = new ArrayList<IPlacementTile>(pageTileList);

      for( IPlacementTile tile : backupList ){
        ErrorLog.getInstance().logDebug(pageTileList.size() + AboutTab.A_B_C_D(""));
        if( place( target,
                   page,
                   tile,
                   memento.get(tile).getLocation()) ){
          pageTileList.remove(tile);
        }          
      }
      
      int items = pageTileList.size();
      
      for( IPlacementTile tile : pageTileList ){
        ErrorLog.getInstance().logDebug(items + AboutTab.A_B_C_D(""));
        if( place( target, page, tile ) )
          items--;
      }
    }
    
    // Finally, try to place any unplaced items
    ArrayList<IPlacementTile> unplaced = target.getAllPlacementTiles(IPlacement.UNPLACED_PAGE);
    while( unplaced.size()>0 ){
      int page=0;
      ErrorLog.getInstance().logDebug(unplaced.size() + AboutTab.A_B_C_D(""));
      IPlacementTile tile = unplaced.remove(0);
      while( !place(target, page, tile) ){
        page++;
        if( page==200 ){
          // We were unable to place an image, force a retile.
          ((ISourceTile)tile).getSource().retileRequested();
          break;
        }
      }
    }

    // success!
    return true;
  }
  
  /**
   * Sort by position
   */
  public static class PositionComparator
    implements Comparator<IPlacementTile>
  {
    public int compare(IPlacementTile o1, IPlacementTile o2)
    {
      Point p1 = o1.getPlacement().getLocation();
      Point p2 = o2.getPlacement().getLocation();
      
      if( p1.y==p2.y )
        return p1.x - p2.x;
      else
        return p1.y - p2.y;
    }
  }

}
