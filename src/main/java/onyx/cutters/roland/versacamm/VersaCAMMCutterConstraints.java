/*
 * Gives the layout rules shared by these cutter types: the constructor passes fixed margins and
 * mark spacing to CutterConstraints, getRipables exposes the two mark shapes to render, and
 * getMarks puts a round mark at each corner of the cutting region plus one square mark beside the
 * top-left one.
 */
package onyx.cutters.roland.versacamm;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.process.IRipable;
import onyx.cutters.roland.Roland125mmRegistrationMark;
import onyx.cutters.roland.RolandRectRegistrationMark;

public class VersaCAMMCutterConstraints extends CutterConstraints
{
	/**
	 * Static, so every constraints object shares these two instances, and getRipables lists the
	 * same objects that getMarks places.
	 */
	private static final CutterRegistrationMark mark = new Roland125mmRegistrationMark();
	private static final CutterRegistrationMark squareMark = new RolandRectRegistrationMark();
	
	private final static int MARK_DIAM = 1250;
	private final static int MARK_BUFFER = 1000;
	private final static int SIDE_MARGIN = 1000;
	private final static int TOP_MARGIN = 5750;
	private final static int BOTTOM_MARGIN = 6750;
    
    public VersaCAMMCutterConstraints()
    {
        // Arguments are 5750, 6750, 1000, 1000, then MARK_DIAM + MARK_BUFFER = 2250 twice, then
        // two zeros.
        super(TOP_MARGIN, BOTTOM_MARGIN, SIDE_MARGIN, SIDE_MARGIN, MARK_DIAM + MARK_BUFFER, MARK_DIAM + MARK_BUFFER, 0, 0);
    }

    @Override
    public Collection<IRipable> getRipables()
    {
        LinkedList<IRipable> l = new LinkedList<IRipable>();
        l.add(mark);
        l.add(squareMark);
        
        return l;
    }
    
    @Override
    public Collection<CutterMarkToPlace> getMarks(Rectangle cuttingRegion, Rectangle cutRegion, final CutFile file)
    {
        LinkedList<CutterMarkToPlace> list = new LinkedList<CutterMarkToPlace>();
        // Only the right-hand marks use the real mark width. For a region at x=0, y=10000, width
        // 50000, height 30000: top-left goes to (0, 7750), the square to (1850, 8050), top-right
        // to (50000 - width, 7750), bottom-left to (0, 41000) and bottom-right to (50000 - width,
        // 41000).
        Dimension markSize = mark.getSize();        
        // top left
        list.add(new CutterMarkToPlace(mark, cuttingRegion.x, cuttingRegion.y - MARK_DIAM - MARK_BUFFER));
        // size square
        list.add(new CutterMarkToPlace(squareMark, cuttingRegion.x + MARK_DIAM + 600, cuttingRegion.y - 950 - MARK_BUFFER));
        // top right
        list.add(new CutterMarkToPlace(mark, cuttingRegion.x + cuttingRegion.width - markSize.width, cuttingRegion.y - MARK_DIAM - MARK_BUFFER));

        // bottom left
        list.add(new CutterMarkToPlace(mark, cuttingRegion.x, cuttingRegion.y + cuttingRegion.height + MARK_BUFFER));

        // bottom right
        list.add(new CutterMarkToPlace(mark, cuttingRegion.x + cuttingRegion.width - markSize.width, cuttingRegion.y + cuttingRegion.height + MARK_BUFFER));

        return list;
    }
}
