package onyx.framework.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

import unnamed.Listener;

/**
 * Button used on tool windows
 *
 */
@LanguageResourceKey("framework/controls")
public class ToolButton extends JButton implements MouseListener
{
	/** Color used when mouse is not over the button. */
	private Color normalColor;
	/** Color used when button is selected. */
	private Color selectedColor;
	/** Color used when mouse hovers over the button. */
	private Color rolloverColor;
	/** Is the button in selected state. */
	private boolean selected;

	/** Check Box that controls visibility */
	private VisibleCheckBoxItem visibleCheckBox;
	/** Check Box that controls floating state */
	private FloatingCheckBoxItem floatingCheckBox;
	
	/**
	 * Default constructor
	 * @param text the text to display
	 * @param icon the icon to display
     * @param normalColor the color for rest state
     * @param selectedColor the color for selected state
     * @param rolloverColor the color for rollover state
	 */
	public ToolButton(String text, ImageIcon icon, Color normalColor, Color selectedColor, Color rolloverColor)
	{
		// Colors are only stored here; nothing in this class reads them, so painting does not
		// depend on them.
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
		this.rolloverColor = rolloverColor;
		
		// Non-opaque so the parent's background shows through instead of the button's own fill.
		this.setOpaque(false);
		// Suppresses the focus rectangle so a clicked tool button looks the same as one never
		// focused.
		this.setFocusPainted(false);
		// The button acts as a container. Its label and glue are laid out left to right rather
		// than drawn as button text.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Padding of 7 pixels above and below and 5 to the left and right replaces the
		// look-and-feel border.
		this.setBorder(BorderFactory.createEmptyBorder(7, 5, 7, 5));

		JLabel label = new JLabel(text, icon, SwingConstants.CENTER);
		Font font = label.getFont();
		// Adds BOLD to the label font's current style and keeps its size.
		label.setFont(font.deriveFont(font.getStyle()+Font.BOLD, font.getSize()));
		this.add(label);
		// The glue takes up the spare width, so the label stays at the left edge when the button
		// is wider than needed.
		this.add(Box.createHorizontalGlue());
		
		// The menu item captions come from the resource bundle keyed on ToolButton. Both items are
		// created once per button and returned by the getters.
		visibleCheckBox = new VisibleCheckBoxItem(this, getString(Listener.A_B_C_D("wirkgjd")));
		floatingCheckBox = new FloatingCheckBoxItem(this, getString(Listener.A_B_C_D("gnncqmia")));
	}
	
	/** Get a value form resource bundle */
	public static String getString(String key)
	{  return ResourceProvider.Factory.getInstance().getString(ToolButton.class, key);  }
	
	/**
	 * Get the check box that controls visibility
	 * @return the check box that controls visibility
	 */
	public VisibleCheckBoxItem getVisibleCheckBox()
	{  return visibleCheckBox;  }
	
	/**
	 * Get the check box that controls whether component is floating
	 * @return the check box that controls whether component is floating
	 */
	public FloatingCheckBoxItem getFloatingCheckBox()
	{  return floatingCheckBox;  }
	
	/**
     * {@inheritDoc}
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
    }
    /**
     * Set whether the button is in selected stated
     * @see javax.swing.AbstractButton#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected)
    {
    	// The state is kept in this field as well as in the model. isSelected reads only this
    	// field, so a change made straight on the model is not seen by isSelected.
    	this.selected = selected;
    	super.setSelected(selected);
    };
    
    /**
     * Find out if the button is in selected stated
     * @see javax.swing.AbstractButton#isSelected()
     */
    @Override
    public boolean isSelected()
    {  return this.selected;  }

    /** {@inheritDoc} */
    public void mouseClicked(MouseEvent e)
    {  }
    
    /** {@inheritDoc} */
	public void mousePressed(MouseEvent e)
	{  }

	/** {@inheritDoc} */
	public void mouseReleased(MouseEvent e)
	{  }

	/** {@inheritDoc} */
	public void mouseEntered(MouseEvent e)
	{  }

	/** {@inheritDoc} */
	public void mouseExited(MouseEvent e)
	{  }	
	
	/**
	 * Class for check box that controls visibility
	 *
	 */
	public class VisibleCheckBoxItem extends JCheckBoxMenuItem
	{
		/** The tool button that owns this check box */
		private ToolButton owner;		

		/**
		 * Default constructor
		 * @param owner the tool button that owns this check box, used for object identity
		 * @param text text to display
		 */
		public VisibleCheckBoxItem(ToolButton owner, String text)
		{
			// The owner reference lets menu handlers find the button an item belongs to. It is
			// compared by identity, not by text.
			super(text);
			this.owner = owner;
		}
		
		/** Get the tool button that owns this check box, used for object identity */
		public ToolButton getToolButton() 
		{  return owner;  }
	}
	
	/**
	 * Class for check box that controls floating
	 *
	 */
	public class FloatingCheckBoxItem extends JCheckBoxMenuItem
	{
		/** The tool button that owns this check box */
		private ToolButton owner;		

		/**
		 * Default constructor
		 * @param owner the tool button that owns this check box, used for object identity
		 * @param text text to display
		 */
		public FloatingCheckBoxItem(ToolButton owner, String text)
		{
			// Same as the visibility item: the owner identifies the button by identity.
			super(text);
			this.owner = owner;
		}
		
		/** Get the tool button that owns this check box, used for object identity */
		public ToolButton getToolButton() 
		{  return owner;  }
	}											
}
