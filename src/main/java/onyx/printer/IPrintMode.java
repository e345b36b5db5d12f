/*
 * Declares no members, so it serves only as a marker type.
 */
package onyx.printer;

public interface IPrintMode
{
}
