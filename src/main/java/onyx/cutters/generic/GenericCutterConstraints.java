/*
 * Sets fixed constraints for the generic cutter: one-inch margins on all four sides, converted
 * with UnitConvert.inches2mm, plus fixed values passed to CutterConstraints. A single shared
 * registration mark is both offered for ripping and placed once for each job.
 */
package onyx.cutters.generic;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.cutters.generichpgl.GenericHPGLRegistrationMark;
import onyx.framework.utils.UnitConvert;

public class GenericCutterConstraints extends CutterConstraints {

    // All margins are 1 inch
    private static final int margin = UnitConvert.inches2mm(1.0);
    /**
     * One mark instance is shared by every constraints object and by both getRipables and
     * getMarks.
     */
    private static final GenericHPGLRegistrationMark mark = new GenericHPGLRegistrationMark();

    public GenericCutterConstraints() {
        super(
                // Margins
                GenericCutterConstraints.margin,
                GenericCutterConstraints.margin,
                GenericCutterConstraints.margin,
                GenericCutterConstraints.margin,
                1000,
                0,
                1000,
                0);
    }

    @Override
    public Collection<IRipable> getRipables() {
        LinkedList<IRipable> list = new LinkedList();
        list.add(GenericCutterConstraints.mark);
        return list;
    }

    @Override
    public Collection<CutterConstraints.CutterMarkToPlace> getMarks(Rectangle mediaBounds, Rectangle printableArea, CutFile cutFile) {
        LinkedList<CutterConstraints.CutterMarkToPlace> skipMarks = new LinkedList<CutterConstraints.CutterMarkToPlace>();
        // The mark is placed 1000 units below the media bounds' x and y, whatever the printable
        // area or cut file holds; bounds at (0,0) put it at (-1000,-1000).
        skipMarks.add(new CutterConstraints.CutterMarkToPlace(GenericCutterConstraints.mark, mediaBounds.x - 1000, mediaBounds.y - 1000));
        return skipMarks;
    }
}
