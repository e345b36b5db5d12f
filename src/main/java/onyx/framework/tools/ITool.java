package onyx.framework.tools;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ITool 
{
    /**
     * Returns the name of this tool
     * @return				The tool name
     */
    public String getToolName();
    
    /**
     * Returns the small icon of this tool
     * @return				The small icon
     */    
    public Icon getSmallToolIcon();

    /**
     * Returns the large icon of this tool
     * @return				The large icon
     */    
    public Icon getLargeToolIcon();
    
    /**
     * Returns the tool displayed to the user when this tool is selected.
     * @return				The tool's user interface
     */
    public JComponent getToolUI();
}
