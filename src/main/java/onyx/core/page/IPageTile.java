package onyx.core.page;

import onyx.core.placement.IPlacementTile;
import onyx.core.process.IRipableProvider;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.utils.Resolution;

/**
 * Defines a tile object in the composition.
 * 
 */
public interface IPageTile extends IPlacementTile, IVisualProxyProvider, IRipableProvider{

   /**
    * The preview mode of this tile.
    * @return the preview mode.
    */
   public PreviewMode getPreviewMode();
   /**
    * The current zoom level of this tile (1D)
    * @return the zoom
    */
   public double getCurrentZoom();
   
   /**
    * This tile is selectable?
    * @return true if the tile can be selected.
    */
   public boolean isSelectable();
   
   /**
    * Is this tile moveable?
    * @return true if the tile can be moved.
    */
   public boolean isMoveable();
   
   /**
    * Set whether or not this object is moveable.
    * @param moveable
    */
   public void setMoveable(boolean moveable);
   
   
   /**
    * If this object is selected.
    * @return true if the object is selected.
    */
   public boolean isSelected();
   
   /**
    * Set the selected state of this object.
    * @param select
    */
   public void setSelected(boolean select);
   
   /**
    * Obtain the source image used by this tile for printing.
    * @return the source image.
    */
   public ISourceImage getPrintSourceImage(Resolution target);
   
   /**
    * Obtain a source image than can be used in preview mode.
    * @return the source image.
    */
   public ISourceImage getPreviewSourceImage();
   
   /**
    * Obtain a very quick source image that can be used to display a 
    * obtain scaled down image.
    * @return the fast source image.
    */
   public ISourceImage getStubSourceImage();
   
   /**
    * Obtain a human readable description.
    * @return the description.
    */
   public String getDescription();
   
   /**
    * Cleanup any resources being used by this tile.
    */
   public void cleanup();
   
}
