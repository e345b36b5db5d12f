package onyx.framework.ui;

import javax.swing.ImageIcon;

/**
 * Class to contain a description of pre-canned tool buttons that go in toolbars. 
 *
 * This class will hold a description of a given tool, which may be used to
 * create buttons on a toolbar.
 *
 */
public class ToolDefinition
    {
    /** The name of the tool, doubling as a button title. */
    public final String name;
    
    /** The icon for the tool. */
    public final ImageIcon icon;
    
    /** The property object describing whether a button is a toggle button. */
    public final UIProperty uiProperty;
    
    //------------------------------------------------------------------------
    // Public constructors
    //------------------------------------------------------------------------
    /**
     * Creates a ToolDefinition with a name, an icon and what kind of button it is
     * (Toggle button or just button).
     * @param name The name of the tool.
     * @param icon The icon of the tool.
     * @param uiProperty Whether this is a toggle button or just a button.
     */
    public ToolDefinition(String name,
                          ImageIcon icon,
                          UIProperty uiProperty)
        {
        this.name = name;
        this.icon = icon;
        this.uiProperty = uiProperty;
        }
    } // end of class
