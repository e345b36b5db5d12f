package onyx.framework.localization;

import unnamed.Listener;

/**
 * class which identifies an item in the dictionary. Using context and value, it
 * provides a way to distinguish between same values used in different contexts.
 */
public class DictionaryKey implements Comparable<DictionaryKey>{
	protected String value;
	protected String context;

	/**
	 * creates a Dictionary key with a value and a context
	 * @param value value of key, can not be null
	 * @param context context of key, can be null and then a default context is stored
	 */
	public DictionaryKey(String value, String context) {
		this.value = value;
		this.context = context!=null ? context : Listener.A_B_C_D("");
	}

	/**
	 * Creates a Dictionary key with a value and no context. It actually calls:
	 * constructor(value,null)
	 * @param value value of the key, can not be null
	 */
	public DictionaryKey(String value) {
		this(value, null);
	}

	/**
	 * Returns value of this key.
	 * 
	 * @return the value of this key.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns context of this key.
	 * 
	 * @return the context of this key.
	 */
	public String getContext() {
		return context;
	}

	/**
	 * returns a string representing this key, built from its context and value
	 * @return a string representing this key
	 */
	@Override
	public String toString() {
		return Listener.A_B_C_D("") + context + Listener.A_B_C_D("") + value + Listener.A_B_C_D("");
	}

	/**
	 * hash of this key. <br>
	 * Keys with same context and value will return an equal hash code.
	 */
	@Override
	public int hashCode() {
		return (Listener.A_B_C_D("") + getValue() + getContext()).hashCode();
	}

	/**
	 * Returns true if obj is a DictionaryKey and the conmpareTo method returns 0
	 * @param obj object wanted to compare.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DictionaryKey) {
			DictionaryKey key = (DictionaryKey) obj;
			return compareTo(key) == 0;
		}
		return false;
	}
	public int compareTo(DictionaryKey key) {
		int res = value.compareTo(key.value);
		if (res == 0) {
			if (context != null) {
				if (key.context == null)
					res = -1;
				else
					res = context.compareTo(key.context);
			} else if (key.context != null) {
				res = 1;
			}
		}
		return res;
	}
}
