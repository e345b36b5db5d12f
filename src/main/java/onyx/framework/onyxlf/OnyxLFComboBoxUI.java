/*
 * Paints a JComboBox as a rounded border, with a gradient-filled area at its right edge holding a
 * centered image instead of a real arrow button. The width of that area is the inner height times
 * 21/19. getButtonLeft and getButtonWidth derive it, and paintIcon, rectangleForCurrentValue and
 * getMinimumSize all use them, so painting, value layout and size agree. Each combo box gets its
 * own instance, whose colors are read from UIManager once in installDefaults. paint draws the
 * current value first for non-editable boxes, then the border and button area in coordinates
 * shifted by the insets.
 */
package onyx.framework.onyxlf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

import unnamed.Listener;

/**
 * Onyx Style for JCombo Boxes.
 */
public class OnyxLFComboBoxUI extends BasicComboBoxUI
{
    
    // Fields
    // -------------------------------------------------------------------------
    
    // Protected variables
    protected Color foreground, background, enabledBorder;
    protected Color editColor;
    protected Color gradientTopNormal, gradientBottomNormal;
    /**
     * Per instance, this flag makes repeated installDefaults calls on the same UI keep the colors
     * already loaded.
     */
    protected boolean defaults_initialized = false;
    
    // Methods
    // -------------------------------------------------------------------------
    
    /**
     * Creates a new combo-ui.
     * @param component the combo-box
     * @return the new combo-box ui
     */
    public static ComponentUI createUI(JComponent component)
    {
        // Unlike a shared UI, each combo box gets a new instance, so the color fields belong to
        // one component.
        return new OnyxLFComboBoxUI();
    }
    
    @Override
    public void installUI(JComponent component)
    {
        super.installUI(component);

        // Mouse presses are hinted not to request focus; isFocusTraversable still returns true, so
        // keyboard traversal can reach the combo box.
        comboBox.setRequestFocusEnabled(false);
    }

    @Override
    protected void installDefaults()
    {
        super.installDefaults();
        
        if(!defaults_initialized)
        {
            // These keys come straight from Listener.A_B_C_D with no property prefix; a missing
            // key leaves the color null.
            background = UIManager.getColor(Listener.A_B_C_D(""));
            foreground = UIManager.getColor(Listener.A_B_C_D(""));

            enabledBorder = UIManager.getColor(Listener.A_B_C_D(""));
            editColor = UIManager.getColor(Listener.A_B_C_D(""));
            
            gradientTopNormal = UIManager.getColor(Listener.A_B_C_D(""));
            gradientBottomNormal = UIManager.getColor(Listener.A_B_C_D("")); 
            
            defaults_initialized = true;
        }
    }

    @Override
    protected void installComponents()
    {
        // createArrowButton returns null here, so no arrow button is added and only the editor and
        // currentValuePane become children.
        arrowButton = createArrowButton();
        if (arrowButton != null)
        {
            comboBox.add(arrowButton);
        }

        if (comboBox.isEditable())
        {
            addEditor();
        }

        // paintCurrentValue draws the renderer through currentValuePane, so it must be a child of
        // the combo box.
        comboBox.add(currentValuePane);
    }
    
    @Override
    public void paint(Graphics graphics, JComponent component)
    {
        Insets insets = component.getInsets();
        // The inherited hasFocus field is refreshed on each paint and passed to the current-value
        // painters.
        hasFocus = comboBox.hasFocus();

        // An editable combo shows its value through the editor component, so only non-editable
        // ones paint the value here.
        if (!comboBox.isEditable())
        {
            // Get the CurrentValue's rect
            Rectangle rectangle = rectangleForCurrentValue();
            paintCurrentValueBackground(graphics, rectangle, hasFocus);
            paintCurrentValue(graphics, rectangle, hasFocus);
        }

        // Border and icon are drawn with the origin at the inner top-left corner, and the
        // translation is undone after both.
        graphics.translate(insets.left, insets.top);
        graphics.setColor(foreground);
        // This fills an area insets.right by insets.bottom at the shifted origin; with zero insets
        // it fills nothing.
        graphics.fillRect(0, 0, insets.right, insets.bottom);
        
        // paint the border of the button along with the icon..
        paintBorder(graphics, component, insets);
        paintIcon(graphics, component, insets);
        graphics.translate(-insets.left, -insets.top);
    }

