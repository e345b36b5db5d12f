package onyx.cutters.dyss;

import onyx.cutters.generichpgl.GenericHPGLRegistrationMark;

/**
 * The registration mark of the DYSS cutters: the 10 mm mark of the generic HP-GL cutters.
 */
public class DYSSRegistrationMark extends GenericHPGLRegistrationMark {
}
