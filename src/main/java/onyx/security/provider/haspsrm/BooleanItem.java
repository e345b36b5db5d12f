/*
 * Holds a named on/off flag and packs it into a single byte whose bit 1 marks the entry as boolean
 * and whose bit 0 carries the value.
 */
package onyx.security.provider.haspsrm;

import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.ItemDefinitions;

public class BooleanItem extends Item {
    private boolean value;

    public BooleanItem(ItemDefinitions.ItemId fdid, boolean value) {
	super(fdid);
	this.value = value;
    }

    public BooleanItem(byte[] data) {
	decode(data);
    }

    public boolean getValue() {
	return value;
    }

    @Override
    public byte[] encode() {
	// Layout is id in bits 2..7, bit 1 always set as the boolean marker, and bit 0 the value.
	// Example: id 5 and true gives 5<<2=20, then 20|2=22, then 22|1=23. Only ids 0..63 survive the
	// byte cast.
	byte b = (byte)(getId() << 2);
	b |= 2;

	if (getValue()) {
	    b |= 1;
	}

	return new byte[] { b };
    }

    public void decode(byte[] data) {
	// A byte with bit 1 clear belongs to a ByteItem, so it is ignored and the fields keep their
	// prior state.
	if ((data[0] & 0x02) == 2) {

	    setId(((int) data[0] & 0xFF) >> 2);
	    value = ((data[0] & 1) == 1);
	}
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = super.hashCode();
	result = prime * result + (value ? 1231 : 1237);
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
	BooleanItem other = (BooleanItem) obj;
	if (value != other.value)
	    return false;
	return true;
    }

    @Override
    public String toString() {
	return SoftwareKeyFeatures.A_B_C_D("") + getId() + SoftwareKeyFeatures.A_B_C_D("") + value + SoftwareKeyFeatures.A_B_C_D("");
    }

    @Override
    public int getSize() {
	return 1;
    }
}
