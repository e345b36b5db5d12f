/*
 * Shows a button painted with the current color; pressing it opens an OnxColorChooser dialog and
 * afterwards adopts the dialog's color if it changed. The panel options are kept in fields so the
 * chooser can be rebuilt for another components color space. Listeners added through
 * addActionListener are held apart from the Swing button's own list, fire only on a real change
 * and receive the original press event.
 */
package onyx.framework.color.colorchooser;

import java.awt.Color;
import java.awt.Insets;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import onyx.framework.color.ColorButton;
import onyx.framework.color.colorspace.OnxColor;

import unnamed.Listener;

/**
 * Use this component when the user should be able
 * to select exactly one color. When the button is pressed,
 * an OnxColorChooser Dialog will pop up that will allow
 * the user to configure a color with more detail.
 */
public class OnxColorChooserConfigureButton extends ColorButton implements ActionListener
{
	private OnxColorChooser occ;
	private OnxColor currColor;
	private Collection<ActionListener> actionListeners;
	
	/**
	 * Kept only so setSelectedColor with a color space can rebuild the chooser with the same panel
	 * options.
	 */
	private boolean enableRGBPanel;
	private boolean enableComponentsPanel;
	private boolean enableAlpha;
	private Collection<OnxColorChooser.IOnxColorChooserPanel> extraPanels;
	
	public OnxColorChooserConfigureButton(Color startPaintColor, Collection<OnxColorChooser.IOnxColorChooserPanel> extraPanels)
	{
		this(startPaintColor, false, null, false, false, extraPanels);
	}
	
	public OnxColorChooserConfigureButton(Color startPaintColor, ColorSpace componentsColorSpace, boolean enableAlpha)
	{
		this(startPaintColor, false, componentsColorSpace, true, enableAlpha, null);
	}
	
	public OnxColorChooserConfigureButton(Color startPaintColor, boolean enableAlpha)
	{
		this(startPaintColor, true, null, false, enableAlpha, null);
	}
	
	public OnxColorChooserConfigureButton(Color startPaintColor, boolean enableRGBPanel,
			ColorSpace componentsColorSpace,
			boolean enableComponentsPanel,
			boolean enableAlpha,
			Collection<OnxColorChooser.IOnxColorChooserPanel> extraPanels)
	{
		super(Color.WHITE);
		// initializeUI touches neither occ nor actionListeners, so it can run before either
		// exists.
		initializeUI();

		this.enableRGBPanel = enableRGBPanel;
		this.enableComponentsPanel = enableComponentsPanel;
		this.enableAlpha = enableAlpha;
		this.extraPanels = extraPanels;
		
		occ = new OnxColorChooser(this, startPaintColor,
									Listener.A_B_C_D(""), enableRGBPanel,
									componentsColorSpace,
									enableComponentsPanel, enableAlpha,
									extraPanels);
		
		// Reading the color back from the chooser makes the button, getSelectedColor and the
		// chooser start from one value.
		currColor = occ.getColor();
		setColor(currColor);
		
		// Created last; until here actionListeners is null, so the overriding addActionListener
		// must not run earlier in construction.
		this.actionListeners = Collections.synchronizedCollection(new LinkedList<ActionListener>());
	}
	
	private void initializeUI()
	{
		setFocusable(false);
		setMargin(new Insets(2, 10, 2, 10));
		String configureText = ColorHelper.getString(Listener.A_B_C_D("domfnctvn"));
		setText(configureText);
		// Uses super's version to put this button on the Swing listener list; the override below
		// only fills actionListeners, which is still null here.
		super.addActionListener(this);
	}
	
	public OnxColor getSelectedColor()
	{
		return currColor;
	}
	
	public void setSelectedColor(Color startPaintColor)
	{
	    occ.setColor(startPaintColor);
	    currColor = occ.getColor();
	    setColor(currColor);
	}
	
	public void setSelectedColor(Color startPaintColor, ColorSpace componentsColorSpace)
	{
	    // The chooser is rebuilt only when the requested components space differs; otherwise the
	    // existing one just takes the new color.
	    if (!occ.getComponentsColorSpace().equals(componentsColorSpace))
		{
		    occ = new OnxColorChooser(this, startPaintColor, Listener.A_B_C_D(""), enableRGBPanel,
				componentsColorSpace, enableComponentsPanel, enableAlpha, extraPanels);
		}
	    setSelectedColor(startPaintColor);
	}
	
	public void actionPerformed(ActionEvent aev)
	{
		occ.showTheDialog();
		OnxColor c = occ.getColor();
		// A null result or an unchanged color leaves the button and listeners untouched.
		if (c != null && !c.equals(currColor))
		{
			currColor = c;
			setColor(currColor);
			
			// Copied to an array so a listener may add or remove listeners during the loop.
			ActionListener[] als = actionListeners.toArray(new ActionListener[0]);
			for (ActionListener al : als)
			{
				al.actionPerformed(aev);
			}
		}
	}
	
	/**
	 * These ActionListeners will only be notified during
	 * an actionPerformed() event if the selection changed.
	 */
	public void addActionListener(ActionListener al)
	{
		// Null and already registered listeners are ignored, so each is notified once per change.
		if (al == null || actionListeners.contains(al))
		{
			return;
		}
		
		actionListeners.add(al);
	}
	
	public void removeActionListener(ActionListener al)
	{
		if (al == null || !actionListeners.contains(al))
		{
			return;
		}
		
		actionListeners.remove(al);
	}
}
