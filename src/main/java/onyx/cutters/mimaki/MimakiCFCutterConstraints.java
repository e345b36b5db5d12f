/*
 * Supplies the cutter-specific layout rules for this Mimaki CF cutter: margins passed to
 * CutterConstraints plus four corner registration marks. getRipables lists the marks for
 * rendering, and getMarks computes where each sits around the artboard.
 */
package onyx.cutters.mimaki;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

public class MimakiCFCutterConstraints extends CutterConstraints {

	/**
	 * The four marks are static, so every instance and every returned list shares the same mark
	 * objects.
	 */
	private final static MimakiCFRegistrationMark mark_tl = new MimakiCFRegistrationMark(MimakiCFRegistrationMark.MimakiMarkCorner.TOP_LEFT);
	private final static MimakiCFRegistrationMark mark_tr = new MimakiCFRegistrationMark(MimakiCFRegistrationMark.MimakiMarkCorner.TOP_RIGHT);
	private final static MimakiCFRegistrationMark mark_bl = new MimakiCFRegistrationMark(MimakiCFRegistrationMark.MimakiMarkCorner.BOTTOM_LEFT);
	private final static MimakiCFRegistrationMark mark_br = new MimakiCFRegistrationMark(MimakiCFRegistrationMark.MimakiMarkCorner.BOTTOM_RIGHT);

	
	public MimakiCFCutterConstraints() {
		// Three inch-based values are converted to millimetres before reaching the base
		// constructor.
		super(UnitConvert.inches2mm(1.5), 
				UnitConvert.inches2mm(2.0), 
				UnitConvert.inches2mm(1.25), 
				UnitConvert.inches2mm(1.0), 
				1300, 1300, 1300, 1300) ;
	}
	
	public Collection<IRipable> getRipables() {
		LinkedList<IRipable> ll = new LinkedList<IRipable>() ;
		ll.add(mark_tl) ;
		ll.add(mark_tr) ;
		ll.add(mark_bl) ;
		ll.add(mark_br) ;
		return ll ;
	}
	
	/**
	 * Placement depends only on the artboard and the top-left mark's size; e.g. artboard (100,200)
	 * 1000x500 with a 50x40 mark gives (50,160), (1100,160), (50,700), (1100,700).
	 */
	public Collection<CutterMarkToPlace> getMarks(Rectangle artboard, Rectangle claim, CutFile cutfile) {
		LinkedList<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>() ;

		// get marks
		CutterRegistrationMark mr;

		mr = mark_tl;
		Dimension size = mr.getSize();
		marks.add(new CutterMarkToPlace(mark_tl,
				artboard.x - size.width, (int) artboard.y - size.height));
		marks.add(new CutterMarkToPlace(mark_tr,
				artboard.x + artboard.width, (int) artboard.y
						- size.height));
		marks.add(new CutterMarkToPlace(mark_bl,
				artboard.x - size.width, (int) artboard.y
						+ artboard.height));
		marks.add(new CutterMarkToPlace(mark_br,
				artboard.x + artboard.width, (int) artboard.y
						+ artboard.height));
		
		return marks ;
	}
}
