/*
 * Paints a JCheckBox as an anti-aliased rounded box, with an X mark when selected, followed by its
 * text. createUI hands the same instance to every checkbox, so the color fields and the
 * defaults_initialized flag are shared by all of them. installUI loads the colors from UIManager
 * once, and uninstallUI clears the flag so the next install loads them again. paint lays out icon
 * and text into static rectangles that every call reuses, then draws the box, the mark, the text
 * and the focus rectangle in that order.
 */
package onyx.framework.onyxlf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.View;

import unnamed.Listener;

/**
 * This is an OnyxLF implementation of the JCheckBox.
 */
public class OnyxLFCheckBoxUI extends BasicCheckBoxUI implements Serializable
{
    
    // Fields
    // -------------------------------------------------------------------------
    
    // The singleton
    private final static OnyxLFCheckBoxUI m_buttonUI = new OnyxLFCheckBoxUI();
    
    // Protected colors
    protected Color enabledBackground;
    protected Color disabledText;
    protected Color enabledBorder;
    protected Color checkColor;
    protected Color background;
    protected Color foreground;
    
    // The default checkbox width in pixels
    protected int checkBoxWidth = 13;
    
    // UI variables indicating the checkbox UI defaults have been initialized
    private boolean defaults_initialized = false;
    
    // UI variables used in the painting routines; they are shared and
    // reused every time a checkbox is painted.
    private static Dimension size = new Dimension();
    private static Rectangle viewRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();
    
    // Methods
    // -------------------------------------------------------------------------
    
    /**
     * Returns the shared <code>OnyxLFCheckBoxUI</code>.
     * @param component the component
     * @return the checkbox-ui
     */
    public static ComponentUI createUI(JComponent component)
    {
        // Every component receives this one instance, so any color loaded here applies to all
        // checkboxes at once.
        return m_buttonUI;
    }
    
    /** 
     * Loads the default colors for the checkbox...
     * {@inheritDoc}
     * @see javax.swing.plaf.basic.BasicCheckBoxUI#installUI(javax.swing.JComponent)
     */
    @Override
    public void installUI(JComponent component)
    {
        super.installUI(component);
        
        // Only the first install after construction or after uninstallUI loads colors and sets the
        // component background; later installs skip both.
        if(!defaults_initialized)
        {
            // Each key is getPropertyPrefix() (the checkbox prefix from BasicCheckBoxUI) joined
            // with the string from Listener.A_B_C_D; UIManager.getColor gives null for a key it
            // does not hold.
            enabledBackground = UIManager.getColor(getPropertyPrefix() +
                    Listener.A_B_C_D(""));
            disabledText = UIManager.getColor(getPropertyPrefix() +
                    Listener.A_B_C_D(""));
            enabledBorder = UIManager.getColor(getPropertyPrefix() +
                    Listener.A_B_C_D(""));
            checkColor = UIManager.getColor(getPropertyPrefix() +
                    Listener.A_B_C_D(""));
            background = UIManager.getColor(getPropertyPrefix() +
                    Listener.A_B_C_D(""));
            foreground = UIManager.getColor(getPropertyPrefix() +
                    Listener.A_B_C_D(""));
            
            component.setBackground(background);
            
            defaults_initialized = true;
        }
    }

    @Override
    public void uninstallUI(JComponent component)
    {
        super.uninstallUI(component);
        // Resetting the flag makes the next installUI read the colors from UIManager again instead
        // of keeping the old ones.
        defaults_initialized = false;
    }

