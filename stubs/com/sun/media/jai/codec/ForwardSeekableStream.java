// Stand-in for JAI codec's ForwardSeekableStream: a SeekableStream over an InputStream that seeks forward only.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public class ForwardSeekableStream extends SeekableStream {

	private final InputStream src;
	private long pointer;

	public ForwardSeekableStream(InputStream src) {
		this.src = src;
	}

	@Override
	public int read() throws IOException {
		int b = src.read();
		if (b >= 0) {
			pointer++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = src.read(b, off, len);
		if (n > 0) {
			pointer += n;
		}
		return n;
	}

	@Override
	public void seek(long pos) throws IOException {
		if (pos < pointer) {
			throw new IOException("cannot seek backwards");
		}
		while (pointer < pos) {
			long n = src.skip(pos - pointer);
			if (n <= 0) {
				if (read() < 0) {
					throw new java.io.EOFException();
				}
			} else {
				pointer += n;
			}
		}
	}

	@Override
	public void close() throws IOException {
		src.close();
	}
}
