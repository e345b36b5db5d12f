package onyx.mediamanager.controls;

import javax.swing.JLabel;
import javax.swing.UIManager;

import onyx.mediamanager.MainMenuButtonInfo;

/**
 * A simple message label.
 * Displays a message to a user together with an icon for the message type.
 *
 */
public class MessagePanel extends JLabel
{
    /** Message type for information messages. */
    public static final int INFORMATION_MESSAGE = 1;

    /** Message type for warning messages.  */
    public static final int WARNING_MESSAGE = 2;

    /** Message type for error messages.  */
    public static final int ERROR_MESSAGE = 0;

    /**
     * Construct a message panel.
     * @param message The message to display in the panel.
     * @param type The message type.
     */
    public MessagePanel(String message, int type)
    {
        setText(message);
        setType(type);
    }

    public void setText(String str)
    {
        super.setText(MainMenuButtonInfo.A_B_C_D("") + str
                + MainMenuButtonInfo.A_B_C_D(""));
    }

    public void setType(int type)
    {
        switch (type)
        {
            case ERROR_MESSAGE:
                setIcon(UIManager.getIcon(MainMenuButtonInfo.A_B_C_D("")));
                break;
            case INFORMATION_MESSAGE:
                setIcon(UIManager.getIcon(MainMenuButtonInfo.A_B_C_D("")));
                break;
            case WARNING_MESSAGE:
                setIcon(UIManager.getIcon(MainMenuButtonInfo.A_B_C_D("")));
                break;

        }
    }
}
