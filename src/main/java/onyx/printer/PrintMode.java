package onyx.printer;

/**
 * Specifies a single print mode.
 */
public class PrintMode implements IPrintMode {

}
