/*
 * Adds no members; only its type sets it apart from ColorProcessException.
 */
package onyx.core.colorprocess.exceptions;

public class ColorProcessAbortedException extends ColorProcessException {

}
