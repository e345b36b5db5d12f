package onyx.core.email;

import onyx.core.colorprocess.ColorDeviceManager;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

public class MapiMail {
    private static final String NATIVE_LIBRARY = "jemail";

    private static boolean loaded = false;

    static {
        loaded = DllLoader.load(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        if (loaded) {
            try {
                RegisterNatives();
            } catch (Exception e) {
                loaded = false;
            }
        }
    }

    /**
     * Sends the mail with the specified recipient, subject and body.
     *
     * @param recipient the recipient which will receive the mail
     * @param subject the mail subject
     * @param body the mail message body
     *
     * @return true if the mail is sent; otherwise - false
     */
    public static boolean sendMail(String recipient, String subject, String body) {
        try {
            return loaded && sendMapiMail(recipient, subject, body);
        } catch (Exception e) {
            ErrorLog.getInstance().logError(e.getMessage());
        }
        return false;
    }

    /**
     * Sends the mail with the specified recipient, subject and body
     *
     * @param recipient the mail recipient
     * @param subject the mail subject
     * @param body the mail message body
     *
     * @return true if the mail is sent; otherwise false
     *
     * @throws Exception in case of error
     */
    private static native boolean sendMapiMail(String recipient, String subject, String body) throws Exception;

    /**
     * Registers native methods of the library
     *
     * @throws Exception in case of error
     */
    private static native void RegisterNatives() throws Exception;
}
