package onyx.security.provider.haspsrm;

import onyx.security.provider.ItemDefinitions;

/**
 * One item of a key feature: a number (see {@link ItemDefinitions}) and a value that the
 * subclasses (BooleanItem, ByteItem) encode into the key's index.
 */
public abstract class Item implements KeyValue {
    private int id;

    /**
     * The id stays 0 until setId is called, and 0 is outside the item range 1 to 63.
     */
    protected Item() {
    }

    protected Item(ItemDefinitions.ItemId itemId) {
	this.id = itemId.getId();
    }

    public int getId() {
	return id;
    }

    protected void setId(int id) {
	this.id = id;
    }

    @Override
    public int hashCode() {
	return 31 + id;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	// Items of different classes with one number are not equal. hashCode uses the number alone,
	// which this equals allows.
	if (obj == null || getClass() != obj.getClass())
	    return false;
	return id == ((Item) obj).id;
    }
}
