/*
 * Supplies this cutter's page layout limits and where its registration marks go. The constructor
 * hands fixed margins and mark reserves to CutterConstraints. getRipables lists the two mark
 * shapes to render. getMarks positions four large corner marks and one small rectangular mark
 * around a mark rectangle. The two mark objects are static and shared by every instance.
 */
package onyx.cutters.roland.cjsj;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.process.IRipable;
import onyx.cutters.roland.RolandHalfInchRegistrationMark;
import onyx.cutters.roland.RolandRectRegistrationMark;
import onyx.framework.utils.UnitConvert;

public class RolandCJSJCutterConstraints extends CutterConstraints
{
    private static final CutterRegistrationMark mark = new RolandHalfInchRegistrationMark();
    private static final CutterRegistrationMark squareMark = new RolandRectRegistrationMark();

    /**
     * Large-mark size, converted from half an inch by UnitConvert. It is used both for placement
     * in getMarks and in the reserves passed to the superclass.
     */
    private static final int MARK_DIAM = UnitConvert.inches2mm(0.5);
    
    private static final int SIDE_MARGIN = 1150;
    private static final int TOP_MARGIN = 7500;
    private static final int BOTTOM_MARGIN = 9000;
    private static final int MARK_SIDE_BUFFER = UnitConvert.inches2mm(0.5);
    private static final int MARK_TOP_BUFFER = 800;
    private static final int RECT_BUFFER = UnitConvert.inches2mm(0.25);
    

    public RolandCJSJCutterConstraints()
    {
        // The last four arguments add MARK_DIAM to the top buffer twice and to the side buffer
        // twice, so each reserve covers a mark plus its gap.
        super(TOP_MARGIN, BOTTOM_MARGIN, SIDE_MARGIN, SIDE_MARGIN,
            MARK_DIAM + MARK_TOP_BUFFER, MARK_DIAM + MARK_TOP_BUFFER,
            MARK_DIAM + MARK_SIDE_BUFFER, MARK_DIAM + MARK_SIDE_BUFFER);
    }

    
    public Collection<IRipable> getRipables()
    {
        LinkedList<IRipable> result = new LinkedList<IRipable>();

        // Returns the shared static instances, not copies.
        result.add(mark);
        result.add(squareMark);
        
        return result;
    }


    public Collection<CutterMarkToPlace> getMarks(
        final Rectangle markRect,
        final Rectangle pageRect,
        final CutFile file)
    {
        // Top and left marks subtract MARK_DIAM while right and bottom ones do not, so, reading
        // each position as the mark's upper-left corner, every big mark sits the same buffer away
        // from markRect. With markRect.y 10000, the top marks get y 9200 minus MARK_DIAM and the
        // small rect mark gets 8250.
        LinkedList<CutterMarkToPlace> result = new LinkedList<CutterMarkToPlace>();

        // top-left big mark
        result.add(new CutterMarkToPlace(
            mark,
            markRect.x - MARK_DIAM - MARK_SIDE_BUFFER,
            markRect.y - MARK_DIAM - MARK_TOP_BUFFER));

        // small rect mark
        result.add(new CutterMarkToPlace(
            squareMark,
            markRect.x - MARK_SIDE_BUFFER + RECT_BUFFER,
            markRect.y - MARK_TOP_BUFFER - 950));
        
        // top-right big mark
        result.add(new CutterMarkToPlace(
            mark,
            markRect.x + markRect.width + MARK_SIDE_BUFFER,
            markRect.y - MARK_DIAM - MARK_TOP_BUFFER));

        // bottom-left big mark
        result.add(new CutterMarkToPlace(
            mark,
            markRect.x - MARK_DIAM - MARK_SIDE_BUFFER,
            markRect.y + markRect.height + MARK_TOP_BUFFER));
        
        // bottom-right big mark
        result.add(new CutterMarkToPlace(
            mark,
            markRect.x + markRect.width + MARK_SIDE_BUFFER,
            markRect.y + markRect.height + MARK_TOP_BUFFER));
        
        return result;
    }
}
