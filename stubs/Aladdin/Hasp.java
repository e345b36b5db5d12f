/*
 * Stand-in for the key maker's Java key handle (the key is a device and its native library
 * cannot be had here). It finds no key: every login fails, nothing can be read, encrypted or
 * decrypted, and the last error is HASP_STATUS_KEY_NOT_FOUND. No licence check can pass it.
 */
package Aladdin;

public class Hasp extends HaspStatus {
    /** Format names for getSessionInfo. */
    public static final String HASP_KEYINFO = "keyinfo";
    public static final String HASP_SESSIONINFO = "sessioninfo";

    /** Status this stand-in gives every request (its own number): no key is attached. */
    public static final int HASP_STATUS_KEY_NOT_FOUND = 1000;

    private int lastError = HASP_STATUS_OK;

    /** A handle for the given feature of the key. */
    public Hasp(long feature) {
    }

    public int getLastError() {
	return lastError;
    }

    public boolean loginScope(String scope, String vendorCode) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return false;
    }

    public boolean logout() {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return false;
    }

    public String getInfo(String scope, String format, String vendorCode) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return "";
    }

    public String getSessionInfo(String format) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return "";
    }

    public int getSize(long fileId) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return 0;
    }

    public boolean read(long fileId, int offset, int length, byte[] buffer) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return false;
    }

    public boolean encrypt(byte[] data, int length) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return false;
    }

    public boolean decrypt(byte[] data, int length) {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	return false;
    }

    public HaspTime getRealTimeClock() {
	lastError = HASP_STATUS_KEY_NOT_FOUND;
	// Always gives time 0, 1970-01-01, not a clock read from a key.
	return new HaspTime(0);
    }
}
