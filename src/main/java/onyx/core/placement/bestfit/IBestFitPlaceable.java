/*
 * Declares what an item must offer to be placed by best-fit placement: its size and area, rotation
 * with a time limit, a location, a way to record and reuse a best placement, and copying.
 */
package onyx.core.placement.bestfit;

import java.awt.Dimension;
import java.awt.Point;

/**
 * An IBestFitPlaceable is an object that can be placed on a bounding area.
 *
 */
public interface IBestFitPlaceable {
 
    public void load(Object source);
    public int width();    
    public int height();    
    public Dimension dimensions();
    public int area();
    public int rotatedWidth();    
    public int rotatedHeight(); 
    public boolean isRotatable();
    public boolean tryRotate(long timeLimit);
    public boolean isRotated();
    public void setLocation(Point p);
    public Point getLocation();
    public int getPlacementHeight(); 
    public int getPlacementWidth(); 
    public void dontAllowRotate();
    public void setBestPlacement();
    public void useBestPlacement();
    public IBestFitPlaceable clone();

}
