/*
 * Sets a one-inch margin on all four edges and registers one static registration mark. That same
 * instance is both listed for ripping and placed once per page.
 */
package onyx.cutters.dyss;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

public class DYSSCutterConstraints extends CutterConstraints
{
	
	private static final int margin = UnitConvert.inches2mm(1.0);
	private static final DYSSRegistrationMark mark = new DYSSRegistrationMark();
	
	public DYSSCutterConstraints()
	{
		super(margin, margin, margin, margin, 1000, 0, 1000, 0);
	}

	@Override
	public Collection<IRipable> getRipables()
	{
		Collection<IRipable> ripables = new LinkedList<IRipable>();
		ripables.add(mark);
		return ripables;
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle page, Rectangle surface, CutFile plate)
	{
		Collection<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>();
		// The mark sits 1000 units left of and above the page origin, so for a page at (5000,
		// 3000) it is placed at (4000, 2000).
		marks.add(new CutterMarkToPlace(mark, page.x - 1000, page.y - 1000));
		return marks;
	}
	
	
	
}
