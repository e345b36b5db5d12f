/*
 * Empty ImageEncodeParam that the encoder installs when none is given.
 */
package onyx.framework.codec.ico;

import com.sun.media.jai.codec.ImageEncodeParam;

public class ICOEncodeParam implements ImageEncodeParam {
}
