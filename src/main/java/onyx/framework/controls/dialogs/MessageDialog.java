/*
 * A dialog that shows a message, an optional icon matching the message type, and one visible
 * button that disposes the dialog. Every constructor chains into the (Component, String, String,
 * int, boolean) constructor; the variants without a parent pass OnyxApp.getOwningFrame() instead.
 * That constructor splits the message into lines, one label each, and registers the dialog as its
 * own listener. This class's setAcceptVisible, setCancelVisible and setHelpVisible do nothing, so
 * internal code that changes a button's visibility calls the BasicDialog versions through super.
 */
package onyx.framework.controls.dialogs;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;

import unnamed.Listener;

/**
 * Dialog that displays a message, optionally with an icon for its type, and a single button.
 * 
 * 
 */

public class MessageDialog extends BasicDialog implements BasicDialog.DialogListener
{
    /*
     * These values to be well received by the JRE
     */
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    /**
     * These mirror the JOptionPane constants, so callers can pass either set and the constructor's
     * switch matches both.
     */
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

    /**
     * Constructor
     */
    public MessageDialog(String message, String title, int messageType)
    {
        // This short form is modal by default and owned by the application's owning frame.
        this(OnyxApp.getOwningFrame(), message, title, messageType, true);
    }

    /**
     * Constructor
     */
    public MessageDialog(String message, String title, int messageType, boolean modal, boolean iconsOnButtons)
    {
        // Icons-on-buttons is applied after the chained constructor has built and packed the
        // dialog.
        this(OnyxApp.getOwningFrame(), message, title, messageType, modal);
        setIconsOnButtons(iconsOnButtons);
    }

    /**
     * Constructor
     */
    public MessageDialog(String message, String title, int messageType, boolean modal)
    {
        this(OnyxApp.getOwningFrame(), message, title, messageType, modal);
    }

    public MessageDialog(Component parent, String message, String title, int messageType)
    {
        this(parent, message, title, messageType, true);
    }

    /**
     * Constructor
     */
    public MessageDialog(Component parent, String message, String title, int messageType, boolean modal,
            boolean iconsOnButtons)
    {
        this(parent, message, title, messageType, modal);
        setIconsOnButtons(iconsOnButtons);
    }

    /**
     * Constructor - Only one button.
     */
    public MessageDialog(Component parent, String message, String title, int messageType, boolean modal)
    {
        super(parent, modal);
        // With no parent to position against, the dialog is centered; the call goes through super,
        // although this class's override also just delegates.
        if (parent == null)
            super.setPosition(WindowPosition.CENTER);

        setTitle(title);

        String[] lines;
        // A null message produces no lines, so the text panel stays empty instead of split
        // throwing.
        if (message != null)
            lines = message.split(Listener.A_B_C_D(""));
        else
            lines = new String[0];

        /*
         * Put the icon and message together in a message panel
         */
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));
        messagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Each of the three typed cases adds a look-and-feel icon followed by a 10-pixel gap.
        // Plain and unrecognised types add nothing, so the text starts at the panel's left edge.
        switch (messageType)
        {
            case ERROR_MESSAGE:
                messagePanel.add(new JLabel(UIManager.getIcon(Listener.A_B_C_D(""))));
                messagePanel.add(Box.createHorizontalStrut(10));
                break;
            case INFORMATION_MESSAGE:
                messagePanel.add(new JLabel(UIManager.getIcon(Listener.A_B_C_D(""))));
                messagePanel.add(Box.createHorizontalStrut(10));
                break;
            case WARNING_MESSAGE:
                messagePanel.add(new JLabel(UIManager.getIcon(Listener.A_B_C_D(""))));
                messagePanel.add(Box.createHorizontalStrut(10));
                break;
            case PLAIN_MESSAGE:
            default:
                break;
        }

        /*
         * Add the text of the message. Each line will be its own JLabel.
         */
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        textPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Every line label, including the last, is followed by a 2-pixel vertical gap.
        for (String line : lines)
        {
            textPanel.add(new JLabel(line));
            textPanel.add(Box.createVerticalStrut(2));
        }
        messagePanel.add(textPanel);

        setView(messagePanel);
        // This goes through super because this class's own setAcceptVisible ignores its argument.
        super.setAcceptVisible(true);

        // No action is needed on accept or cancel. Just hide the dialog.
        setDefaultButton(0);
        // Registering the dialog as its own listener routes button presses to accept, cancel and
        // help below.
        setListener(this);
        // Packing happens last, so the size fits the icon and all the line labels added above.
        pack();
    }

    /**
     * Constructor - All Arguments.
     */
    public MessageDialog(String message, String title, int messageType, boolean modal, boolean iconsOnButtons,
            boolean cancelVisible)
    {
        // Cancel visibility is set through super, bypassing the no-op override, so this is the
        // only way to show a second button.
        this(message, title, messageType, modal, iconsOnButtons);
        super.setCancelVisible(cancelVisible);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListener(DialogListener listener)
    {
        // Delegates unchanged to BasicDialog.
        super.setListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPosition(WindowPosition position)
    {
        super.setPosition(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.framework.ui.BasicDialog#setAcceptVisible(boolean)
     */
    @Override
    public void setAcceptVisible(boolean visible)
    {
        // only allow one button action
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.framework.ui.BasicDialog#setCancelVisible(boolean)
     */
    @Override
    public void setCancelVisible(boolean visible)
    {
        // only allow one button action
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.framework.ui.BasicDialog#setHelpVisible(boolean)
     */
    @Override
    public void setHelpVisible(boolean visible)
    {
        // only allow one button action
    }

    // //////////////////////////////////////////////////////////////////////////
    // Dialog Listener interface
    // //////////////////////////////////////////////////////////////////////////

    public void accept()
    {
        // Accept is the only listener action with an effect: it disposes the dialog.
        dispose();
    }

    public void cancel()
    {
    }

    /**
     * The help button cannot be made visible through this class, since setHelpVisible here does
     * nothing.
     */
    public void help()
    {
    }
}
