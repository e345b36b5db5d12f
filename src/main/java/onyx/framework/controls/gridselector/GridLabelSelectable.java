/*
 * Paints one grid cell as text placed by Swing's label layout inside a selection frame plus
 * configurable insets. The text color depends on the in-range flag. Text too wide for the cell is
 * shortened and given a suffix, and the previous clip is restored afterwards.
 */
package onyx.framework.controls.gridselector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.Listener;

public class GridLabelSelectable implements IGridSelectable
{
    private boolean selected = false;
    private boolean inCapRange = true;
    private String text;
    private int horizontalAlignment;
    private int verticalAlignment;
    private Insets insets = new Insets(0,0,0,0);
    private Color selectedColor = Color.RED;
    private final int BORDER_SIZE = 2;
    private Color enabledColor;
    private Color disabledColor;

    public GridLabelSelectable(String text, int horizontalAlignment, int verticalAlignment)
    {
        this.text = text;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        
        // Default text colors are read from the UI defaults table by key. The font color setters
        // below replace them.
        enabledColor = UIManager.getDefaults().getColor(Listener.A_B_C_D(""));
        disabledColor = UIManager.getDefaults().getColor(Listener.A_B_C_D(""));
    }

    public String getText()
    {
        return text;
    }

    public void setEnabledFontColor(Color enabledColor)
    {
        this.enabledColor = enabledColor;
    }

    public void setDisabledFontColor(Color disabledColor)
    {
        this.disabledColor = disabledColor;
    }

    public void setSelectedBorderColor(Color value)
    {
        selectedColor = value;
    }   

    public void paint(Graphics g, int x, int y, int width, int height)
    {
        // These insets are all zeros, so the clip and the fit test below use the full cell width.
        Insets canvasInsets = new Insets(0,0,0,0);
        // draw selection border
        if (selected)
        {
            g.setColor(selectedColor);
            g.fillRect(x, y, BORDER_SIZE, height);
            g.fillRect(x, y, width, BORDER_SIZE);
            g.fillRect(x+width-BORDER_SIZE, y, BORDER_SIZE, height);
            g.fillRect(x, y+height-BORDER_SIZE, width, BORDER_SIZE);
        }

        String s = getText();
        Rectangle viewR = new Rectangle();
        Rectangle textR = new Rectangle();
        Rectangle iconR = new Rectangle();
        viewR.x = viewR.y = viewR.width = viewR.height = 0;
        textR.x = textR.y = textR.width = textR.height = 0;
        iconR.x = iconR.y = iconR.width = iconR.height = 0;
        // The border plus the user insets on each side. With zero insets, a 60x20 cell at (0,0)
        // gives a view rectangle of (2,2,56,16).
        Insets i = new Insets( BORDER_SIZE + insets.top, BORDER_SIZE + insets.left, BORDER_SIZE + insets.bottom, BORDER_SIZE + insets.right);
        
        // draw within the cell, inside border and insets
        viewR.x = i.left+x;
        viewR.y = i.top+y;
        viewR.width = width - (i.left+i.right);
        viewR.height = height - (i.top + i.bottom);

        // size it up
        SwingUtilities.layoutCompoundLabel((JComponent)null, g.getFontMetrics(), s, 
                    (Icon)null, verticalAlignment, horizontalAlignment, 
                    0, 0, viewR, iconR, textR, 0);

        // textR now holds the box that layoutCompoundLabel placed inside viewR from the
        // alignments, with no icon. The baseline is later drawn at textR.y plus the font size.
        if (inCapRange)
            g.setColor(enabledColor);
        else
            g.setColor(disabledColor);

        // clip to the cell
        Shape savedClip = g.getClip();
        // The clip covers the whole cell, not just viewR. The saved clip is put back after drawing
        // so the caller's later painting is not cut off.
        g.setClip(x, y, width-canvasInsets.right, height);

        // shorten text that does not fit
        if (g.getFontMetrics().getStringBounds(s, g).getWidth() > (width-canvasInsets.right))
        {
            String s2 = Listener.A_B_C_D("");
            // Each pass keeps s.length()-k-1 characters and appends the suffix, stopping at the
            // first result that fits. For a 6-character text, the passes keep 4, 3, 2, 1, then 0
            // characters. Text of one character or none skips the loop, so s2 keeps its initial
            // value.
            for (int k=1; k<s.length(); k++)
            {
                s2 = s.substring(0, s.length() - k - 1);
                s2 = s2 + Listener.A_B_C_D("");

                // test
                if (g.getFontMetrics().getStringBounds(s2, g).getWidth() <= (width-canvasInsets.right))
                    break;
            }
            s = s2;
        }

        // draw
        g.drawString(s, (textR.x), (textR.y + g.getFont().getSize()));
        
        // restore clipping zone
        g.setClip(savedClip);
    }

    public void setSelected(boolean value)
    {
        selected = value;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setInCapRange(boolean value)
    {
        inCapRange = value;
    }

    // extra padding inside the border
    public void setInsets(int top, int left, int bottom, int right)
    {
        // Takes effect on the next paint, where it is added to BORDER_SIZE on each side.
        insets = new Insets(top, left, bottom, right);
    }
}
