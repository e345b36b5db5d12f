/*
 * Works out where a Summa cutter's registration marks, XY mark and barcode go around a cut area,
 * and supplies the printable mark graphics. The constructor passes size limits and margins to the
 * parent; each margin is one mark size plus four mark widths of clearance. getMarks places evenly
 * spaced registration marks in pairs left and right of the marks rectangle. It then adds the XY
 * mark and the barcode only when a file beside the settings file is absent.
 */
package onyx.cutters.summa;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.UnitConvert;

public class SummaCutterConstraints extends CutterConstraints {

	/**
	 * Quarter-inch marks converted to whole millimetres.
	 */
	private static final int MARK_WIDTH = UnitConvert.inches2mm(0.25d);
	private static final int MARK_HEIGHT = UnitConvert.inches2mm(0.25d);

	private static final int spaceAroundMark = 4 * MARK_WIDTH;

	private static final SummaRegistrationMark mark = new SummaRegistrationMark();
	/**
	 * Shared by all instances; getMarks resets its width on each call, so the last call's width
	 * applies everywhere.
	 */
	private static final SummaXYMark XYmark = new SummaXYMark();
	private SummaBarcodeMark barcode;
	private double zoom = 1.0;

	public SummaCutterConstraints() {
		super(
				2000, 
				8000,
				2000,
				2000, 
				(spaceAroundMark + MARK_HEIGHT),
				(spaceAroundMark + MARK_HEIGHT),
				(spaceAroundMark + MARK_WIDTH),
				(spaceAroundMark + MARK_WIDTH));
		barcode = new SummaBarcodeMark(zoom);

	}

	public Collection<IRipable> getRipables() {
		Collection<IRipable> ripables;
		ripables = new LinkedList();
		ripables.add((IRipable) mark);
		ripables.add((IRipable) XYmark);
		return ripables;
	}

	public Collection<CutterMarkToPlace> getMarks(Rectangle rcMarks,
			Rectangle rcOverall, CutFile cutfile) {
		
		int XYleft, YXleft, YXright, YXtop, YXbottom, registrationRight, XYtop, barcodeLeft, barcodeTop;

		//setting up the left, right, top and bottom starting positions on a mark
		XYleft = rcMarks.x - spaceAroundMark - MARK_WIDTH;
		YXleft = XYleft;
		YXright = rcMarks.x + rcMarks.width + spaceAroundMark;
		registrationRight = YXright;
		YXbottom = rcMarks.y - spaceAroundMark - MARK_HEIGHT;
		XYtop = YXbottom;
		YXtop = rcMarks.y + rcMarks.height + spaceAroundMark;
		
		// coordinates for the barcode
		barcodeLeft = XYleft + 1340;
		barcodeTop  = YXbottom + 340;
		
		// XY mark spans the distance between the left and right registration marks, less a fixed margin
		XYmark.setWidth((YXright - YXleft) - 2430);

		// Takes the folder of the configured settings file and checks for a file in it.
		String settingsFile = OnyxApp.getProperty(AristoCutterType.A_B_C_D("brs]mklcXndz"), new File(AristoCutterType.A_B_C_D("/0")).getAbsolutePath());
		String path = settingsFile.substring(0,settingsFile.lastIndexOf(AristoCutterType.A_B_C_D("]")));
		String filename = path+AristoCutterType.A_B_C_D("]Z\\.kk");
		File piFile=new File(filename);
		
		
		boolean fileMissing = !piFile.exists();
		
		// Both the XY mark and the barcode are placed only when that file does not exist.
		int piMark = fileMissing ? 1 : 0;
		int barcodemark = piMark;
		
		
		int targetMarkDistance = 40000;
		int totalMarks;
		
		// Areas shorter than 40000 get marks at the bottom and top only. Taller ones get one more
		// than the height divided by 40000, rounded up; a span of 90000 gives ceil(2.25) + 1 = 4
		// marks per side.
		if (rcMarks.height < targetMarkDistance) {
			totalMarks = 2;
		} else {
			double actualHeight = YXtop - YXbottom;
			totalMarks = (int) Math.ceil(actualHeight / (double) targetMarkDistance)+1;
		}

		// Spacing puts the last mark's top edge at YXtop; integer division can leave it slightly
		// lower.
		int markDistance = (YXtop - mark.getSize().height - YXbottom) / (totalMarks-1);

		// Sized for one left and one right registration mark per row.
		ArrayList<CutterMarkToPlace> lstMarks = new ArrayList(totalMarks << 1);
		for (int i = 0; i < totalMarks; i++) {
			
			lstMarks.add(new CutterMarkToPlace(mark, XYleft, YXbottom +i * markDistance));
			
			lstMarks.add(new CutterMarkToPlace(mark, registrationRight, YXbottom + i * markDistance));
		}

		if (piMark != 0){
			lstMarks.add(new CutterMarkToPlace(XYmark, XYleft + 1340, XYtop));
		}
		if (barcodemark != 0){
			lstMarks.add(new CutterMarkToPlace(barcode, barcodeLeft, barcodeTop));
		}

		return lstMarks;
	}



}
