package onyx.security.provider.haspsrm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

public class FeatureJava implements KeyValue {

    private FeatureDefinition featureId;
    private Set<Item> items;

    /**
     * Creates a new feature.
     * 
     * @param id
     *            ID of the feature
     */
    public FeatureJava(FeatureDefinition id) {
	featureId = id;
	items = new HashSet<Item>();
    }

    /**
     * Deserializes the features.
     * 
     * @param data
     *            The byte buffer with data
     */
    public FeatureJava(byte[] data) {
	decode(data);
    }

    /**
     * Adds an item to the feature.
     * 
     * @param item
     *            Item, which should be added to the feature
     */
    public void addItem(Item item) {
	if (!items.contains(item)) {
	    items.add(item);
	}
    }

    /**
     * Returns all items owned by the feature.
     * 
     * @return All items owned by the feature
     */
    public Set<Item> getItems() {
	return items;
    }

    /**
     * Returns the ID of the feature.
     * 
     * @return ID of the feature
     */
    public int getId() {
	return featureId.getId() & 0xFFFF;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + featureId.getId();
	result = prime * result + ((items == null) ? 0 : items.hashCode());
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
	FeatureJava other = (FeatureJava) obj;
	if (featureId != other.featureId)
	    return false;
	if (items == null) {
	    if (other.items != null)
		return false;
	} else if (!items.equals(other.items))
	    return false;
	return true;
    }

    /**
     * Serializes the feature to byte array and fits.
     * 
     * @return Byte array
     */
    public byte[] encode() {
	byte[] features = encodeItems(items);
	byte[] fid = KeyUtils.getBytes((short) featureId.getId());

	byte type = (byte) features.length;

	byte[] result = new byte[features.length + fid.length + 1];
	result[0] = fid[0];
	result[1] = fid[1];
	result[2] = type;
	for (int i = 0; i < features.length; i++)
	    result[3 + i] = features[i];
	return result;
    }

    /**
     * Deserializes the encoded feature.
     * 
     * @param data
     *            Byte array with encoded fits
     */
    public void decode(byte[] data) {
	featureId = FeatureDefinition.getDefinition(KeyUtils.getShort(Arrays.copyOfRange(data, 0, 2)));
	items = decodeItems(Arrays.copyOfRange(data, 3, data.length));
    }

    protected static Set<Item> decodeItems(byte[] data) {
	Set<Item> result = new HashSet<>();

	byte[] datacopy;
	
	int currentOffset = 0;
	while (currentOffset < data.length) {
	    boolean isSet = ((data[currentOffset] & 2) == 2);
	    if (isSet) {
		datacopy = Arrays.copyOfRange(data, currentOffset, currentOffset + 1);
		result.add(new BooleanItem(datacopy));
		currentOffset += 1;
	    } else {
		datacopy = Arrays.copyOfRange(data, currentOffset, currentOffset + 4);
		result.add(new ByteItem(datacopy));
		currentOffset += 4;
	    }
	}

	return result;
    }

    protected static byte[] encodeItems(Set<Item> items) {
	int size = 0;
	for (Item item : items) {
	    size += item.getSize();
	}

	byte[] data = new byte[size];

	int position = 0;
	for (Item item : items) {
	    byte[] tmp = item.encode();
	    for (int i = 0; i < tmp.length; i++) {
		data[position + i] = tmp[i];
	    }
	    position += tmp.length;
	}

	return data;
    }
    
    public int getSize() {
        int size = 3; // 2 bytes id, 1 byte size
        
        for (Item item: items) {
            size += item.getSize();
        }
        
        return size;
    }

    @Override
    public String toString() {
	String string = SoftwareKeyFeatures.A_B_C_D("") + featureId + SoftwareKeyFeatures.A_B_C_D("");

	for (Item item : items) {
	    string += item.toString();
	}

	return string;
    }
}
