package onyx.core.page;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import onyx.framework.utils.Resolution;

/**
 * A class to decompose a set of PlacedChild into horizontal bands of
 * scanlines such that each region holds every PlacedChild covering its lines.
 */
public class TileKeeper {

    /**
     * Kept sorted by start line; region i covers lines from its start up to the next region's
     * start.
     */
    ArrayList<TileRegion> regions;
    Resolution res;
    int currRegion = 0;
    Rectangle printSize;

    private TileKeeper(){}

    public TileKeeper(Collection<PlacedChild> children, Resolution dpi, Rectangle image){
        regions = new ArrayList<TileRegion>();
        res = dpi;
        printSize = image;

        TileRegion tempRegion = new TileRegion(0);
        regions.add(tempRegion);
        addChildren(children);

    }

    public void clear(){
        regions.clear();
        regions.add(new TileRegion(0));
        currRegion = 0;
    }

    public ArrayList<TileRegion> getRegions(){
        return regions;
    }

    /**
     * Binary search for the last region whose start is at or below index; it returns -1 when index
     * comes before the first region.
     */
    public int findIntersect(int index){
        return findIntersectImpl(index, 0, regions.size()-1);
    }

    private int findIntersectImpl(int index, int min, int max){

        // A range of one or none is resolved here; after a step past mid, min can hold a start
        // above index, so it steps back one.
        if(max-min <= 0){
            if(index < regions.get(min).start){
                return min -1;
            }
            return min;
        }

        int mid = (max-min)/2+min;

        if(index == regions.get(mid).start){
            return mid;
        }
        else if(index > regions.get(mid).start){
            return findIntersectImpl(index, mid+1, max);
        }

        return findIntersectImpl(index, min, mid-1);
    }

    public Collection<PlacedChild> getChildrenAtLine(int index){
        // Remembered so that getNextBreakPoint gives the end of this band.
        currRegion = findIntersect(index);
        return regions.get(currRegion).getChildren();
    }

    public void addChildren(Collection<PlacedChild> list){
        Iterator<PlacedChild> itr = list.iterator();
        while(itr.hasNext()){
            PlacedChild temp = itr.next();
            insert(temp);
        }
    }

    /**
     * The first line after the current band, or the print height for the last one.
     */
    public int getNextBreakPoint(){
        if(currRegion < regions.size()-1){
            return regions.get(currRegion+1).start;
        }
        return printSize.height;
    }

    /**
     * Children must be inserted in top-to-bottom order of nothing; each one splits bands so its
     * first and last lines fall on band edges.
     */
    public void insert(PlacedChild child){

        // Assumes child coordinates are in 1/2540 inch. The first and last lines are rounded down
        // to device rows, then converted back to those units.
        double res_ratio = res.getResY()/2540.0 ;

        // Find the line this child starts at
        int child_start = (int)Math.floor(Math.floor(child.y*res_ratio)/res_ratio);

        // And the line the child ends on
        int child_end = (int)Math.floor(Math.floor((child.y+child.placeable.getSize().height-1)*res_ratio)/res_ratio);

        // Find the current region our start layer resides in
        int index = findIntersect(child_start);

        // Grab our region from the array
        TileRegion startRegion = regions.get( index );

        // If our region doesn't start on the beggining layer of the child
        // split the region
        if( startRegion.start != child_start ){
            splitRegion( startRegion, child_start );
        }

        index = findIntersect(child_end);
        TileRegion endRegion = regions.get( index );

        // Similarly, if the layer after the end of the child isn't the beggining of a
        // new region, split it
        if(child_end < printSize.height){
            if(endRegion != regions.get(regions.size()-1)){
                if((child_end + 1) != regions.get(index+1).start){
                    splitRegion( endRegion, child_end+1 );
                }
            }
            else{
                splitRegion( endRegion, child_end+1 );
            }
        }

        // now add the child to all regions in between
        int begin_index = findIntersect(child_start);
        int end_index = findIntersect(child_end);
        for(int q=begin_index;q<=end_index;q++){
            regions.get(q).addChild(child);
        }
    }

    /**
     * The new band starts with every child of the band it splits, because both halves are still
     * covered by them.
     */
    private void splitRegion(TileRegion region_orig, int line){

        TileRegion region_temp = new TileRegion(line);
        region_temp.addAllChildren(region_orig.getChildren());

        if(region_orig == regions.get(regions.size()-1)){
            regions.add(region_temp);
        }
        else{
            int index_orig = regions.indexOf(region_orig);
            regions.add(index_orig+1, region_temp);
        }
    }
}
