// Stand-in for JAI codec's SeekableStream: an InputStream that can seek, with DataInput reading.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

	public abstract void seek(long pos) throws IOException;

	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public final void readFully(byte[] b, int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int count = read(b, off + n, len - n);
			if (count < 0) {
				throw new java.io.EOFException();
			}
			n += count;
		}
	}

	public final byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	public final int readUnsignedByte() throws IOException {
		int ch = read();
		if (ch < 0) {
			throw new java.io.EOFException();
		}
		return ch;
	}
}
