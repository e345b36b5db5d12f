/*
 * Holds and serializes the index block of a key memory image: a 4-byte header carrying magic,
 * version and index length, followed by feature records packed back to back. decode parses a byte
 * array into a header and a set of Feature objects, and encode writes them back out. getHeader and
 * getSize recompute the length from the current features instead of keeping a stored value.
 */
package onyx.security.provider.haspsrm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class KeyIndex implements KeyValue {

    byte magic;
    byte version;
    Set<Feature> features;

    public KeyIndex(byte magic, byte version, Set<Feature> features) {
        this.magic = magic;
        this.version = version;
        this.features = features;
    }

    public KeyIndex(byte[] array) {
        this.decode(array);
    }

    public Set<Feature> getFeatures() {
        return this.features;
    }

    /**
     * Sums getSize of every non-null feature. The total is narrowed to short and is the index
     * length without the 4 header bytes.
     */
    public Header getHeader() {
        int indexSize = 0;
        if (!this.features.isEmpty()) {
            
            for (Feature feat : this.features) {
                if (feat != null)
                    indexSize += feat.getSize();
            }
        }

        return new Header(this.magic, this.version, (short) indexSize);
    }

    @Override
    public void decode(byte[] array) {
        Header hdr = new Header(Arrays.copyOfRange(array, 0, 4));

        this.magic = hdr.getMagic();
        this.version = hdr.getVersion();
        
        this.features = new HashSet<Feature>();
        int size = 4;
        // Each record's length is the byte at its position 2 plus 3. For example, a 6 at
        // array[size + 2] makes a 9-byte record, and size then moves 9 bytes forward. Parsing
        // stops once size reaches the end of the array.
        while (size < array.length) {
            byte value = array[size + 2];

            byte currSize = (byte) (value + 3);
            Feature feat = new Feature(Arrays.copyOfRange(array, size, size
                    + currSize));
            this.features.add(feat);
            size += currSize;
        }
    }

    @Override
    public byte[] encode() {
        ArrayList<byte[]> al = new ArrayList<byte[]>();

        for (Feature feat : this.features)
            if (feat != null)
                al.add(feat.encode());

        short indexSize = 0;
        for (byte[] var : al)
            indexSize += var.length;

        Header hdr = new Header(this.magic, this.version, indexSize);

        // The 4 header bytes come first, then the features in the set's iteration order.
        byte[] result = new byte[indexSize + 4];

        KeyUtils.copyArray(result, 0, hdr.encode(), 0, 4);
        int dest = 4;
        for (byte[] var : al) {
            KeyUtils.copyArray(result, dest, var, 0, var.length);
            dest += var.length;
        }

        return result;
    }

    @Override
    public int getSize() {
        Header hdr = this.getHeader();
        return hdr.getIndexSize() + hdr.getSize();
    }
}
