/*
 * Empty type returned as the codec's decode parameter class.
 */
package onyx.framework.codec.ico;

public class ICODecodeParam {
}
