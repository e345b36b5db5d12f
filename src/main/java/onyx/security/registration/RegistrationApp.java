package onyx.security.registration;

import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.ui.OnyxApp;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.registration.messages.ShutDownMessage;

/**
 * RegistrationApp is the main control and coordinating class for the
 * Registration Application.
 *
 */
@LanguageResourceKey("registration")
public class RegistrationApp implements ISubscriber {

    private RegistrationApp() {
        // Listen for the shutdown message
        Messenger.subscribe(this, ShutDownMessage.MESSAGE_SHUT_DOWN);
    }

    private static void showRegistration() {
        UnlockDialog unlockDlg = new UnlockDialog();

        unlockDlg.showDialog(true);
    }

    public static void shutDown() {
        System.exit(0);
    }

    @Override
    public void receiveMessage(Object source, Message message) {
        if (message.type == ShutDownMessage.MESSAGE_SHUT_DOWN) {
            shutDown();
        }
    }

    public static void showDialog(String[] args) {
    	
        LookAndFeelManager.setAlloyLookAndFeel(Locale.getDefault());
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        //Load proper DLLs based on the parameter passed to the application
        if (args.length > 0) {
            if (args[0].equals(SoftwareKeyFeatures.A_B_C_D(""))) {
                OnyxApp.setUseDebugDLLs(true);
            }
        }

        showRegistration();
        shutDown();
    }

    protected static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(RegistrationApp.class, key);
    }

    /**
     * Entry point of the Registration application.
     *
     * @param args command line arguments for registration application
     */
    public static void main(String[] args) {

    	showDialog(args);
    	
    }
}
