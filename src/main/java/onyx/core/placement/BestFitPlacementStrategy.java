/*
 * Lays out pages with the BestFit packer. Every tile returned for page -1 is first set to page 0
 * at its current location. Then, for each page from 0 to getMaxPage(), a BestFit sized to that
 * page's first placement area is loaded with the page's tiles and started.
 */
package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import onyx.core.placement.bestfit.BestFit;
import onyx.core.placement.bestfit.IBestFitPlaceable;

public class BestFitPlacementStrategy extends BasicPlacement implements IPlacementStrategy {

    public boolean placeAll(IPlacementContainer container) {
        // Setup tiles
        for (IPlacementTile tile : container.getAllPlacementTiles(-1)) {
            tile.setPlacement(new PlacementLocation(0, tile.getPlacement().getLocation()));
        }

        // Do the placement
        int pageCount = container.getMaxPage() + 1;

        for (int i = 0; i < pageCount; i++) {
            Rectangle area = (container.getPlacementArea(i)).get(0);
            BestFit bestFit = new BestFit(new Dimension(area.width, area.height), false);
            ArrayList tiles = new ArrayList(container.getAllPlacementTiles(i));
            ArrayList<IBestFitPlaceable> placeables = new ArrayList<IBestFitPlaceable>(tiles.size());

            for (IPlacementTile tile : (ArrayList<IPlacementTile>) tiles) {
                // Each tile must also implement IBestFitPlaceable, or this cast throws
                // ClassCastException.
                placeables.add((IBestFitPlaceable) tile);
            }

            bestFit.load(placeables);
            bestFit.start();
        }

        return true;
    }
}
