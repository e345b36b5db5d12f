/*
 * A Swing look and feel built on BasicLookAndFeel that installs its own UI delegate classes and
 * fills the defaults table with live system colors and a fixed palette of component colors, sizes
 * and insets. While the defaults table is built, initClassDefaults sends each delegate key through
 * putDefault. putDefault forms a full class name, loads that class and records both mappings. The
 * color and component init methods add key/value pairs whose keys all come from Listener.A_B_C_D.
 * createImageIcon loads images from resources relative to this class.
 */
package onyx.framework.onyxlf;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.Serializable;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicLookAndFeel;

import unnamed.Listener;

public class OnyxLF extends BasicLookAndFeel implements Serializable
{
    /**
     * Each of the three identity strings returned here and below is produced by Listener.A_B_C_D.
     */
    public String getID()
    {
        return Listener.A_B_C_D("");
    }
    public String getName()
    {
        return Listener.A_B_C_D("");
    }
    public String getDescription()
    {
        return Listener.A_B_C_D("");
    }

    public boolean isNativeLookAndFeel()
    {
        return false;
    }

    /**
     * Returning true means UIManager.setLookAndFeel never rejects this look and feel as
     * unsupported, whatever the platform.
     */
    public boolean isSupportedLookAndFeel()
    {
        return true;
    }

	protected void initClassDefaults(UIDefaults table)
	{
		// Basic's delegates are registered first so that any component not named below keeps a
		// working UI; each putDefault then replaces the entry with the same key.
		super.initClassDefaults(table);
		putDefault(table,Listener.A_B_C_D(""));
		putDefault(table,Listener.A_B_C_D(""));
		putDefault(table,Listener.A_B_C_D(""));
		putDefault(table,Listener.A_B_C_D(""));
		putDefault(table,Listener.A_B_C_D(""));
		putDefault(table,Listener.A_B_C_D(""));
		putDefault(table,Listener.A_B_C_D(""));
    	putDefault(table,Listener.A_B_C_D(""));
    	putDefault(table,Listener.A_B_C_D(""));
    	putDefault(table,Listener.A_B_C_D(""));
	}
	/**
	 * The path is resolved by Class.getResource, so a relative path is looked up in this class's
	 * package and a leading slash makes it absolute. A missing resource only prints a message to
	 * standard error and returns null, so callers must handle null.
	 */
	protected static ImageIcon createImageIcon(String path)
	{
		URL imgURL = OnyxLF.class.getResource(path);
		if(imgURL != null)
			return new ImageIcon(imgURL);
		else
		{
			System.err.println(Listener.A_B_C_D("")
								+ path);
			return null;
		}
	}

    /**
     * The super method is not called, so Basic's own system color entries are not added; these
     * keys map to live SystemColor objects that follow the desktop's current colors instead.
     */
    protected void initSystemColorDefaults(UIDefaults table)
    {
        Object systemColors[] = {
            Listener.A_B_C_D(""), SystemColor.desktop, Listener.A_B_C_D(""), SystemColor.activeCaption, Listener.A_B_C_D(""), 
            SystemColor.activeCaptionText, Listener.A_B_C_D(""), SystemColor.activeCaptionBorder, Listener.A_B_C_D(""), SystemColor.activeCaption, Listener.A_B_C_D(""), SystemColor.inactiveCaptionText, 
            Listener.A_B_C_D(""), SystemColor.inactiveCaptionBorder, Listener.A_B_C_D(""), SystemColor.window, Listener.A_B_C_D(""), SystemColor.windowBorder, 
            Listener.A_B_C_D(""), SystemColor.windowText, Listener.A_B_C_D(""), SystemColor.menu, Listener.A_B_C_D(""), SystemColor.menuText, 
            Listener.A_B_C_D(""), SystemColor.text, Listener.A_B_C_D(""), SystemColor.textText, Listener.A_B_C_D(""), SystemColor.textHighlight, 
            Listener.A_B_C_D(""), SystemColor.textHighlightText, Listener.A_B_C_D(""), SystemColor.textInactiveText, Listener.A_B_C_D(""), SystemColor.control, 
            Listener.A_B_C_D(""), SystemColor.controlText, Listener.A_B_C_D(""), SystemColor.controlHighlight, Listener.A_B_C_D(""), SystemColor.controlLtHighlight, 
            Listener.A_B_C_D(""), SystemColor.controlShadow, Listener.A_B_C_D(""), SystemColor.controlDkShadow, Listener.A_B_C_D(""), SystemColor.scrollbar, 
            Listener.A_B_C_D(""), SystemColor.info, Listener.A_B_C_D(""), SystemColor.infoText
        };
        // entries alternate between key and value
        for(int i = 0; i < systemColors.length; i += 2)
            table.put(systemColors[i], systemColors[i + 1]);
    }

