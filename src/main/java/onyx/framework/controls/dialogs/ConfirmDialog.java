package onyx.framework.controls.dialogs;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import onyx.framework.controls.HTMLLabel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;

import unnamed.Listener;

/**
 * Dialog asking the user to confirm an action. Displays a message and optionally a check box for suppressing future
 * messages, whose value can be read after the dialog is closed.
 * 
 * 
 */
@LanguageResourceKey("framework/controls/dialogs")
public class ConfirmDialog extends BasicDialog implements BasicDialog.DialogListener
{
    public final static int YES_NO_OPTION = 0;
    public final static int OK_CANCEL_OPTION = 2;

    /**
     * The check box for asking whether to show this message in the future.
     */
    private JCheckBox dontShow;

    /**
     * Flag to know whether the yes pushbutton was pressed.
     */
    private boolean yesPressed = false;

    /**
     * Constructor.
     * 
     * @param modal
     * @param title
     *        that appears at the top of the dialog.
     * @param message
     *        that is displayed to the user.
     * @param dontShowVisible
     *        is set to true when the dontShow checkbox may be displayed.
     * @param options
     *        the button texts to use, YES_NO_OPTION or OK_CANCEL_OPTION.
     */
    public ConfirmDialog(boolean modal, String title, String message, boolean dontShowVisible, int options)
    {
        this(modal, title, message, dontShowVisible);
        if (options == OK_CANCEL_OPTION)
        {
            setAcceptText(getString(Listener.A_B_C_D("")));
            setCancelText(getString(Listener.A_B_C_D("")));
        }
    }

    /**
     * Constructor.
     * 
     * @param modal
     * @param title
     *        that appears at the top of the dialog.
     * @param message
     *        that is displayed to the user.
     * @param dontShowVisible
     *        is set to true when the dontShow checkbox may be displayed.
     */
    public ConfirmDialog(boolean modal, String title, String message, boolean dontShowVisible)
    {
        super(modal);

        setTitle(title);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel text = new HTMLLabel(message, UIManager.getIcon(Listener.A_B_C_D("")), SwingConstants.LEFT);
        text.setAlignmentX(Component.LEFT_ALIGNMENT);

        dontShow = new JCheckBox(getString(Listener.A_B_C_D("")));
        dontShow.setFocusable(false);
        dontShow.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.add(text);
        if (dontShowVisible)
        {
            panel.add(Box.createVerticalStrut(10));
            panel.add(dontShow);
        }
        panel.add(Box.createVerticalStrut(10));

        setView(panel);

        super.setAcceptVisible(true);
        super.setCancelVisible(true);
        setDefaultButton(0);
        setAcceptText(getString(Listener.A_B_C_D("")));
        setCancelText(getString(Listener.A_B_C_D("")));
        setIconsOnButtons(false);
        setListener(this);

        pack();
    }

    /**
     * Returns whether the yes pushbutton was pressed.
     * 
     * 
     * @return true when the yes pushbutton was pressed, otherwise false.
     */
    public boolean yesPressed()
    {
        return yesPressed;
    }

    /**
     * @return true if the dontShow checkbox was selected
     */
    public boolean dontShowSelected()
    {
        return dontShow.isSelected();
    }

    public void accept()
    {
        yesPressed = true;
        dispose();
    }

    public void cancel()
    {
        yesPressed = false;
        dispose();
    }

    public void help()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.framework.ui.BasicDialog#setAcceptVisible(boolean)
     */
    @Override
    public void setAcceptVisible(boolean visible)
    {
        // don't allow more than two buttons to be shown
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.framework.ui.BasicDialog#setCancelVisible(boolean)
     */
    @Override
    public void setCancelVisible(boolean visible)
    {
        // don't allow more than two buttons to be shown
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.framework.ui.BasicDialog#setHelpVisible(boolean)
     */
    @Override
    public void setHelpVisible(boolean visible)
    {
        // don't allow more than two buttons to be shown
    }

    public static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(ConfirmDialog.class, key);
    }
}
