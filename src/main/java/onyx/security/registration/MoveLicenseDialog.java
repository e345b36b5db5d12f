/*
 * Shows a modal informational dialog about moving a license, with accept and cancel buttons that
 * both only close it; help does nothing.
 */
package onyx.security.registration;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import onyx.framework.controls.TextLabel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.security.features.SoftwareKeyFeatures;

public class MoveLicenseDialog extends BasicDialog implements BasicDialog.DialogListener
{
    public MoveLicenseDialog(Component parent)
    {
        super(parent, true);
        setAcceptVisible(true);
        setDefaultButton(0);

        setCancelVisible(true);

        setTitle(RegistrationApp.getString(SoftwareKeyFeatures.A_B_C_D("")));

        // StackedBorderLayout receives the label's placement constraint from SoftwareKeyFeatures
        // as the second argument to add.
        JPanel panel = new TransPanel(new StackedBorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        panel.add(new TextLabel(RegistrationApp.getString(SoftwareKeyFeatures.A_B_C_D("")), 4, 40), SoftwareKeyFeatures.A_B_C_D(""));

        setView(panel);
        // Registering this dialog as its own listener sends the button presses to accept, cancel
        // and help below.
        setListener(this);
    }

    public void help()
    {
    }

    public void cancel()
    {
        dispose();
    }

    public void accept()
    {
        dispose();
    }

}
