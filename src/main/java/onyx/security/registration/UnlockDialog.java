package onyx.security.registration;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import onyx.framework.controls.TransPanel;
import onyx.framework.ui.BasicDialog;
import onyx.security.features.SoftwareKeyFeatures;

/**
 * The first dialog of the registration program: the user chooses how to register or unlock
 * the licence (online registration, activation by licence file, activation code, moving the
 * licence), and the dialog of that choice opens when the user accepts.
 */
public class UnlockDialog extends BasicDialog implements BasicDialog.DialogListener
{
    /** The ways to register or unlock, in the order shown. */
    private enum Choice
    {
        REGISTER_ONLINE, ACTIVATE, ACTIVATION_CODE, MOVE_LICENSE
    }

    /**
     * Indexed by Choice ordinal, so reordering the enum reorders the buttons.
     */
    private final JRadioButton[] buttons = new JRadioButton[Choice.values().length];

    public UnlockDialog()
    {
        super(null, true);
        setTitle(RegistrationApp.getString(SoftwareKeyFeatures.A_B_C_D("")));
        setAcceptVisible(true);
        setCancelVisible(true);
        setDefaultButton(0);

        JPanel panel = new TransPanel(new GridLayout(0, 1, 0, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        ButtonGroup group = new ButtonGroup();
        for (Choice choice : Choice.values())
        {
            JRadioButton button = new JRadioButton(RegistrationApp.getString(SoftwareKeyFeatures.A_B_C_D("")));
            button.setOpaque(false);
            buttons[choice.ordinal()] = button;
            group.add(button);
            panel.add(button);
        }
        // One button is selected at start, and the group keeps exactly one selected after that.
        buttons[0].setSelected(true);

        setView(panel);
        setListener(this);
    }

    /** @return the choice selected in the dialog */
    private Choice getChoice()
    {
        for (Choice choice : Choice.values())
        {
            if (buttons[choice.ordinal()].isSelected())
                return choice;
        }
        // Fallback for no selection, which the dialog itself never produces.
        return Choice.REGISTER_ONLINE;
    }

    /** Opens the dialog of the selected choice. */
    public void accept()
    {
        // The owner is read before dispose, so the next dialog gets the same owner. This dialog
        // closes before that one opens.
        Component owner = getOwner();
        dispose();
        switch (getChoice())
        {
            case REGISTER_ONLINE:
                RegOnlineDialog online = new RegOnlineDialog(owner, false);
                // When shouldShow is false, accepting closes this dialog and opens nothing.
                if (online.shouldShow())
                    online.showDialog(true);
                break;
            case ACTIVATE:
                new ActivationDialog(owner).showDialog(true);
                break;
            case ACTIVATION_CODE:
                new ActivationCodeDialog(owner).showDialog(true);
                break;
            case MOVE_LICENSE:
                new MoveLicenseDialog(owner).showDialog(true);
                break;
        }
    }

    public void cancel()
    {
        dispose();
    }

    /**
     * Help does nothing in this dialog.
     */
    public void help()
    {
    }
}
