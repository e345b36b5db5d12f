package onyx.core.process;

/**
 * RIPException.java
 *
 * The representation of an exception occurring during the RIP
 * process in the RIPService (native or otherwise).
 *
 **/
public class RIPException extends Exception {

	/**
	 * The general constructor for the RIPException
	 *
	 * @param str The string to appears in the error.
	 */
	public RIPException(String str) {
		super(str);
	}

}