    protected void initComponentDefaults(UIDefaults table)
    {
    	// Basic's component defaults go in first so that putDefaults below overrides every entry
    	// that shares a key and leaves the rest intact.
    	super.initComponentDefaults(table);

        // The palette is fixed RGB values; wrapping them in ColorUIResource marks them as
        // look-and-feel values, so a later look-and-feel switch may replace them while colors set
        // by the application stay.
        ColorUIResource blue = new ColorUIResource(103,132,171);
        ColorUIResource black = new ColorUIResource(Color.black);
        ColorUIResource white = new ColorUIResource(Color.white);
        ColorUIResource vapor = new ColorUIResource(224,224,224);
        ColorUIResource nvapor = new ColorUIResource(239,239,224);
        ColorUIResource asher = new ColorUIResource(216,215,197);
        ColorUIResource dmatte = new ColorUIResource(0,0,0);
        ColorUIResource mmatte = new ColorUIResource(235,234,228);
        ColorUIResource dkaki = new ColorUIResource(91,90,73);
        ColorUIResource kaki = new ColorUIResource(148,145,107);
        ColorUIResource wmatte = new ColorUIResource(247,246,240);
        ColorUIResource wClassicKaki = new ColorUIResource(228,227,212);
        ColorUIResource lightBlue = new ColorUIResource(161,187,225);
        ColorUIResource midBlue = new ColorUIResource(125,153,193);
        ColorUIResource greyBlue = new ColorUIResource(133,156,187);
        ColorUIResource paleBlue = new ColorUIResource(182,202,228);
        // Nothing is created here. On the first lookup of its key, UIDefaults calls the static
        // method named by the second string on the class named by the first, and it caches the
        // result.
        UIDefaults.ProxyLazyValue lazyValue = new UIDefaults.ProxyLazyValue(Listener.A_B_C_D(""),
                Listener.A_B_C_D(""));

        // Even slots are keys and odd slots their values, so the array length must stay even and
        // every insertion must add a pair. One value copies table.get at this moment, so it takes
        // whatever Basic stored under that key, or null if nothing is there.
        Object comp_defaults[]={
        Listener.A_B_C_D(""), dkaki, Listener.A_B_C_D(""), kaki,
        Listener.A_B_C_D(""), blue, Listener.A_B_C_D(""), lazyValue,
        Listener.A_B_C_D(""), nvapor, Listener.A_B_C_D(""), blue,
        Listener.A_B_C_D(""), new Integer(4), Listener.A_B_C_D(""), new Integer(1),
        Listener.A_B_C_D(""), new InsetsUIResource(4, 6, 4, 6), Listener.A_B_C_D(""), new Integer(5),
        Listener.A_B_C_D(""), new Integer(4), Listener.A_B_C_D(""), new Integer(10),
        Listener.A_B_C_D(""), new Integer(8), Listener.A_B_C_D(""), black,
        Listener.A_B_C_D(""), white, Listener.A_B_C_D(""), asher,
        Listener.A_B_C_D(""), vapor, Listener.A_B_C_D(""), blue,
        Listener.A_B_C_D(""), nvapor, Listener.A_B_C_D(""), dmatte,
        Listener.A_B_C_D(""), mmatte, Listener.A_B_C_D(""), kaki,
        Listener.A_B_C_D(""), dkaki, Listener.A_B_C_D(""), blue,
        Listener.A_B_C_D(""), white, Listener.A_B_C_D(""), dmatte,
        Listener.A_B_C_D(""), dkaki, Listener.A_B_C_D(""), white,
        Listener.A_B_C_D(""), white, Listener.A_B_C_D(""), asher,
        Listener.A_B_C_D(""), nvapor, Listener.A_B_C_D(""), dmatte,
        Listener.A_B_C_D(""), nvapor, Listener.A_B_C_D(""), dmatte,
        Listener.A_B_C_D(""), blue, Listener.A_B_C_D(""), white,
        Listener.A_B_C_D(""), blue, Listener.A_B_C_D(""), nvapor,
        Listener.A_B_C_D(""), dmatte, Listener.A_B_C_D(""), blue,
        Listener.A_B_C_D(""), white, Listener.A_B_C_D(""), blue,
        Listener.A_B_C_D(""), new InsetsUIResource(2, 2, 2, 2), Listener.A_B_C_D(""), nvapor,
        Listener.A_B_C_D(""), dmatte, Listener.A_B_C_D(""), dmatte,
        Listener.A_B_C_D(""), nvapor, Listener.A_B_C_D(""), mmatte,
        Listener.A_B_C_D(""), kaki, Listener.A_B_C_D(""), dkaki,
        Listener.A_B_C_D(""), blue, Listener.A_B_C_D(""), wmatte,
        Listener.A_B_C_D(""), wClassicKaki, Listener.A_B_C_D(""), lightBlue,
        Listener.A_B_C_D(""), midBlue, Listener.A_B_C_D(""), greyBlue,
        Listener.A_B_C_D(""), paleBlue, Listener.A_B_C_D(""), dkaki,
        Listener.A_B_C_D(""), nvapor, Listener.A_B_C_D(""), midBlue,
        Listener.A_B_C_D(""), lightBlue, Listener.A_B_C_D(""), wClassicKaki,
        Listener.A_B_C_D(""), wmatte, Listener.A_B_C_D(""), greyBlue,
        Listener.A_B_C_D(""), paleBlue, Listener.A_B_C_D(""), nvapor,
        Listener.A_B_C_D(""), dmatte, Listener.A_B_C_D(""), table.get(Listener.A_B_C_D("")),
        Listener.A_B_C_D(""), new Integer(3), Listener.A_B_C_D(""), nvapor,
        Listener.A_B_C_D(""), wmatte, Listener.A_B_C_D(""), wClassicKaki,
        Listener.A_B_C_D(""), dkaki, Listener.A_B_C_D(""), new InsetsUIResource(8, 8, 8, 8),
        Listener.A_B_C_D(""), blue, Listener.A_B_C_D(""), dkaki,
        Listener.A_B_C_D(""), kaki
        };
        // putDefaults overwrites existing keys, and a pair whose value is null removes its key
        // from the table rather than storing null.
        table.putDefaults(comp_defaults);
    }

    /**
     * The Class object stored under its own name is what UIDefaults.getUIClass returns for the
     * key, so no class loader lookup is needed when a component asks for its delegate.
     */
    protected void putDefault(UIDefaults table,String value)
    {
		try
		{
        	// maps the UI key to the full class name and the class name to the loaded class
        	String UI = Listener.A_B_C_D("") + value;
            // Loading comes before either put: if the class cannot be found, the catch only prints
            // the trace and the table keeps the Basic delegate from the super call for that key.
            Class UIClass = Class.forName(UI);
            table.put(value, UI);
            table.put(UI,UIClass);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