    /**
     * Paints a checkbox.
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics graphics, JComponent component)
    {
        // The component must be an AbstractButton; any other type fails here with a
        // ClassCastException.
        AbstractButton button = (AbstractButton)component;
        ButtonModel model = button.getModel();
        
        // set the font of the graphics object
        graphics.setFont(component.getFont());
        
        // retrieve the font metrics object since we need those to paint
        // a checkbox...
        FontMetrics fontMetrics = graphics.getFontMetrics();

        // paint the checkbox
        size = button.getSize(size);
        // The static rectangles still hold the previous paint's values, so the view is reset to
        // the full button size each time.
        viewRect.y = 0;
        viewRect.x = 0;
        viewRect.width = size.width;
        viewRect.height = size.height;
        // iconRect and textRect are outputs of layoutCompoundLabel, so they are zeroed before the
        // call.
        iconRect.y = iconRect.x = iconRect.width = iconRect.height = 0;
        textRect.y = textRect.x = textRect.width = textRect.height = 0;

        // When the button has no icon, the default icon sets the size of the painted box, and the
        // gap is 0 when there is no text; the returned string is the text as laid out, which may
        // be clipped.
        String text = SwingUtilities.layoutCompoundLabel(component, 
                fontMetrics,
                button.getText(), 
                (button.getIcon() != null) ? button.getIcon() : getDefaultIcon(),
                button.getVerticalAlignment(), 
                button.getHorizontalAlignment(),
                button.getVerticalTextPosition(), 
                button.getHorizontalTextPosition(),
                viewRect, 
                iconRect,
                textRect, 
                (button.getText() == null) ? 0 : button.getIconTextGap());

        // Non-opaque checkboxes leave the parent's background showing behind the box and text.
        if(component.isOpaque())
        {
            graphics.setColor(background);
            graphics.fillRect(0, 0, size.width, size.height);
        }
        
        // try to paint the rounded rectangle
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(1.3f));

        if (model.isEnabled())
        {
            g2.setColor(enabledBackground);
            // The box is drawn one pixel narrower and shorter than iconRect so the stroke stays
            // inside it; a 13x13 icon gives a 12x12 box with corner arcs of 4.
            g2.fillRoundRect(iconRect.x, iconRect.y, iconRect.width - 1, iconRect.height - 1, 4, 4);
            
            g2.setColor(enabledBorder);
            g2.drawRoundRect(iconRect.x, iconRect.y, iconRect.width - 1, iconRect.height - 1, 4, 4);

            if (model.isSelected())
            {
                // try painting the small X when selected
                iconRect.x += 3;
                // iconRect is shrunk in place for the mark; with a 13x13 icon it becomes 6x6 at
                // (x+3, y+3), so the X runs from x+3 to x+9.
                iconRect.y += 3;
                iconRect.width -= 7;
                iconRect.height -= 7;
                
                g2.setStroke(new BasicStroke(1.8f));
                g2.setColor(checkColor);
                g2.drawLine(iconRect.x, iconRect.y, iconRect.x + iconRect.width, iconRect.y + iconRect.height);
                g2.drawLine(iconRect.x, iconRect.y + iconRect.height, iconRect.x + iconRect.width, iconRect.y);
            }
        }
        else
        {
            g2.setColor(background);
            g2.fillRoundRect(iconRect.x, iconRect.y, iconRect.width - 1, iconRect.height - 1, 4, 4);
            
            g2.setColor(disabledText);
            g2.drawRoundRect(iconRect.x, iconRect.y, iconRect.width - 1, iconRect.height - 1, 4, 4);

            if (model.isSelected())
            {
                // try painting the small X when selected
                iconRect.x += 3;
                iconRect.y += 3;
                // The disabled mark shrinks by 5, not 7, so a 13x13 icon gives an 8x8 X from x+3
                // to x+11.
                iconRect.width -= 5;
                iconRect.height -= 5;

                g2.setStroke(new BasicStroke(1.8f));
                g2.setColor(disabledText);
                g2.drawLine(iconRect.x, iconRect.y, iconRect.x + iconRect.width, iconRect.y + iconRect.height);
                g2.drawLine(iconRect.x, iconRect.y + iconRect.height, iconRect.x + iconRect.width, iconRect.y);
            }
        }
        // Anti-aliasing is switched off before the text is drawn, so the text is not painted with
        // this hint.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        // paint the text, through the view stored as client property when there is one
        if (text != null)
        {
            // A View stored as a client property under the key from Listener.A_B_C_D paints the
            // text in place of paintText; that branch draws no focus rectangle.
            View clientProperty = (View) component.getClientProperty(Listener.A_B_C_D(""));

            if (clientProperty != null)
                clientProperty.paint(graphics, textRect);
            else
            {
                paintText(graphics, button, textRect, text);
                // Focus is drawn only around a non-empty text area, so a checkbox with an empty
                // layout shows no dashed rectangle.
                if (button.hasFocus() && button.isFocusPainted() && textRect.width > 0 && textRect.height > 0)
                    paintFocus(graphics, textRect, size);
            }
        }
    }

    @Override
    protected void paintFocus(Graphics graphics, Rectangle rectangle, Dimension dimension)
    {
        graphics.setColor(foreground);
        // The dashed rectangle grows textRect by 2 pixels left and right and 1 pixel top and
        // bottom; textRect (20,2,40,14) gives (18,1,44,16). The dimension argument is not used.
        BasicGraphicsUtils.drawDashedRect(graphics, rectangle.x - 2, rectangle.y - 1, rectangle.width + 4, rectangle.height + 2);
    }
}
