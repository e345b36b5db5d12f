package onyx.core.printer;

/**
 * An IPrintable is an object that can be printed and printed to a file.
 *
 */
public interface IPrintable extends IScanlineProvider, IFilePrinter {
}