    /**
     * Paints the border for the combo-box.
     * @param graphics the graphics object
     * @param component the component
     * @param insets the current insets for th combo-box.
     */
    protected void paintBorder(Graphics graphics, JComponent component, Insets insets)
    {
        // With zero insets, a 120x24 combo gives w=119 and h=23, so the rounded border with arcs
        // of 6 fits inside the bounds.
        int w = component.getWidth() - 1 - insets.right;
        int h = component.getHeight() - 1 - insets.bottom;
        
        // paint an anti-aliased rounded-rectangle border
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(1.5f));
        g2.setColor(enabledBorder);
        g2.drawRoundRect(0, 0, w, h, 6, 6);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Paints the Icon and the Background
     * @param graphics the graphics object
     * @param component the combo-box's component
     * @param insets the present insets.
     */
    protected void paintIcon(Graphics graphics, JComponent component, Insets insets)
    {
        int w = component.getWidth() - 1 - insets.right;
        int h = component.getHeight() - 1 - insets.bottom;
        int buttonLeft = getButtonLeft(insets);
        
        // try to paint a rounded rectangle with a background gradient
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setPaint(new GradientPaint(0, 0, gradientTopNormal, 0, h, gradientBottomNormal));
        // The gradient runs from gradientTopNormal at y=0 to gradientBottomNormal at y=h. For a
        // 120x24 box with zero insets, the button is 26 wide and buttonLeft is 93, so the fill
        // starts at x=95 and is 24 wide.
        g2.fillRoundRect(buttonLeft + 2, 0, w - buttonLeft - 2, h, 6, 6);

        // paint a rounded-rectangle border around the button area
        g2.setColor(enabledBorder);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawRoundRect(buttonLeft + 2, 0, w - buttonLeft - 2, h, 6, 6);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        // draw the button image centered in the button area
        ImageIcon icon = createImageIcon(Listener.A_B_C_D(""));
        Image image = icon.getImage();
        int iconH = icon.getIconHeight();
        int iconW = icon.getIconWidth();

        // The image is centered horizontally within the button width and vertically within the
        // full component height; a 10-pixel-wide image in the 120x24 example starts at
        // x=93+2+8=103.
        g2.drawImage(image, getButtonLeft() + 2 + (getButtonWidth(insets) - iconW) / 2, (component.getHeight() - iconH) / 2, null);
    }
    
    // Querys a image icon
    protected static ImageIcon createImageIcon(String path)
    {
        // Class.getResource resolves a path without a leading slash relative to this class's
        // package.
        URL imgURL = OnyxLFComboBoxUI.class.getResource(path);
        return new ImageIcon(imgURL);
    }
    
    @Override
    protected JButton createArrowButton()
    {
        // Returning null means the right-hand area is painted only by paintIcon and has no button
        // component of its own.
        return null;
    }
    
    @Override
    public boolean isFocusTraversable(JComboBox comboBox)
    {
        return true;
    }

    // Sub-Methodes refering to the size of the "invisible" button area
    
    protected int getButtonLeft(Insets insets)
    {
        // The button area ends one pixel short of the right inset; for width 120, zero insets and
        // button width 26, this gives 93.
        return (comboBox.getWidth() - 1 - (insets.right + getButtonWidth(insets)));
    }
    
    protected int getButtonLeft()
    {
        return getButtonLeft(comboBox.getInsets());
    }

    protected int getButtonWidth(Insets insets)
    {
        return getButtonWidth(insets, comboBox.getHeight());
    }

    protected int getButtonWidth(Insets insets, int height)
    {
        // Integer math on the inner height: an inner height of 24 gives 504/19 = 26, and 19 gives
        // 21.
        return ((height - (insets.top + insets.bottom)) * 21 / 19);
    }

    protected int getButtonWidth()
    {
        return getButtonWidth(comboBox.getInsets());
    }
    
    @Override
    protected Rectangle rectangleForCurrentValue()
    {
        Insets insets = comboBox.getInsets();
        int height = comboBox.getHeight();

        // The value area starts 2 pixels inside the insets and stops at buttonLeft; a 120x24 box
        // with zero insets yields (2,2,91,20).
        return new Rectangle(insets.left + 2, insets.top + 2,
            getButtonLeft(insets) - (insets.left + 2), height
            - (insets.top + insets.bottom + 4));
    }

    @Override
    public Dimension getMinimumSize(JComponent component)
    {
        Dimension dimension = null;

        if (!isMinimumSizeDirty)
        {
            // The cached size is copied both here and on return, so callers can never change the
            // cache.
            dimension = new Dimension(cachedMinimumSize);
        }
        else
        {
            Insets insets = comboBox.getInsets();

            if (!comboBox.isEditable())
            {
                // Height is the display height plus 4 and the vertical insets; width adds the
                // button width for that height plus the horizontal insets and 2. A display size of
                // 80x16 with zero insets gives 20 high and 80+22+2=104 wide.
                dimension = getDisplaySize();
                dimension.height += 4 + insets.top + insets.bottom;
                dimension.width += getButtonWidth(insets, dimension.height) + insets.left + insets.right + 2;
            }
            else if (comboBox.isEditable() && editor != null)
            {
                // For editable boxes the width is the display width alone, with no button width or
                // insets added.
                dimension = getDisplaySize();
                dimension.height = Math.max(editor.getMinimumSize().height, dimension.height);

                if (editor instanceof JComponent)
                {
                    Insets insets1 = ((JComponent) editor).getInsets();
                    dimension.height += insets1.top + insets1.bottom;
                }
                dimension.height += 4 + insets.top + insets.bottom;
            }
            else
            {
                // An editable combo with no editor falls back to the base class size.
                dimension = super.getMinimumSize(component);
            }
            // The result stays cached until isMinimumSizeDirty is set again.
            cachedMinimumSize = dimension;
            isMinimumSizeDirty = false;
        }
        return new Dimension(dimension);
    }
}
