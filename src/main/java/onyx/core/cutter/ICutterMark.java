/*
 * Empty interface that types cutter marks without requiring any method.
 */
package onyx.core.cutter;

public interface ICutterMark
{
}
