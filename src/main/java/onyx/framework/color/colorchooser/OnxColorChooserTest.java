/*
 * Manual demo that runs six chooser setups, each showing a configure button in its own frame, or
 * the bare chooser when asDialog is true. Every test builds a start color from a color space with
 * all components zero except index 1, set to 1, and alpha 0.5, then varies which chooser panels
 * are enabled. TestOnxColorChooserPanel supplies an extra chooser panel with two radio buttons; it
 * stores the choice through its SavedColorsProviderPanel base and tells the chooser through
 * color-changed listeners.
 */
package onyx.framework.color.colorchooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import onyx.framework.activeobject.IResponse;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.ToolPanelUI;

import unnamed.Listener;

// Each test shows its result in its own JFrame, so several
// tests can be run and viewed together.
public class OnxColorChooserTest
{
	public static void main(String args[])
	{
		// With false every test takes the button branch; true opens each chooser directly instead.
		boolean asDialog = false;
		
		runTest1(asDialog);
		runTest2(asDialog);
		runTest3(asDialog);
		runTest4(asDialog);
		runTest5(asDialog);
		runTest6(asDialog);
	}
	
	public static void runTest1(boolean asDialog)
	{
		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		// Sized by the space's component count, so setting index 1 needs at least two components.
		float[] comps = new float[cs.getNumComponents()];
		comps[1] = 1;
		OnxColor c = new OnxColor(cs, comps, 0.5f);
		
		if (asDialog)
		{
			OnxColorChooser ccd = new OnxColorChooser(null,
					c, Listener.A_B_C_D(""), true,
					cs, true, true, null);
			ccd.setVisible(true);
		}
		else
		{
			// RGB panel, components panel in sRGB and alpha all enabled, with no extra panels.
			OnxColorChooserConfigureButton occsc = new OnxColorChooserConfigureButton(c, true, cs, true, true, null);
			displayButtonInFrame(Listener.A_B_C_D("Uerx6"), occsc);
		}
	}
	
	public static void runTest2(boolean asDialog)
	{
		ColorSpace cs = OnxColorSpace.getInstance(3014);
		float[] comps = new float[cs.getNumComponents()];
		comps[1] = 1;
		OnxColor c = new OnxColor(cs, comps, 0.5f);
		
		if (asDialog)
		{
			OnxColorChooser ccd = new OnxColorChooser(null,
					c, Listener.A_B_C_D(""), true,
					cs, true, false, null);
			ccd.setVisible(true);
		}
		else
		{
			// Same panels as the first test but with alpha turned off.
			OnxColorChooserConfigureButton occsc = new OnxColorChooserConfigureButton(c, true, cs, true, false, null);
			displayButtonInFrame(Listener.A_B_C_D("Uerx7"), occsc);
		}
	}
	
	public static void runTest3(boolean asDialog)
	{
		ColorSpace cs = OnxColorSpace.getInstance(3000);
		float[] comps = new float[cs.getNumComponents()];
		comps[1] = 1;
		OnxColor c = new OnxColor(cs, comps, 0.5f);
		
		if (asDialog)
		{
			OnxColorChooser ccd = new OnxColorChooser(null,
					c, Listener.A_B_C_D(""), true,
					cs, false, false, null);
			ccd.setVisible(true);
		}
		else
		{
			// Components panel off, so only the RGB panel is shown.
			OnxColorChooserConfigureButton occsc = new OnxColorChooserConfigureButton(c, true, cs, false, false, null);
			displayButtonInFrame(Listener.A_B_C_D("Uerx8"), occsc);
		}
	}
	
	public static void runTest4(boolean asDialog)
	{
		ColorSpace componentsCS = OnxColorSpace.getInstance(3000);
		float[] comps = new float[componentsCS.getNumComponents()];
		comps[1] = 1;
		OnxColor c = new OnxColor(componentsCS, comps, 0.5f);
		
		if (asDialog)
		{
			OnxColorChooser ccd = new OnxColorChooser(null,
					c, Listener.A_B_C_D(""), true,
					componentsCS, true, true, null);
			ccd.setVisible(true);
		}
		else
		{
			// Same space as the third test, but with the components panel and alpha enabled.
			OnxColorChooserConfigureButton occsc = new OnxColorChooserConfigureButton(c, true, componentsCS, true, true, null);
			displayButtonInFrame(Listener.A_B_C_D("Uerx%2"), occsc);
		}
	}
	
	public static void runTest5(boolean asDialog)
	{
		// A fresh list and panel per test, so the fifth and sixth tests never share a panel
		// instance.
		Collection<OnxColorChooser.IOnxColorChooserPanel> extraPanels = new LinkedList<OnxColorChooser.IOnxColorChooserPanel>();
		extraPanels.add(new TestOnxColorChooserPanel());
		
		ColorSpace componentsCS = OnxColorSpace.getInstance(3006);
		
		float[] comps = new float[componentsCS.getNumComponents()];
		comps[1] = 1;
		OnxColor c = new OnxColor(componentsCS, comps, 0.5f);
		
		if (asDialog)
		{
			OnxColorChooser ccd = new OnxColorChooser(null,
					c, Listener.A_B_C_D(""), true,
					componentsCS, true, true, extraPanels);
			ccd.setVisible(true);
		}
		else
		{
			OnxColorChooserConfigureButton occsc = new OnxColorChooserConfigureButton(c, true, componentsCS, true, true, extraPanels);
			displayButtonInFrame(Listener.A_B_C_D("Uerx%1"), occsc);
		}
	}

