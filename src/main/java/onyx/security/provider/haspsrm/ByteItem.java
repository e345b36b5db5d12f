/*
 * Describes a keyed data entry by an encryption flag and a MemoryLocation, serialized as a 4-byte
 * record: one header byte with the id and flag, then three location bytes. The value bytes
 * themselves are not written by encode. A one-byte value is held inside the location's offset
 * instead of in a separate buffer.
 */
package onyx.security.provider.haspsrm;

import java.util.Arrays;

import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.ItemDefinitions;

public class ByteItem extends Item {
    private MemoryLocation location;
    private boolean encrypted;
    private byte[] value;

    public ByteItem(ItemDefinitions.ItemId fdid, boolean encrypted, MemoryLocation location, byte[] value) {
	super(fdid);
	this.location = location;
	this.encrypted = encrypted;
	this.value = value;
    }

    public ByteItem(ItemDefinitions.ItemId fdid, boolean encrypted, byte[] value) {
	super(fdid);

	this.encrypted = encrypted;
	this.value = value;
	this.location = new MemoryLocation(value.length, 0);
    }

    public ByteItem(byte[] data) {
	decode(data);
    }

    public MemoryLocation getLocation() {
	return location;
    }
    
    protected void setLocation(MemoryLocation location) {
        this.location = location;
    }

    protected void setValue(byte[] value) {
        // A single byte is stored as the offset of a size-1 location, so getValue can rebuild it
        // from the location alone, for example after decoding.
        if (value.length == 1) {
          this.location = new MemoryLocation(1, value[0]);  
        }
        
        this.value = value;
    }
    
    public byte[] getValue() {
	// A size-1 location means the offset is the value, so value 7 comes back as {7}. Any other
	// size returns the stored array, which is null after decoding.
	if (location != null) {
	    if (location.getDataSize() == 1) {
		return new byte[] { (byte) location.getOffset() };
	    }
	}

	return value;
    }

    public boolean getEncrypted() {
	return encrypted;
    }

    @Override
    public byte[] encode() {
	// Bit 1 stays clear, which is how decodeItems tells this 4-byte form from a 1-byte
	// BooleanItem. Example: id 3 and encrypted gives 12|1=13, followed by loc[0..2].
	byte b = (byte)(getId() << 2);
	if (getEncrypted()) {
	    b |= 1;
	}

	byte[] loc = getLocation().encode();
	return new byte[] { b, loc[0], loc[1], loc[2] };
    }

    public void decode(byte[] data) {
	// Runs only for headers with bit 1 clear, and needs at least 4 bytes. Otherwise the fields
	// stay unset.
	if ((data[0] & 0x02) == 0) {
	    setId(((int) data[0] & 0xFF) >> 2);
	    encrypted = ((data[0] & 1) == 1);
	    location = new MemoryLocation(Arrays.copyOfRange(data, 1, 4));
	}
    }

    @Override
    public int hashCode() {
	// Built from the same fields as equals (id, flag, location). The value array is left out, so
	// two items differing only in value compare equal.
	final int prime = 31;
	int result = super.hashCode();
	result = prime * result + (encrypted ? 1231 : 1237);
	result = prime * result + ((location == null) ? 0 : location.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (!super.equals(obj))
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	ByteItem other = (ByteItem) obj;
	if (encrypted != other.encrypted)
	    return false;
	if (location == null) {
	    if (other.location != null)
		return false;
	} else if (!location.equals(other.location))
	    return false;
	return true;
    }

    @Override
    public String toString() {
	return SoftwareKeyFeatures.A_B_C_D("") + getId() + SoftwareKeyFeatures.A_B_C_D("") + encrypted + SoftwareKeyFeatures.A_B_C_D("") + location.toString() + getValueString() + SoftwareKeyFeatures.A_B_C_D("");
    }

    private String getValueString() {
	if (value == null) {
	    return SoftwareKeyFeatures.A_B_C_D("");
	}

	StringBuffer s = new StringBuffer(SoftwareKeyFeatures.A_B_C_D(""));
	// Appends each byte as unsigned 0..255, with a separator between entries but none after the
	// last.
	for (int i = 0; i < value.length; i++) {
	    s.append(value[i] & 0xFF);
	    if (i == (value.length - 1)) {
		continue;
	    } else {
		s.append(SoftwareKeyFeatures.A_B_C_D(""));
	    }
	}

	return s.toString();
    }

    @Override
    public int getSize() {
	return 4;
    }
}
