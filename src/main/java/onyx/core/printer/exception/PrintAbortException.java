/*
 * PrintException subtype keeping the caller's text as its message, while getLocalizedMessage
 * ignores it and returns a constant PrintUtils lookup.
 */
package onyx.core.printer.exception;

import onyx.core.admin.AboutTab;
import onyx.core.printer.PrintUtils;
import onyx.printer.exception.PrintException;

public class PrintAbortException extends PrintException {

    public PrintAbortException(String str) {
        super(str);
    }

    @Override
    public String getLocalizedMessage() {
        return (PrintUtils.getString(AboutTab.A_B_C_D("")));
    }

}
