package onyx.cutters.generichpgl;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

/**
 * This class extends CutterConstraints to do something pretty simple.  It uses a one inch margin on every side
 * and places a single registration mark.
 */

public class GenericHPGLCutterConstraints extends CutterConstraints {
    private static final int margin = UnitConvert.inches2mm(1.0);
    private static final GenericHPGLRegistrationMark mark = new GenericHPGLRegistrationMark();

    public GenericHPGLCutterConstraints() {
        super( margin, margin, margin, margin, 1000, 0, 1000, 0 );
    }

    /**
     * A set of ripable elements that the registration mark implements, most notably, the IRipable interface.
     *
     * @return A collection containing the registration mark.
     */
    public Collection<IRipable> getRipables() {
        LinkedList<IRipable> returnList = new LinkedList<IRipable>();
        returnList.add( mark );
        return returnList;
    }

    /**
     * Gets the set of cutter marks that must be placed in the defined validCutArea.
     *
     * @param validCutArea        the valid area that may be used for this job.
     * @param oversizedValidCutArea the JobConstraint mechanisms from loaded Layers on the job may cause the valid area
     *                            to be oversized.  These margins need to be avoided.
     * @return the marks to place.
     */
    public Collection<CutterMarkToPlace> getMarks( Rectangle validCutArea, Rectangle oversizedValidCutArea, CutFile file ) {
        LinkedList<CutterMarkToPlace> returnList = new LinkedList<CutterMarkToPlace>();
        returnList.add( new CutterMarkToPlace( mark, validCutArea.x - 1000, validCutArea.y - 1000 ) );
        return returnList;
    }
}
