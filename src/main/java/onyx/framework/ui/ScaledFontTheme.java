package onyx.framework.ui;

import com.incors.plaf.alloy.AlloyFontTheme;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/**
 *  A theme that derives based on a font size multiplier.
 *
 *  The ScaledFontTheme lets you specify a font size multiplier and
 *  then derives the fonts off another theme.
 */
public class ScaledFontTheme implements AlloyFontTheme
    {
    private FontUIResource controlTextFont;
    private FontUIResource systemTextFont;
    private FontUIResource menuTextFont;
    private FontUIResource userTextFont;
    private FontUIResource windowTitleFont;
    private FontUIResource subTextFont;


    //---------------------------------------------------------------------------
    //	Constructors
    //---------------------------------------------------------------------------

    public ScaledFontTheme(AlloyFontTheme base, double factor)
        {
        Font f = base.getControlTextFont();
        float newSize = (float)(f.getSize2D()*factor);
        controlTextFont = new FontUIResource(f.deriveFont(newSize));
        f = base.getSystemTextFont();
        newSize = (float)(f.getSize2D()*factor);
        systemTextFont = new FontUIResource(f.deriveFont(newSize));
        f = base.getMenuTextFont();
        newSize = (float)(f.getSize2D()*factor);
        menuTextFont = new FontUIResource(f.deriveFont(newSize));
        f = base.getUserTextFont();
        newSize = (float)(f.getSize2D()*factor);
        userTextFont = new FontUIResource(f.deriveFont(newSize));
        f = base.getWindowTitleFont();
        newSize = (float)(f.getSize2D()*factor);
        windowTitleFont = new FontUIResource(f.deriveFont(newSize));
        f = base.getSubTextFont();
        newSize = (float)(f.getSize2D()*factor);
        subTextFont = new FontUIResource(f.deriveFont(newSize));
        }

    /**
     *  Derives all fonts of the base theme with the given absolute size.
     */
    public ScaledFontTheme(AlloyFontTheme base, float factor)
        {
        Font f = base.getControlTextFont();
        controlTextFont = new FontUIResource(f.deriveFont(factor));
        f = base.getSystemTextFont();
        systemTextFont = new FontUIResource(f.deriveFont(factor));
        f = base.getMenuTextFont();
        menuTextFont = new FontUIResource(f.deriveFont(factor));
        f = base.getUserTextFont();
        userTextFont = new FontUIResource(f.deriveFont(factor));
        f = base.getWindowTitleFont();
        windowTitleFont = new FontUIResource(f.deriveFont(factor));
        f = base.getSubTextFont();
        subTextFont = new FontUIResource(f.deriveFont(factor));
        }

    //---------------------------------------------------------------------------
    //	Interface methods
    //---------------------------------------------------------------------------

    /**
     *  Get the font used to display text in controls.
     */
    public FontUIResource getControlTextFont()
        { return controlTextFont; }

    /**
     *  Get the font used to display system text.
     */
    public FontUIResource getSystemTextFont()
        { return systemTextFont; }

    /**
     *  Get the font used to display text in user documents (text fields, lists, trees, etc.)
     */
    public FontUIResource getUserTextFont()
        { return userTextFont; }

    /**
     *  Get the font used to display text in menus.
     */
    public FontUIResource getMenuTextFont()
        { return menuTextFont; }

    /**
     *  Font used to display titles of windows, dialogs, etc.
     */
    public FontUIResource getWindowTitleFont()
        { return windowTitleFont; }

    /**
     *  Font used to display listbox rows, accelerator texts, and other such sub texts
     */
    public FontUIResource getSubTextFont()
        { return subTextFont; }
    }
