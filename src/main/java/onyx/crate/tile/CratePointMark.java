/*
 * Wraps one CratePoint as a mark, and every instance passes ZERO_LINE_MARK to the CrateMark
 * constructor.
 */
package onyx.crate.tile;

import onyx.crate.utils.CratePoint;

public class CratePointMark extends CrateMark {

    private CratePoint point;

    /**
     * @param point
     */
    public CratePointMark (CratePoint point) {
        super(MarkType.ZERO_LINE_MARK);
        this.point = point;
    }

    /**
     * @return point
     */
    public CratePoint getPoint () {
        return point;
    }
}
