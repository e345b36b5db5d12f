// Stand-in for JAI codec's ImageDecodeParam marker interface.
package com.sun.media.jai.codec;

public interface ImageDecodeParam extends Cloneable, java.io.Serializable {
}
