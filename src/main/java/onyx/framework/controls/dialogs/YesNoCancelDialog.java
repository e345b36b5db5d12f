/*
 * A dialog with Yes, No and Cancel answers built on BasicDialog's three buttons: accept means Yes,
 * the cancel button means No, and the help button means Cancel. Each button records its answer, if
 * any, and disposes the dialog; callers then read yesPressed and cancelPressed, where both false
 * means No. Button texts come from resources looked up under ConfirmDialog's class.
 */
package onyx.framework.controls.dialogs;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import onyx.framework.controls.HTMLLabel;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;

import unnamed.Listener;

/**
 * Provides a dialog that has 'Yes', 'No' and 'Cancel' buttons. To see if the
 * 'Yes' or 'No' button was pressed call the appropriate method after the
 * dialog has been shown.
 */
public class YesNoCancelDialog extends BasicDialog 
    implements BasicDialog.DialogListener
{
    public static final int YES_NO_CANCEL_OPTION = 1;

    /**
     * Both flags start false and are never reset, so each instance gives one answer.
     */
    private boolean yesPressed;
    private boolean cancelPressed;

    public YesNoCancelDialog(boolean isModal, String title, String message)
    {
        super(isModal);
        setTitle(title);

        JPanel mainPanel = new JPanel();
        BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(mainLayout);
        mainPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        mainPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        
        // The message is shown as an HTML label beside an icon taken from UIManager.
        JLabel label = new HTMLLabel(message, 
            UIManager.getIcon(Listener.A_B_C_D("")),
            SwingConstants.LEFT);
        label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        mainPanel.add(label);

        setView(mainPanel);

        // Called through super because the overrides below ignore their arguments; this is the
        // only place the three buttons are shown.
        super.setAcceptVisible(true);
        super.setCancelVisible(true);
        super.setHelpVisible(true);

        setDefaultButton(0);
        setAcceptText(getString(Listener.A_B_C_D("")));
        setCancelText(getString(Listener.A_B_C_D("oo")));
        setHelpText(getString(Listener.A_B_C_D("damabj")));
        setIconsOnButtons(false);

        setListener(this);        
        // Sizes the window to fit the message label and the buttons.
        pack();
    }

    public void accept()
    {
        //yes = true
        yesPressed = true;
        dispose();
    }

    /**
     * No sets neither flag, so callers detect it as yesPressed and cancelPressed both being false.
     */
    public void cancel()
    {
        //NO = false
        dispose();
    }

    /**
     * The help button serves as Cancel here.
     */
    public void help()
    {
        // cancel = true
        cancelPressed = true;
        dispose();
    }

    public boolean yesPressed()
    {
        return yesPressed;
    }

    public boolean cancelPressed()
    {
        return cancelPressed;
    }

    // The button visibility is fixed by the constructor.
    public void setAcceptVisible(boolean b)
    {}

    public void setCancelVisible(boolean b)
    {}

    public void setHelpVisible(boolean b)
    {}

    public static String getString(String key)
    {
        // Keys are resolved against ConfirmDialog.class, so the button texts come from that
        // class's resources.
        return ResourceProvider.Factory.getInstance().getString(ConfirmDialog.class, key);
    }
}
