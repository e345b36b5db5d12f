/*
 * One horizontal band of scanlines beginning at line start. It holds its PlacedChild entries in a
 * TreeSet, so they are kept in PlacedChild's natural order and duplicates are dropped.
 * getRegionStart and getRegionEnd take the x span from the first and last child in that order, and
 * return -1 for an empty band.
 */
package onyx.core.page;

import java.util.Collection;
import java.util.TreeSet;

public class TileRegion {

    TreeSet<PlacedChild> children;
    public int start;

    private TileRegion(){}

    public TileRegion(int aStart){
        children = new TreeSet<PlacedChild>();
        start = aStart;
    }

    public void addChild(PlacedChild child){
        children.add(child);
    }

    public void addAllChildren(Collection<PlacedChild> list){
        children.addAll(list);
    }

    public Collection<PlacedChild> getChildren(){
        return children;
    }

    public void removeChild(PlacedChild child){
        children.remove(child);
    }

    public int getRegionStart(){

        if(children.isEmpty())
            return -1;

        return children.first().x;
    }

    public int getRegionEnd(){

        if(children.isEmpty())
            return -1;

        PlacedChild child_temp = children.last();
        return child_temp.x + child_temp.placeable.getSize().width;
    }

}
