package onyx.core.marks;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * A factory of custom crop marks
 */
public interface ISourceMarkFactory extends Cloneable {
    /**
     * This function should produce marks for selected {@code imageSize} image size.
     * Marks may overlap, so
     * {@link OverlapMarkInfo} parameter may allow you to decide if they are on edge or captured
     * the whole side of tile to cut from image.
     * Padding information can be used to desire marks position or check, if padding is correct.
     * 
     * {@code hasMultipleOutputTiles} parameter may be used to determine if you should leave some space for
     * lines to split original image, or you can produce some additional
     * informations about image, if they are multiple tiles.
     * 
     * @param imageSize size of image of each tile
     * @param overlap information about overlapped neighbours
     * @param padding padding used for each tile
     * @param hasMultipleOutputTiles true if there are multiple tiles
     * @param outTileSizemm size of the output tile
     * @return annotations marking the image
     */
    public Collection<Annotation> getAnnotations(ImageDimension imageSize,
        OverlapMarkInfo overlap, Padding padding, boolean hasMultipleOutputTiles, double outTileSizemm);
    /**
     * Padding this factory needs around each tile; callers combine all factories with
     * Factory.getPadding.
     */
    public Padding getPadding(Resolution resolution, boolean multiOutputTile);

    /**
     * This function is used to set preferred mark color. 
     * @param color base color
     */
    public void setMarkColor(Color color);

    /**
     * Narrows Object.clone to a public method returning this interface type.
     */
    public ISourceMarkFactory clone();
    
    /**
     * Helper class for creating predefined sets of marks
     */
    public static class Factory {
        /**
         * Marks array, used when working with toolCombo
         * @return list of useful marks using some custom mechanism, not fully informative
         */
        public static ArrayList<ISourceMarkFactory> getToolComboMarks() {
            // Returns new instances on every call, so callers may change them without touching
            // other lists.
            ArrayList<ISourceMarkFactory> array = new ArrayList<ISourceMarkFactory>();
            array.add(new CropSourceMarkFactory());
            array.add(new RegistrationSourceMarkFactory());
            array.add(new OutlineSourceMarkFactory());
            return array;
        }
        /**
         * Includes all marks
         * @return list of useful marks, not fully informative
         */
        public static ArrayList<ISourceMarkFactory> getAllMarks() {
            // Superset of the tool combo list, adding the basic, dotted overlap and zero line
            // factories.
            ArrayList<ISourceMarkFactory> array = new ArrayList<ISourceMarkFactory>();
            array.add(new CropSourceMarkFactory());
            array.add(new RegistrationSourceMarkFactory());
            array.add(new OutlineSourceMarkFactory());
            array.add(new BasicSourceMarkFactory());
            array.add(new TileDottedOverlapMarkFactory());
            array.add(new ZeroLineTileMarkFactory());
            
            return array;
        }
        /**
         * Get padding, based on given marks
         * @param collection marks whose paddings are combined, may be null
         * @param resolution resolution of tile
         * @param hasMultipleTiles if there are multiple tiles to generate
         * @return padding size
         */
        public static Padding getPadding(Collection<ISourceMarkFactory> collection,
            Resolution resolution, boolean hasMultipleTiles) {
            // Starts at zero on all sides, so a null or empty collection gives zero padding.
            Padding retVal = new Padding(0, 0, 0, 0);
            if(collection != null) {
                for(ISourceMarkFactory mark : collection) {
                    // Keeps the larger padding per side, so each factory gets at least the space
                    // it asks for.
                    retVal = retVal.maxPadding(mark.getPadding(resolution, hasMultipleTiles));
                }
            }
            return retVal;
        }
    }
}
