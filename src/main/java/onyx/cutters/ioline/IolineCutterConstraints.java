/*
 * Describes the space a cutter job needs around Ioline registration marks. A single shared mark
 * object and a fixed one-inch gap, converted to millimetres, serve both getRipables and getMarks.
 * getMarks places four copies of that mark just outside the corners of the available area, each
 * one gap away from it.
 */
package onyx.cutters.ioline;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

/**
 * The cutter constraints are the physical limitations and capabilities of
 * the cutter. This adapter accounts for the Ioline registration mark. It also
 * keeps one inch of space clear around each mark.
 */
public class IolineCutterConstraints extends CutterConstraints {

    // mark size used in the base class constructor parameters.
    private static final int MARK_WIDTH = 1000;
    private static final int MARK_HEIGHT = 1000;
    
    /**
     * The gap is computed once in the static block below; mark is the one instance reused for
     * every placement.
     */
    private static final int spaceAroundMark;
    private static final IolineRegistrationMark mark;

    // space kept clear around each registration mark.
    static {

        spaceAroundMark = UnitConvert.inches2mm(1.0d);
        mark = new IolineRegistrationMark();
    }

    /**
     * Constructor.
     */
    public IolineCutterConstraints() {
        // Each of the first four values is a mark dimension plus the gap on both sides, except the
        // second, which adds the gap three times; the last four are zero.
        super(2 * spaceAroundMark + MARK_WIDTH, 
              3 * spaceAroundMark + MARK_HEIGHT, 
              2 * spaceAroundMark + MARK_WIDTH, 
              2 * spaceAroundMark + MARK_HEIGHT, 0, 0, 0, 0);
    }

    /*
     * (non-Javadoc)
     * @see onyx.core.cutter.CutterConstraints#getRipables()
     */
    public Collection<IRipable> getRipables() {

        // A new list on each call, holding only the shared mark.
        LinkedList<IRipable> ripables = new LinkedList<IRipable>();
        ripables.add(mark);
        return ripables;
    }

    /*
     * (non-Javadoc)
     * @see onyx.core.cutter.CutterConstraints#getMarks(java.awt.Rectangle, java.awt.Rectangle,
     *      onyx.core.cutfile.CutFile)
     */
    public Collection<CutterMarkToPlace> getMarks(Rectangle availableSpace, Rectangle filesBoundary, CutFile file) {

        LinkedList<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>();
        // Placement uses the size the mark itself reports, not MARK_WIDTH and MARK_HEIGHT.
        Dimension size = ((CutterRegistrationMark) IolineCutterConstraints.mark).getSize();

        // Top-left: shifted left and up by the mark size plus the gap, so it ends one gap short of
        // the area; e.g. x 5000, width 1000, gap 25 puts it at 3975, ending at 4975.
        marks.add(new CutterMarkToPlace(IolineCutterConstraints.mark,
                availableSpace.x - (size.width + IolineCutterConstraints.spaceAroundMark),
                availableSpace.y - (size.height + IolineCutterConstraints.spaceAroundMark)));

        // Top-right: starts one gap past the area's right edge, at the same height as the top-left
        // mark.
        marks.add(new CutterMarkToPlace(IolineCutterConstraints.mark,
                availableSpace.x + availableSpace.width + IolineCutterConstraints.spaceAroundMark,
                availableSpace.y - (size.height + IolineCutterConstraints.spaceAroundMark)));

        // The bottom pair starts one gap below the area's bottom edge, with the same left and
        // right offsets as the top pair.
        marks.add(new CutterMarkToPlace(IolineCutterConstraints.mark,
                availableSpace.x - (size.width + IolineCutterConstraints.spaceAroundMark),
                availableSpace.y + availableSpace.height + IolineCutterConstraints.spaceAroundMark));

        marks.add(new CutterMarkToPlace(IolineCutterConstraints.mark,
                availableSpace.x + availableSpace.width + IolineCutterConstraints.spaceAroundMark,
                availableSpace.y + availableSpace.height + IolineCutterConstraints.spaceAroundMark));

        return marks;
    }
}
