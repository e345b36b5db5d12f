// Stand-in for JAI codec's ImageEncodeParam marker interface.
package com.sun.media.jai.codec;

public interface ImageEncodeParam extends ImageDecodeParam {
}
