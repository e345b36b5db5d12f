// Stand-in for JAI codec's ImageCodec: the base of an image format's codec (its encoder and decoder maker).
package com.sun.media.jai.codec;

public abstract class ImageCodec {

	protected ImageCodec() {
	}
}
