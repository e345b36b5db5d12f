package onyx.core.placement;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * This interface serves as a container between the various placement strategies
 * and the outside world. It allows various methods of placement to be treated
 * the same.
 * 
 */
public interface IPlacementContainer {
  public ArrayList<Rectangle> getPlacementArea(int page);
  
  public int getVerticalSpaceBetweenTiles();
  
  public int getHorizontalSpaceBetweenTiles();
  
  public int getVerticalIncrement();
  
  public int getHorizontalIncrement();
  
  /**
   * Returns an <code>ArrayList</code> containing all placeable tiles
   * on the specified page.
   * 
   * @param runningPage
   * @return all placement tiles for the requested page
   */
  public ArrayList<IPlacementTile> getAllPlacementTiles(int runningPage);
  
  public ArrayList<IPlacementTile> getAllPlacementTiles();
    
  public void setTilePlacement(IPlacementTile tile, PlacementLocation placement);
  
  public void removePlacementTile(IPlacementTile tile);
  
  public int getMaxPage();
}
