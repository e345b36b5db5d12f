/*
 * Shows trial-license expiry prompts. showWarning asks the HASP SRM provider whether the license
 * is a trial. If it is, it compares the security manager's provider expiration value with the
 * current time and shows either a blocking expired dialog or a countdown warning. The expired
 * dialog exits the application when it is cancelled or closed, and lets the program continue only
 * when accepted. showExpiredDialog shows that same dialog directly.
 */
package onyx.security.registration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.controls.TextLabel;
import onyx.framework.controls.TransPanel;
import onyx.framework.security.IProvider;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;
import onyx.security.provider.haspsrm.HaspSrmProvider;

public abstract class Expiration
{
    /**
     * Query HaspSrmProvider for expiration date.
     */
    public static void showWarning(final FeatureDefinition feature)
    {
        // The expiration value comes from the security manager's current provider, while the trial
        // check uses the HaspSrmProvider instance. Nothing is shown when getInstance returns null
        // or the license is not a trial.
        IProvider provider = OnyxSecurityManager.getProvider();

        HaspSrmProvider hasp = HaspSrmProvider.getInstance();
        if (hasp != null)
        {
            if (hasp.isTrial() == true)
            {
                // Subtracts the current Unix time in seconds (milliseconds / 1000.0) from the
                // expiration value and truncates toward zero. For example, a difference of 5.7
                // gives 5, and any difference strictly between -1 and 1 gives 0, which takes the
                // expired branch.
                int daysRemaining = (int) (provider.getLicenseExpirationDate() - (System.currentTimeMillis() / 1000.0));

                if (daysRemaining <= 0)
                {
                    new ExpiredDialog().showDialog(true);
                }
                else
                {
                    new WarningDialog(daysRemaining).showDialog(true);
                }
            }
        }
    }

    public static void showExpiredDialog()
    {
        new ExpiredDialog().showDialog(true);
    }

    private static String getString(String key)
    {
        return RegistrationApp.getString(key);
    }

    /**
     * Expired Dialog
     */
    private static class ExpiredDialog extends BasicDialog implements BasicDialog.DialogListener
    {
        /**
         * The dialog has no parent window, is modal, and is centered on the screen below.
         */
        ExpiredDialog()
        {
            super(null, true);

            setTitle(Expiration.getString(SoftwareKeyFeatures.A_B_C_D("")));

            setAcceptText(Expiration.getString(SoftwareKeyFeatures.A_B_C_D("")));
            setAcceptVisible(true);
            setCancelVisible(true);
            setDefaultButton(0);

            JPanel panel = new TransPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.add(new TextLabel(Expiration.getString(SoftwareKeyFeatures.A_B_C_D("")), 5, 40));
            setView(panel);
            setListener(this);

            // Closing the window goes through cancel, so dismissing the dialog also ends the
            // application.
            setWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent event)
                {
                    ExpiredDialog.this.cancel();
                }
            });

            setPosition(WindowPosition.CENTER);
            setWindowPosition();
        }

        public void accept()
        {
            dispose();
        }

        public void cancel()
        {
            // Terminates the JVM with exit status 0.
            System.exit(0);
        }

        public void help()
        {
        }
    }


    private static class WarningDialog extends BasicDialog
    {
        WarningDialog(int daysRemaining)
        {
            setTitle(Expiration.getString(SoftwareKeyFeatures.A_B_C_D("")));
            JPanel panel = new TransPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            // String.format inserts the int day count into the localized text, so that text needs
            // a matching integer placeholder.
            panel.add(new JLabel(String.format(Expiration.getString(SoftwareKeyFeatures.A_B_C_D("")), daysRemaining)));
            setAcceptVisible(true);
            setDefaultButton(0);
            setView(panel);
        }
    }
}
