/*
 * Gives the SC series cutter fixed layout limits, a quarter inch and a half inch converted to
 * millimetres, passed to the CutterConstraints constructor, and places registration marks for a
 * job. One shared mark object is both returned as the thing to rip and placed twice, both times in
 * the gutter left of the job's rough bounds.
 */
package onyx.cutters.mutoh.sc;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

public class SCSeriesCutterConstraints extends CutterConstraints
{ 
	private final static int MARGIN = UnitConvert.inches2mm(0.25);
	
	private final static int MARK_GUTTER = UnitConvert.inches2mm(0.5);
	
	/**
	 * Static, so every constraints object and both placements in getMarks use the same mark
	 * instance.
	 */
	private final static CutterRegistrationMark mark = new SCSeriesRegistrationMark();

	public SCSeriesCutterConstraints()
	{		
		super(MARGIN, MARGIN, MARGIN, MARGIN, MARK_GUTTER, MARK_GUTTER, MARK_GUTTER, 0);
	}
	 
	public Collection<IRipable> getRipables()
	{
		LinkedList<IRipable> ripables = new LinkedList<IRipable>();
		ripables.add(mark);
		return ripables;
	}	 
	
	/* (non-Javadoc)
	 * @see onyx.core.cutter.CutterConstraints#getMarks(Rectangle, Rectangle, CutFile)
	 */	
	public Collection<CutterMarkToPlace> getMarks(Rectangle roughBounds,
						 						  Rectangle driverBoundsInMachineDPI,
                                                  CutFile file)
	{		
		LinkedList<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>();
		// First mark goes one gutter left of and above the bounds, the second one gutter left at
		// the bottom edge; with x=100, y=100, height=500 and gutter g they sit at (100-g, 100-g)
		// and (100-g, 600).
		marks.add(new CutterMarkToPlace(mark, roughBounds.x - MARK_GUTTER, roughBounds.y - MARK_GUTTER));
		marks.add(new CutterMarkToPlace(mark, roughBounds.x - MARK_GUTTER, roughBounds.y + roughBounds.height));
		return marks;
	}	
}
