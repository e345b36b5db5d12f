package onyx.mediamanager.wizard;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import onyx.framework.controls.RoundedLabelToolTip;

//--------------------------------------------------------------------------------
/**
 * A class that contains an entry that should appear on the status panel of a step.
 * 
 */

//--------------------------------------------------------------------------------
public class StatusPanelEntry
{
	//--------------------------------------------------------------------------------
	public static final int STRING_TYPE = 0;
	//--------------------------------------------------------------------------------
	public static final int COMPONENT_TYPE = 1;

	//--------------------------------------------------------------------------------
    private int type = STRING_TYPE;

	//--------------------------------------------------------------------------------
    private Component component;
    
    //--------------------------------------------------------------------------------
    /**
     * Creates a text entry whose tool tip shows the given text.
     *
     * @param text the text of the entry
     * @param toolTipText the tool tip text of the entry
     */
    public StatusPanelEntry(String text, final String toolTipText)
    {
        type = STRING_TYPE;
        // The subclass replaces the default tooltip with a rounded one that shows the same text.
        // setToolTipText is still needed below, because Swing only shows a tooltip when tooltip
        // text is set.
        JLabel l = new JLabel(text)
        {
            public JToolTip createToolTip() 
            {
              JLabel tipLabel = new JLabel(toolTipText, null, SwingConstants.LEFT);
              RoundedLabelToolTip tip = new RoundedLabelToolTip(tipLabel);
              // Binding the tip to this label makes it the tooltip's owner, which is what lets
              // Swing position it.
              tip.setComponent(this);
              
              return tip;
            }
          };
      
        l.setToolTipText(toolTipText);
        this.component = l;
    }
    
    //--------------------------------------------------------------------------------
    /**
     * Creates a new instance of StatusPanelEntry.
     *
     * @param component
     */

    //--------------------------------------------------------------------------------
    public StatusPanelEntry(Component component)
    {
	      // The caller's component is stored as it is. Any tooltip or styling it needs must be set
	      // up by the caller.
	      this.type = COMPONENT_TYPE;
	      this.component = component;
    }

	//--------------------------------------------------------------------------------
    /**
     * Returns the component to be painted.
     *
     * @return the component.
     */

    //--------------------------------------------------------------------------------
    public Component getComponent()
    {
        return component;
    }

	//--------------------------------------------------------------------------------
    /**
     * Returns the type of the entry (STRING_TYPE = created from a text,
     *   COMPONENT_TYPE = created from a given component).
     *
     * @return the type of the component.
     */

    //--------------------------------------------------------------------------------
    public int getType()
    {
        return type;
    }
}
