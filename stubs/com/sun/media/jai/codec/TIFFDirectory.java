// Stand-in for JAI codec's TIFFDirectory: reads the fields of one image file directory of a TIFF stream.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIFFDirectory {

	private final List<TIFFField> fields = new ArrayList<TIFFField>();
	private SeekableStream stream;
	private boolean bigEndian;

	public TIFFDirectory(SeekableStream stream, int directory) throws IOException {
		this.stream = stream;
		stream.seek(0);
		int b0 = stream.read();
		int b1 = stream.read();
		if (b0 == 'M' && b1 == 'M') {
			bigEndian = true;
		} else if (!(b0 == 'I' && b1 == 'I')) {
			throw new IOException("not a TIFF stream");
		}
		if (readShort() != 42) {
			throw new IOException("not a TIFF stream");
		}
		long ifd = readLong();
		for (int i = 0; i < directory; i++) {
			stream.seek(ifd);
			int entries = readShort();
			stream.seek(ifd + 2 + 12L * entries);
			ifd = readLong();
			if (ifd == 0) {
				throw new IOException("no TIFF directory " + directory);
			}
		}
		stream.seek(ifd);
		int entries = readShort();
		for (int i = 0; i < entries; i++) {
			long entryPos = ifd + 2 + 12L * i;
			stream.seek(entryPos);
			int tag = readShort();
			int type = readShort();
			int count = (int) readLong();
			// Float and double fields (types 11 and 12) get size 0 and are skipped in this stub,
			// unlike JAI, which reads them.
			int size = typeSize(type);
			if (size == 0) {
				continue;
			}
			if ((long) size * count > 4) {
				stream.seek(readLong());
			}
			Object values = readValues(type, count);
			// an ASCII field counts its strings
			fields.add(new TIFFField(tag, values instanceof String[] ? ((String[]) values).length : count, values));
		}
		this.stream = null;
	}

	private static int typeSize(int type) {
		switch (type) {
		case 1: case 2: case 6: case 7:
			return 1;
		case 3: case 8:
			return 2;
		case 4: case 9:
			return 4;
		case 5: case 10:
			return 8;
		default:
			return 0;
		}
	}

	private Object readValues(int type, int count) throws IOException {
		if (type == TIFFField.TIFF_ASCII) {
			byte[] b = new byte[count];
			stream.readFully(b);
			List<String> strings = new ArrayList<String>();
			int start = 0;
			for (int i = 0; i < count; i++) {
				if (b[i] == 0) {
					strings.add(new String(b, start, i - start, "ISO-8859-1"));
					start = i + 1;
				}
			}
			if (start < count) {
				strings.add(new String(b, start, count - start, "ISO-8859-1"));
			}
			return strings.toArray(new String[0]);
		}
		if (type == TIFFField.TIFF_RATIONAL || type == 10) {
			long[][] r = new long[count][2];
			for (int i = 0; i < count; i++) {
				r[i][0] = readLong();
				r[i][1] = readLong();
			}
			return r;
		}
		long[] v = new long[count];
		for (int i = 0; i < count; i++) {
			// Signed types 6, 8 and 9 are read unsigned here, so a signed short of -1 comes back
			// as 65535, where JAI keeps the sign.
			switch (typeSize(type)) {
			case 1:
				v[i] = stream.readUnsignedByte();
				break;
			case 2:
				v[i] = readShort();
				break;
			default:
				v[i] = readLong();
			}
		}
		return v;
	}

	private int readShort() throws IOException {
		int a = stream.readUnsignedByte();
		int b = stream.readUnsignedByte();
		return bigEndian ? (a << 8) | b : (b << 8) | a;
	}

	private long readLong() throws IOException {
		long a = readShort();
		long b = readShort();
		return bigEndian ? (a << 16) | b : (b << 16) | a;
	}

	public TIFFField[] getFields() {
		return fields.toArray(new TIFFField[0]);
	}
}
