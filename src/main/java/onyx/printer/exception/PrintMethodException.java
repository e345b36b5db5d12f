/*
 * Print-method exception whose localized message ignores its key and always resolves one fixed
 * looked-up string through PrintUtils.
 */
package onyx.printer.exception;

import onyx.printer.CMSStrings;
import onyx.printer.PrintUtils;

public class PrintMethodException extends PrintException {
    public PrintMethodException(String exceptionKey) {
		super(exceptionKey);
    }

    @Override
    public String getLocalizedMessage() {
        return PrintUtils.getString(CMSStrings.lookup(""));
    }
}
