/*
 * A button delegate that paints a rounded vertical gradient over a flat background, then lets
 * BasicButtonUI draw the icon, text and focus. createUI hands one shared instance to every button,
 * so colors and focus-rectangle gaps are read from UIManager once, on the first installDefaults,
 * and cached in fields. paint lays down the normal gradient first. While a button is pressed and
 * armed, Basic's paint then calls paintButtonPressed, which fills again with the pressed colors.
 * Text drawing goes through WindowsGraphicsUtils and mouse handling through WindowsButtonListener.
 */
package onyx.framework.onyxlf;

import com.sun.java.swing.plaf.windows.WindowsButtonListener;
import com.sun.java.swing.plaf.windows.WindowsGraphicsUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import unnamed.Listener;

public class OnyxLFButtonUI extends BasicButtonUI
{
    /**
     * This single instance is the delegate for every button, so all fields below hold state shared
     * across buttons.
     */
    private static final OnyxLFButtonUI windowsButtonUI = new OnyxLFButtonUI();

    protected int dashedRectGapX;
    protected int dashedRectGapY;
    protected int dashedRectGapWidth;
    protected int dashedRectGapHeight;
    protected int roundness = 6;
    protected Color focusColor;
    protected Color gradientTopNormal;
    protected Color gradientBottomNormal;
    protected Color gradientTopPressed;
    protected Color gradientBottomPressed;
    protected Color backgroundColor;
    protected Color toolBarBackground;
    protected Color defaultButtonBorder;
    protected Color topColor;
    protected Color bottomColor;
    /**
     * The flag is cleared when any button uninstalls, so the next install reloads every cached
     * value from UIManager, for example after a look-and-feel change.
     */
    private boolean defaults_initialized = false;

    public static ComponentUI createUI(JComponent c)
    {
        return windowsButtonUI;
    }

    protected BasicButtonListener createButtonListener(AbstractButton b)
    {
        return new WindowsButtonListener(b);
    }

    protected void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);
        if(!defaults_initialized)
        {
            String pp = getPropertyPrefix();
            dashedRectGapX = UIManager.getInt(pp + Listener.A_B_C_D(""));
            dashedRectGapY = UIManager.getInt(pp + Listener.A_B_C_D(""));
            dashedRectGapWidth = UIManager.getInt(pp + Listener.A_B_C_D(""));
            dashedRectGapHeight = UIManager.getInt(pp + Listener.A_B_C_D(""));
            focusColor = UIManager.getColor(pp + Listener.A_B_C_D(""));
            gradientTopNormal = UIManager.getColor(pp + Listener.A_B_C_D(""));
            gradientBottomNormal = UIManager.getColor(pp + Listener.A_B_C_D(""));
            gradientTopPressed = UIManager.getColor(pp + Listener.A_B_C_D(""));
            gradientBottomPressed = UIManager.getColor(pp + Listener.A_B_C_D(""));
            backgroundColor = UIManager.getColor(pp + Listener.A_B_C_D(""));
            toolBarBackground = UIManager.getColor(pp + Listener.A_B_C_D(""));
            defaultButtonBorder = UIManager.getColor(pp + Listener.A_B_C_D(""));
            defaults_initialized = true;
            topColor = gradientTopNormal;
            bottomColor = gradientBottomNormal;
        }
        
    }

    protected void uninstallDefaults(AbstractButton b)
    {
        super.uninstallDefaults(b);
        defaults_initialized = false;
    }

    public void paint(Graphics g, JComponent c)
    {
    	AbstractButton b=(AbstractButton)c;
    	// The gradient is drawn before super.paint so that the icon and text Basic draws land on
    	// top of it.
    	fillContentArea(g,b,gradientTopNormal,gradientBottomNormal);
        super.paint(g, c);
    }

    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
    {
        WindowsGraphicsUtils.paintText(g, b, textRect, text, getTextShiftOffset());
    }

    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect)
    {
        Container parent = b.getParent();
        // Buttons inside toolbars, scrollbars and spinners get no focus rectangle at all.
        if(parent instanceof JToolBar || parent instanceof JScrollBar ||  parent instanceof JSpinner) {
            return;
        } else{
        int width = b.getWidth();
        int height = b.getHeight();
        g.setColor(focusColor);
        // With a 80x24 button and gaps of 3, 3, 6 and 6, the dashed rectangle starts at (3,3) and
        // is 74x18.
        BasicGraphicsUtils.drawDashedRect(g, dashedRectGapX, dashedRectGapY, width - dashedRectGapWidth, height - dashedRectGapHeight);
        }
    }

    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        // Setting the shift offset makes Basic draw the text nudged while the button is held down.
        setTextShiftOffset();
        fillContentArea(g,b,gradientTopPressed,gradientBottomPressed);
    }

    protected void fillContentArea(Graphics g, AbstractButton b, Color top, Color bottom)
    {
        final int ULx = 0;
        final int ULy = 0;
    	ButtonModel model=b.getModel();
    	
        boolean isPressed = model.isPressed() && model.isArmed();
        boolean isDefaultButton = (((JButton)b).isDefaultCapable() && ((JButton)b).isDefaultButton());
        if(b.isContentAreaFilled() )
        {
        	Dimension bSize=b.getSize();
            Graphics2D g2d = (Graphics2D)g;
            Container parent = b.getParent();
            // Toolbar buttons get a separate background so they blend with the toolbar; this flat
            // rectangle also shows in the corners the rounded gradient leaves uncovered.
            if (parent instanceof JToolBar)
                g2d.setColor(toolBarBackground);
            else
            	g2d.setColor(backgroundColor);
            g2d.fillRect(ULx, ULy, bSize.width,bSize.height);
            boolean enable=model.isEnabled();
            // Disabled buttons get only the flat background, with no gradient.
            if(enable)
            {
            	GradientPaint gp = 
            	new GradientPaint(ULx,ULy, top,
            		ULx,ULy+bSize.height,bottom);
            	g2d.setPaint(gp);
            	// roundness is used as both arc width and arc height, so every corner is rounded
            	// by the same 6-pixel arc.
            	g2d.fillRoundRect(ULx, ULy, bSize.width,bSize.height,roundness,roundness);
            }
        }
    }

    public Dimension getPreferredSize(JComponent c)
    {
        Dimension ret = super.getPreferredSize(c);
        // Only buttons that paint focus are adjusted; each even dimension grows by one, so 74x24
        // becomes 75x25.
        if(((AbstractButton)c).isFocusPainted())
        {
            if(ret.width % 2 == 0)
                ret.width++;
            if(ret.height % 2 == 0)
                ret.height++;
        }
        return ret;
    }
}
