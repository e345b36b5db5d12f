/*
 * A mutable pair of horizontal and vertical spacing amounts, both zero by default. The class sets
 * no unit, and the setters accept any int.
 */
package onyx.core.page;

public class TileSpacing {

    private int horizontal;
    private int vertical;

    public TileSpacing(){
        horizontal = 0;
        vertical = 0;
    }

    public TileSpacing(int h, int v){
        horizontal = h;
        vertical = v;
    }

    public int getHorizontalSpacing(){
        return horizontal;
    }

    public int getVerticalSpacing(){
        return vertical;
    }

    public void setHorizontalSpacing(int amount){
        horizontal = amount;
    }

    public void setVerticalSpacing(int amount){
        vertical = amount;
    }

}
