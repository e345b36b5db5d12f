/*
 * Defines a cutter's fixed margins and lays out its registration marks in two columns, left and
 * right of the design rectangle. getMarks also adds one numbered mark beside the top-left mark.
 * getRipables reports the two mark objects that the placements refer to.
 */
package onyx.cutters.summa;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

/**
 * This class represents the constraints of the P2C
 */
public class P2CCutterConstraints extends CutterConstraints {

	private static final int	MARK_WIDTH	= UnitConvert.inches2mm(.25);
	
	private static final int	MARK_HEIGHT	= UnitConvert.inches2mm(.25);

    /**
     * Clearance kept between the design and the marks, four mark widths; it feeds both the margins
     * and the mark positions.
     */
    private static final int spaceAroundMark = 4 * MARK_WIDTH;

    private static final SummaRegistrationMark mark = new SummaRegistrationMark();
    private static final NumberedRegistrationMark numberMark = new NumberedRegistrationMark();

    // desired vertical distance between marks
    private final static int DESIRED_MARK_Y_DISTANCE = 40000;

    /**
     * Create a new set of constraints
     */
    public P2CCutterConstraints() {
        // The last four margins are each the clearance plus one mark dimension, the same offset
        // getMarks uses to place marks outside the design.
        super(2000, 8000, 2000, 2000,
                spaceAroundMark+MARK_HEIGHT,   spaceAroundMark+MARK_HEIGHT,
                spaceAroundMark+MARK_WIDTH, spaceAroundMark+MARK_WIDTH);
                
    }

    /** {@inheritDoc} */
    public Collection<IRipable> getRipables() {
        LinkedList<IRipable> toRet = new LinkedList<IRipable>();
        toRet.add(mark);
        toRet.add(numberMark);
        return toRet;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<CutterMarkToPlace> getMarks(Rectangle dimensions, Rectangle assemblyRect, CutFile cutFile) {
        // Left marks end one clearance before the design's left edge, and right marks begin one
        // clearance after its right edge.
        int startLeft = dimensions.x - spaceAroundMark - MARK_WIDTH;
        int startRight = dimensions.x + dimensions.width + spaceAroundMark;
        int startTop = dimensions.y - spaceAroundMark - MARK_HEIGHT;
        int startBottom = dimensions.y + dimensions.height + spaceAroundMark;
        int numMarks;
        // Designs shorter than the desired spacing get two marks per side; for example, a height
        // of 50000 with a span up to 80000 gives ceil(below 2) = 2, plus 1, so 3 marks per side.
        if (dimensions.height < DESIRED_MARK_Y_DISTANCE) {
            numMarks = 2;
        } else {
            numMarks = (int)Math.ceil((startBottom - startTop)/(double)DESIRED_MARK_Y_DISTANCE) + 1;
        }
        // This is the step from the first mark's top to the last mark's top, which sits one mark
        // height above startBottom; numMarks is at least 2, and integer division can leave the
        // last mark slightly high.
        int actualDist = (startBottom - mark.getSize().height - startTop)/(numMarks - 1);
        ArrayList<CutterMarkToPlace> toRet = new ArrayList<CutterMarkToPlace>(numMarks << 1);
        for (int c = 0; c < numMarks; ++c) {
            toRet.add(new CutterConstraints.CutterMarkToPlace(mark,
                            startLeft, startTop + actualDist * c));
            toRet.add(new CutterConstraints.CutterMarkToPlace(mark,
                            startRight, startTop + actualDist * c));
        }
        // add the numbers, if applicable
        if (assemblyRect.width >= MARK_WIDTH) {
            toRet.add(new CutterConstraints.CutterMarkToPlace(numberMark, startLeft + MARK_WIDTH + spaceAroundMark, startTop));
        }
        
        return toRet;
    }
}
