/*
 * Stores an int type with its own copy of the given coordinate array; getPoints returns that
 * stored copy itself.
 */
package onyx.core.source.cutting;

import java.util.Arrays;

public class PathPoint {
    private int type;

    private double[] points;

    public PathPoint(int type, double[] points) {
        this.type = type;
        
        this.points = Arrays.copyOf(points, points.length);
    }
    public int getType() {
        return type;
    }
    public double[] getPoints() {
        return points;
    }

}
