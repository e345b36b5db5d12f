/*
 * Base checked printing exception that keeps a message key: the plain message is a looked-up
 * prefix plus the key, while the localized message resolves the key.
 */
package onyx.printer.exception;

import onyx.printer.CMSStrings;
import onyx.printer.PrintUtils;

public class PrintException extends Exception {
	private final String exceptionKey;
	public PrintException(String exceptionKey) {
		super(CMSStrings.lookup("") + exceptionKey);
		this.exceptionKey = exceptionKey;
	}

	public String getLocalizedMessage() {
		// With no key, the message built in the constructor is used.
		if(exceptionKey == null) return super.getLocalizedMessage();
		return PrintUtils.getString(exceptionKey);
	}
}