	public static void runTest6(boolean asDialog)
	{
		Collection<OnxColorChooser.IOnxColorChooserPanel> extraPanels = new LinkedList<OnxColorChooser.IOnxColorChooserPanel>();
		extraPanels.add(new TestOnxColorChooserPanel());
		
		ColorSpace componentsCS = OnxColorSpace.getInstance(3006);
		
		float[] comps = new float[componentsCS.getNumComponents()];
		comps[1] = 1;
		OnxColor c = new OnxColor(componentsCS, comps, 0.5f);
		
		if (asDialog)
		{
			OnxColorChooser ccd = new OnxColorChooser(null,
					c, Listener.A_B_C_D(""), false,
					null, false, false, extraPanels);
			ccd.setVisible(true);
		}
		else
		{
			// No RGB or components panel and a null components space, so the extra panel is the
			// chooser's only panel.
			OnxColorChooserConfigureButton occsc = new OnxColorChooserConfigureButton(c, false, null, false, false, extraPanels);
			displayButtonInFrame(Listener.A_B_C_D("Uerx%4"), occsc);
		}
	}
	
	public static void displayButtonInFrame(String frameTitle, JButton button)
	{
		JFrame jf = new JFrame();
		jf.setTitle(frameTitle);
		// All frames share this size and location, so they open stacked on top of one another.
		jf.setSize(new Dimension(200, 200));
		jf.setLocation(400, 400);
		jf.setDefaultCloseOperation(
				WindowConstants.EXIT_ON_CLOSE);
		JPanel jp = new JPanel();
		jp.setLayout(new StackedBorderLayout(5, 5));
		jp.add(button);
		jf.getContentPane().add(jp);
		jf.setVisible(true);
	}
	
	public static class TestOnxColorChooserPanel extends SavedColorsProviderPanel implements OnxColorChooser.IOnxColorChooserPanel
	{
		/**
		 * Static, so every instance compares against the same two color objects with equals.
		 */
		private static OnxColor red = new OnxColor(255, 0, 0);
		private static OnxColor blue = new OnxColor(0, 0, 255);

		JRadioButton redButton;
		JRadioButton blueButton;
		
		private Collection<IResponse> colorChangedListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());
		
		public TestOnxColorChooserPanel()
		{
			redButton = ToolPanelUI.getRadioButton(Listener.A_B_C_D("Seg"));
			redButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aev)
				{
					// The radio's text becomes the saved color's name; listeners are told
					// afterwards so they read the color already stored.
					setSelectedColor(red, redButton.getText());
					notifyColorChangedListeners();
				}
			});
			blueButton = ToolPanelUI.getRadioButton(Listener.A_B_C_D("Cnxg"));
			blueButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aev)
				{
					setSelectedColor(blue, blueButton.getText());
					notifyColorChangedListeners();
				}
			});
			
			// The group keeps the two radios mutually exclusive.
			ButtonGroup bg = new ButtonGroup();
			bg.add(redButton);
			bg.add(blueButton);
			add(redButton);
			add(blueButton);
		}

		@Override
		public OnxColor getColor()
		{
		    OnxColor c = super.getColor();
		    // When nothing is stored yet, red is stored with a null name and returned, so later
		    // calls see the same default.
		    if (c == null)
			{
			    c = red;
			    setSelectedColor(c, null);
			}
		    return c;
		}
		
		@Override
		public void setSelectedLocation(Point p)
		{
		    super.setSelectedLocation(p);
		    // Re-syncs the radios with the color at the new location: blue selects blue, any other
		    // color selects red.
		    if (blue.equals(getColor()))
			{
			    blueButton.setSelected(true);
			}
		    else
			{
			    redButton.setSelected(true);
			}
		    // Listeners are notified even when the new location holds the same color as before.
		    notifyColorChangedListeners();
		}
		
		public void saveColors()
		{
		    // Both saveColors and loadColors pass getTitle(), so they always use the same name.
		    super.saveColors(getTitle(), false);
		}

		public void loadColors()
		{
		    // Loaded colors are read in the sRGB color space.
		    super.loadColors(getTitle(), ColorSpace.getInstance(ColorSpace.CS_sRGB), false);
		}

		public String getTitle()
		{
			return Listener.A_B_C_D("Uerx");
		}
	    
		public String getTitleHint()
		{
			return Listener.A_B_C_D("jprxwqftbgey-lb~1g{sa6Csln;\u0080tyn");
		}

		public Component getPanel()
		{
			return this;
		}

		public int getTitleMnemonic()
		{
			return 'T';
		}

		public void setColor(OnxColor c, String selectionName)
		{
			// Only red or blue move the radios; any other color leaves the selection as it is, and
			// nothing is stored or notified here.
			if (c.equals(red))
			{
				redButton.setSelected(true);
			}
			else if (c.equals(blue))
			{
				blueButton.setSelected(true);
			}
		}

		public void addColorChangedListener(IResponse colorChangedListener)
		{
			// Null and duplicate listeners are ignored.
			if (colorChangedListener == null || colorChangedListeners.contains(colorChangedListener))
			{
				return;
			}
			
			colorChangedListeners.add(colorChangedListener);
		}

		public void removeColorChangedListener(IResponse colorChangedListener)
		{
			if (colorChangedListener == null || !colorChangedListeners.contains(colorChangedListener))
			{
				return;
			}
			
			colorChangedListeners.remove(colorChangedListener);
		}
		
		private void notifyColorChangedListeners()
		{
			// Snapshot so a listener may unregister itself inside respond.
			IResponse[] cListeners = colorChangedListeners.toArray(new IResponse[0]);
			for (IResponse r : cListeners)
			{
				r.respond();
			}
		}
	}
}
