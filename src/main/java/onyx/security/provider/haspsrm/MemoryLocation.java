/*
 * Packs a data size and a memory offset, 12 bits each, into three bytes, so an item's index entry
 * can say where its value lives in key memory. equals and hashCode use both fields, so two
 * locations are equal only when size and offset both match.
 */
package onyx.security.provider.haspsrm;

import onyx.security.features.SoftwareKeyFeatures;

public class MemoryLocation implements KeyValue {

    private int dataSize;
    private int offset;

    public MemoryLocation(int dataSize, int offset) {
        this.dataSize = dataSize;
        this.offset = offset;
    }

    public MemoryLocation(byte[] array) {
        this.decode(array);
    }

    public int getOffset() {
        return offset;
    }

    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int getSize() {
        return 3;
    }

    @Override
    public byte[] encode() {

        // Byte 0 holds dataSize bits 11-4. Byte 1 holds dataSize bits 3-0 in its high nibble and
        // offset bits 11-8 in its low nibble. Byte 2 holds offset bits 7-0. For example, size 16
        // with offset 0x123 gives 0x01, 0x01, 0x23. Bits above 12 in either field are dropped.
        byte[] result = new byte[3];

        // First byte: dataSize...
        result[0] = (byte) ((dataSize >> 4) & 0xFF);

        // Second byte: 4-bits dataSize & 4-bits offset
        result[1] = (byte) ((dataSize << 4) & 0xF0); // 4-bits
        result[1] |= (byte) ((offset >> 8) & 0x0F); // 4-bits

        // Third byte: 8 bits extra Offset
        result[2] = (byte) (offset & 0xFF);

        return result;
    }

    @Override
    public void decode(byte[] array) {
        // Needs at least three bytes. Masking with 0xFF stops sign extension, so both fields come
        // back in the range 0 to 4095.
        this.dataSize = ((int) array[0] & 0xFF) << 4;
        this.dataSize |= ((int) array[1] & 0xF0) >> 4;

        this.offset = ((int) array[1] & 0x0F) << 8;
        this.offset |= (int) array[2] & 0xFF;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + offset;
        result = prime * result + dataSize;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MemoryLocation other = (MemoryLocation) obj;
        if (offset != other.offset)
            return false;
        if (dataSize != other.dataSize)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return SoftwareKeyFeatures.A_B_C_D("") + dataSize + SoftwareKeyFeatures.A_B_C_D("") + offset + SoftwareKeyFeatures.A_B_C_D("");
    }
}
