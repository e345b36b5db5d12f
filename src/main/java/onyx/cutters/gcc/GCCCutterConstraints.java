/*
 * Computes where registration marks go around a cut area, using a fixed margin on every side.
 * getRipables returns the eight shared mark templates for rendering, and getMarks pairs those same
 * instances with positions: four corner marks 500 units beyond the margin-expanded area, plus
 * evenly spaced marks along each edge. The horizontal spacing is worked out first and then reused
 * to pick the vertical mark count.
 */
package onyx.cutters.gcc;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.UnitConvert;

public class GCCCutterConstraints extends CutterConstraints {
	
	/**
	 * One inch, converted by UnitConvert, used for all eight constraint margins and subtracted
	 * from the cut area when placing marks.
	 */
	private static final int margin = UnitConvert.inches2mm(1.0);
	/**
	 * Corner marks are square at 2880 by 2880, while the edge marks below are twice as long along
	 * their side: wide for top and bottom, tall for left and right.
	 */
	private static final GCCRegistrationMark topLeftMark = new GCCRegistrationMark(GCCRegistrationMark.Type.TOP_LEFT,2880,2880);
	private static final GCCRegistrationMark topRightMark = new GCCRegistrationMark(GCCRegistrationMark.Type.TOP_RIGHT,2880,2880);
	private static final GCCRegistrationMark bottomLeftMark = new GCCRegistrationMark(GCCRegistrationMark.Type.BOTTOM_LEFT,2880,2880);
	private static final GCCRegistrationMark bottomRightMark = new GCCRegistrationMark(GCCRegistrationMark.Type.BOTTOM_RIGHT,2880,2880);

	private static final GCCRegistrationMark topMark = new GCCRegistrationMark(GCCRegistrationMark.Type.TOP,5760,2880);
	private static final GCCRegistrationMark rightMark = new GCCRegistrationMark(GCCRegistrationMark.Type.RIGHT,2880,5760);
	private static final GCCRegistrationMark bottomMark = new GCCRegistrationMark(GCCRegistrationMark.Type.BOTTOM,5760,2880);
	private static final GCCRegistrationMark leftMark = new GCCRegistrationMark(GCCRegistrationMark.Type.LEFT,2880,5760);

	public GCCCutterConstraints() {
		super(margin,margin,margin,margin,margin,margin,margin,margin);
	}

	@Override
	public Collection<IRipable> getRipables() {
		LinkedList<IRipable> ripables = new LinkedList<IRipable>();
		ripables.add(topLeftMark);
		ripables.add(topRightMark);
		ripables.add(bottomLeftMark);
		ripables.add(bottomRightMark);
		
		ripables.add(topMark);
		ripables.add(rightMark);
		ripables.add(leftMark);
		ripables.add(bottomMark);

		return ripables;
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle cutArea, Rectangle area, CutFile file) {
		// left and top already include the margin, but right and bottom are the bare far edges of
		// the cut area, so the spans below add 2*margin explicitly.
		double left = cutArea.x - margin;
		double top = cutArea.y - margin;
		int right = cutArea.x+cutArea.width;
		int bottom = cutArea.y+cutArea.height;
		
		ErrorLog.getInstance().logInfo(GCCCutJobSetting$1.A_B_C_D("na{\\%9'") + right + GCCCutJobSetting$1.A_B_C_D("-\"pc}]';)") + bottom);
		double maxMarkSpacing = 50000.0;

		LinkedList<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>();

		marks.add(new CutterMarkToPlace(topLeftMark,cutArea.x - margin-500,(int)(cutArea.y - margin-500)));
		ErrorLog.getInstance().logInfo(GCCCutJobSetting$1.A_B_C_D("Bfgga&SiyFpny.Doc{3sa6") + (cutArea.x - margin-500) + GCCCutJobSetting$1.A_B_C_D("-") + (int)(cutArea.y - margin-500));
		ErrorLog.getInstance().logInfo(GCCCutJobSetting$1.A_B_C_D("Naqenl';)") + margin);
		marks.add(new CutterMarkToPlace(topRightMark,cutArea.x + cutArea.width + 500,(int)(cutArea.y - margin-500)));
		ErrorLog.getInstance().logInfo(GCCCutJobSetting$1.A_B_C_D("Bfgga&Siy\\dmez/Crdz4vb7") + (cutArea.x + cutArea.width + 500) + GCCCutJobSetting$1.A_B_C_D("-") + (int)(cutArea.y - margin-500));
		// The margin-expanded width is divided by the 50000 maximum spacing and rounded down, and
		// the span is split into numMarks+1 equal gaps. For example, a span of 120000 gives
		// numMarks 2 and separation 40000. With a span under 50000, numMarks is 0 and separation
		// is the whole span, so the first x is already past right and no top or bottom marks are
		// placed.
		int numMarks = (int)((cutArea.width+2*margin)/maxMarkSpacing);
		double separation = (cutArea.width+2*margin)/(numMarks+1);
		// The bound right - separation/2 stops the loop short of the right corner. Each x yields a
		// top and a bottom mark, both shifted left by margin.
		for (double x = left+separation; x <= right-separation/2; x += separation) {
			Point topMarkPoint = new Point((int)x - margin,(int)top-500);
			marks.add(new CutterMarkToPlace(topMark, topMarkPoint));
			Point bottomMarkPoint = new Point((int)x - margin,(int)bottom+500);
			marks.add(new CutterMarkToPlace(bottomMark, bottomMarkPoint));
		}

		// The vertical count divides by the horizontal separation, not maxMarkSpacing. For
		// example, separation 40000 and a vertical span of 90000 give 2 marks and a new separation
		// of 30000.
		int numVerticalMarks = (int)((cutArea.height+2*margin)/separation);
		separation = (cutArea.height+2*margin)/(numVerticalMarks+1);

		for (double y = top+separation; y <= bottom-separation/2; y += separation) {
			Point leftMarkPoint = new Point((int)left-500,(int)y-margin);
			marks.add(new CutterMarkToPlace(leftMark,leftMarkPoint));
			Point rightMarkPoint = new Point(right+500,(int)y-margin);
			marks.add(new CutterMarkToPlace(rightMark,rightMarkPoint));
		}

		// bottom left
		marks.add(new CutterMarkToPlace(bottomLeftMark,cutArea.x - margin-500,(int)(cutArea.y + cutArea.height + 500)));
		ErrorLog.getInstance().logInfo(GCCCutJobSetting$1.A_B_C_D("Bfgga&Ei}~fgAii|1]tb\u00806xd9") + (cutArea.x - margin-500) + GCCCutJobSetting$1.A_B_C_D("-") + (int)(cutArea.y + cutArea.height + 500));

		marks.add(new CutterMarkToPlace(bottomRightMark,cutArea.x + cutArea.width + 500,(int)(cutArea.y + cutArea.height + 500)));
		ErrorLog.getInstance().logInfo(GCCCutJobSetting$1.A_B_C_D("Bfgga&Ei}~fg_ejhe2`sg\u007f7wm:") + (cutArea.x + cutArea.width + 500) + GCCCutJobSetting$1.A_B_C_D("-") + (int)(cutArea.y + cutArea.height + 500));

		return marks;
	}
}
