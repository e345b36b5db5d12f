package onyx.core.page;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import onyx.framework.utils.Resolution;

/**
 * {@code ChildPrintingTracker} is used to keep track of which children will no
 * longer impact the rendering of scanlines, grouped by the scanline at which
 * each child ends.
 */
public class ChildPrintingTracker
{
    private HashMap<Integer, Collection<PlacedChild>> endPoints;
    private double mm2px;
    
    public ChildPrintingTracker(Collection<PlacedChild> children, Resolution res, Rectangle pageRect)
    {
        endPoints = new HashMap<Integer, Collection<PlacedChild>>();
        this.mm2px = res.getResY()/(100*25.4);
        
        addChildren(children);
    }
    
    /**
     * Returns the list of children who end at the given location.
     * @param y the ending scanline of the given children.
     * @return the list of children affected by this call.
     */
    public Collection<PlacedChild> getFinished(int y)
    {
        if (endPoints.containsKey(y))
            return endPoints.get(y);
        
        return null;
    }
    
    /**
     * Inserts all of the given children into the tracker.
     * @param children the list of children to track.
     */
    private void addChildren(Collection<PlacedChild> children)
    {
        for (PlacedChild child : children)
            insertChild(child);
    }
    
    /**
     * Tracks the given child and records it in the tracker.
     * @param child the child to track in the tracker.
     */
    private void insertChild(PlacedChild child)
    {
        Integer endY = conv(child.y + (child.getSize().height));
        if (endPoints.containsKey(endY)) {
            Collection<PlacedChild> collection = endPoints.get(endY);
            collection.add(child);
        } else {
            Collection<PlacedChild> collection = new LinkedList<PlacedChild>();
            collection.add(child);
            endPoints.put(endY, collection);
        }
    }
    
    private int conv(int val)
    {
        return (int)Math.floor(val*mm2px);
    }
}
