package onyx.core.page;

import java.awt.Dimension;
import java.awt.Rectangle;

import onyx.core.cutfile.CutFile;

/**
 * Defines a tileable visual rectangular region designed for containing tiles.
 * A page has a size in pixels.
 *
 */
public interface IPage
{
    /**
     * Enable this page to process and display break labels.
     * @param labelsEnabled
     */
    public void setLabelsEnabled(boolean labelsEnabled);

    /**
     * Artificially break the page up into pieces at these locations.
     * @param x pixels between cuts in the X direction
     * @param y pixels between cuts in the Y direction
     */
    public void setCutterBreaks(double x, double y);

    /**
     * Return the size of the page.
     * @return the size of the page.
     */
    public Dimension getSize();

    /**
     * Turn on/off the auto arrange feature.
     * @param autoArrangeActive
     */
    public void setAlwaysAutoArrange(boolean autoArrangeActive);

    /**
     * Calculate the rectangular area of the tile that can be used by the content
     * visual proxy.
     * @return the space available to place content in.
     */
    public Rectangle calculateMaxTileArea();

    /**
     * Set the vertical space between tiles.
     * @param y the desired Y padding
     */
    public void setVerticalSpaceBetweenTiles(int y);

    /**
     * Set the page's visual top left corner position.
     * @param x the x starting location of the page.
     * @param y the y starting location of the page
     * @param bound enable/disable the page bounds
     */
    public void setPageOffsets(int x, int y, boolean bound);

    /**
     * Set the horizontal space between tiles.
     * @param x the desired X padding
     */
    public void setHorizontalSpaceBetweenTiles(int x);

    /**
     * Returns true is currently always in auto arrange mode.
     * @return true if auto arrange is turned on.
     */
    public boolean isAlwaysAutoArrange();

    /**
     * Returns the maximum allowable space between tiles.
     * @return the space in millimeters that is allowed.
     */
    public double getMaximumSpaceBetweenTiles();

    public CutFile getCutFile();
}
