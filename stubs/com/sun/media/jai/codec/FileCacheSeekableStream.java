// Stand-in for JAI codec's FileCacheSeekableStream: a seekable stream over any InputStream, its bytes
// cached in a temporary file as they are read.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class FileCacheSeekableStream extends SeekableStream {

	private final InputStream stream;
	private final File cacheFile;
	private final RandomAccessFile cache;
	private long length;
	private long pointer;
	private boolean foundEOF;

	public FileCacheSeekableStream(InputStream stream) throws IOException {
		this.stream = stream;
		this.cacheFile = File.createTempFile("jai-FCSS-", ".tmp");
		cacheFile.deleteOnExit();
		this.cache = new RandomAccessFile(cacheFile, "rw");
	}

	/** Reads from the source into the cache until it holds pos bytes (or the source ends). */
	private long readUntil(long pos) throws IOException {
		if (pos < length) {
			return pos;
		}
		if (foundEOF) {
			return length;
		}
		byte[] buf = new byte[8192];
		cache.seek(length);
		while (length < pos) {
			int n = stream.read(buf, 0, (int) Math.min(buf.length, pos - length));
			if (n < 0) {
				foundEOF = true;
				return length;
			}
			cache.write(buf, 0, n);
			length += n;
		}
		return pos;
	}

	@Override
	public void seek(long pos) throws IOException {
		// A negative position is kept and only the next read fails; JAI throws here in seek.
		pointer = pos;
	}

	@Override
	public int read() throws IOException {
		long next = pointer + 1;
		if (readUntil(next) < next) {
			return -1;
		}
		cache.seek(pointer++);
		return cache.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		long end = readUntil(pointer + len);
		len = (int) Math.min(len, end - pointer);
		if (len <= 0) {
			return -1;
		}
		cache.seek(pointer);
		cache.readFully(b, off, len);
		pointer += len;
		return len;
	}

	@Override
	public void close() throws IOException {
		cache.close();
		cacheFile.delete();
	}
}
