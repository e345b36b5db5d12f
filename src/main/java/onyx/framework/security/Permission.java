/*
 * Holds one immutable permission entry made of a key, a supported flag and an optional value,
 * which stays null when the two-argument constructor is used.
 */
package onyx.framework.security;

import unnamed.Listener;

public class Permission {

	private final String key;
	private final boolean isSupported;
	private final String value;

	public Permission(String key, boolean isSupported) {
		this.key = key;
		this.isSupported = isSupported;
		value = null;
	}

	public Permission(String key, boolean isSupported, String value) {
		this.key = key;
		this.isSupported = isSupported;
		this.value = value;
	}

	public boolean isSupported() {
		return isSupported;
	}

	public String key() {
		return key;
	}

	public String value() {
		return value;
	}

	@Override
	public String toString() {
		// A null value drops the trailing segment, so two-argument permissions print only the key
		// and the flag.
		if (value != null) {
			return Listener.A_B_C_D("") + key + Listener.A_B_C_D("") + Boolean.valueOf(
					isSupported).toString() + Listener.A_B_C_D("") + value;
		} else {
			return Listener.A_B_C_D("") + key + Listener.A_B_C_D("") + Boolean.valueOf(
					isSupported).toString();
		}
	}
}
