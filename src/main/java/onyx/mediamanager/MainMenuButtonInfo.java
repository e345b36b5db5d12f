package onyx.mediamanager;

import javax.swing.Icon;

/**
 * Describes one button of a main menu page: its icon, its label and the action command
 * that the page's listener receives when the button is pressed.
 */
public class MainMenuButtonInfo
{
    /**
     * The fields are final, so an info cannot be changed after creation.
     */
    private final Icon icon;
    private final String text;
    private final String actionCommand;

    /**
     * @param icon the icon shown on the button
     * @param text the label of the button
     * @param actionCommand the command sent to the listener when the button is pressed
     */
    public MainMenuButtonInfo(Icon icon, String text, String actionCommand)
    {
        this.icon = icon;
        this.text = text;
        // Nulls are kept as given. With a null command, Swing reports the button's label as its
        // action command.
        this.actionCommand = actionCommand;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getText()
    {
        return text;
    }

    public String getActionCommand()
    {
        return actionCommand;
    }

    /**
     * Pass-through for the hidden strings of the code: returns its argument unchanged.
     */
    public static String A_B_C_D(String s)
    {
        return s;
    }
}
