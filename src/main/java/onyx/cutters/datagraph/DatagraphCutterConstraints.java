/*
 * Supplies a cutter's fixed margin settings and its four corner registration marks. The marks are
 * static, so every instance and every call of both methods shares the same four objects.
 * getRipables hands them out in a fresh list, while getMarks pairs each with a position derived
 * from the cut rectangle so each mark sits outside its corner.
 */
package onyx.cutters.datagraph;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

public class DatagraphCutterConstraints extends CutterConstraints {
    
    /**
     * One shared mark per corner, built once at class load; callers receive these same objects,
     * not copies.
     */
    private static final DatagraphRegistrationMark mark_tl = new DatagraphRegistrationMark(DatagraphRegistrationMark.DatagraphMarkCorner.TOP_LEFT);
    private static final DatagraphRegistrationMark mark_tr = new DatagraphRegistrationMark(DatagraphRegistrationMark.DatagraphMarkCorner.TOP_RIGHT);
    private static final DatagraphRegistrationMark mark_bl = new DatagraphRegistrationMark(DatagraphRegistrationMark.DatagraphMarkCorner.BOTTOM_LEFT);
    private static final DatagraphRegistrationMark mark_br = new DatagraphRegistrationMark(DatagraphRegistrationMark.DatagraphMarkCorner.BOTTOM_RIGHT);
    
    public static final double REG_MARK_WIDTH_INCHES = 0.5;

    public DatagraphCutterConstraints() {
        // Passes eight inch values converted to millimetres to the base class, whose meaning for
        // each argument is defined there.
        super(
            UnitConvert.inches2mm(1.5),
            UnitConvert.inches2mm(1.5),
            UnitConvert.inches2mm(0.75),
            UnitConvert.inches2mm(0.75),
            UnitConvert.inches2mm(0.5),
            UnitConvert.inches2mm(0.5),
            UnitConvert.inches2mm(0.5),
            UnitConvert.inches2mm(0.5));
    }
    
    /**
     * Defines the registration marks.
     * @return the four corner registration marks
     */
    @Override
    public Collection<IRipable> getRipables() {
        // A new list is built on each call, so callers may change it without touching the others'
        // lists.
        LinkedList<IRipable> list = new LinkedList<>();    
        list.add(mark_bl);
        list.add(mark_br);
        list.add(mark_tl);
        list.add(mark_tr);

        return list;
    }
    
    /**
     * Places one registration mark just outside each corner of the cut area.
     * @param cut the cut area
     * @param reel the reel area (unused)
     * @param cutFile the cut file (unused)
     * @return the marks with their positions
     */
    @Override
    public Collection<CutterMarkToPlace> getMarks(Rectangle cut, Rectangle reel, CutFile cutFile) {
        LinkedList<CutterMarkToPlace> toPlace = new LinkedList<>();
        
        // All four marks are placed using the top-left mark's size.
        Dimension markDim = mark_tl.getSize();
        // With cut at (100,100), size 200x50 and a 10x10 mark, this gives (90,90); top-right gives
        // (300,90), bottom-left (90,150), bottom-right (300,150).
        toPlace.add(new CutterMarkToPlace(mark_tl, cut.x - markDim.width, cut.y - markDim.height));
        toPlace.add(new CutterMarkToPlace(mark_tr, cut.x + cut.width, cut.y - markDim.height));
        toPlace.add(new CutterMarkToPlace(mark_bl, cut.x - markDim.width, cut.y + cut.height));
        toPlace.add(new CutterMarkToPlace(mark_br, cut.x + cut.width, cut.y + cut.height));
        
        return toPlace;
    }
    
}
