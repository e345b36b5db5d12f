/*
 * Base class for an application toolbar: a gradient panel that centres, between two glues, a panel
 * of styled buttons followed by a logo button that opens a URL in the browser. Subclasses make
 * buttons through the createButton overloads, which all lead to the nine-argument form. That form
 * scales the icons, styles the button, picks its text and tooltip, and by default files the button
 * through addButton into the button panel and buttonList. buttonList is what getButtonLocation,
 * getButtonCount, setSelected and setEnabled act on. The constructor reads size mode, text display
 * and normal size from app properties before any button exists, because createButton depends on
 * them.
 */
package onyx.framework.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import onyx.framework.color.colorspace.ColorUtils;
import onyx.framework.controls.GradientPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public abstract class AbstractToolBar extends GradientPanel
{
	private final static int TOOLBAR_SIZE_SMALL = 20;
	/**
	 * Not final: each constructor overwrites this shared value, so the last toolbar built sets it
	 * for all instances.
	 */
	private static int TOOLBAR_SIZE_NORMAL = 32;
	private final static int TOOLBAR_SIZE_MAX = 64;
	
	private static Color gradientStartColor;
	/**
	 * Static initializers run in textual order, so this is set before the static block derives the
	 * start color from it.
	 */
	private static Color gradientEndColor = Customizer.getInstance().getColor(Listener.A_B_C_D(""));
	private static Color toolbarTextEnabledColor;
	static
	{
		// The start color is the end color lightened by 32 per channel; for example, (100,150,200)
		// gives (132,182,232) before createValidColor is applied.
		gradientStartColor = ColorUtils.createValidColor(gradientEndColor.getRed() + 32,
				gradientEndColor.getGreen() + 32,
				gradientEndColor.getBlue() + 32);
		toolbarTextEnabledColor = Customizer.getInstance().getColor(Listener.A_B_C_D(""));
	}
	private Color selectedColor;
	private boolean smallToolbar = false;
	private boolean showText = true;
	private JPanel buttonPanel;
	private ArrayList<JButton> buttonList = new ArrayList<JButton>();

	public AbstractToolBar()
	{
		super(0, gradientStartColor, gradientEndColor);
		// The background handed to every button, 30 lighter per channel than the gradient end.
		selectedColor = ColorUtils.createValidColor(gradientEndColor.getRed() + 30, 
				gradientEndColor.getGreen() + 30,
				gradientEndColor.getBlue() + 30);
		
		// Productivity mode switches to 20-pixel icons with no text.
		smallToolbar = OnyxApp.useProductivityMode();
		showText = Boolean.parseBoolean(OnyxApp.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
		// Normal toolbar size comes from the properties, clamped to the allowed range
		TOOLBAR_SIZE_NORMAL = Integer.parseInt(OnyxApp.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
		// parseInt throws NumberFormatException on a non-numeric value. Examples: 10 becomes 20,
		// 100 becomes 64, and 48 stays 48.
		if(TOOLBAR_SIZE_NORMAL < TOOLBAR_SIZE_SMALL)
		{
			TOOLBAR_SIZE_NORMAL = TOOLBAR_SIZE_SMALL;
		}
		if(TOOLBAR_SIZE_NORMAL > TOOLBAR_SIZE_MAX)
		{
			TOOLBAR_SIZE_NORMAL = TOOLBAR_SIZE_MAX;
		}
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));

		buttonPanel = new TransPanel();
		buttonPanel.setLayout(new StackedBorderLayout(3, 3));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));


		add(Box.createHorizontalGlue());
		// buttonPanel and the logo are JComponents, so these calls go through this class's
		// add(JComponent) with its fixed constraint, while the Component-typed glue uses
		// Container.add; BoxLayout ignores constraints.
		add(buttonPanel);
		// getLogoComponent calls createButton, so the settings above must already be read, and it
		// calls the overridable getLogo and getURL before any subclass constructor body runs.
		add(getLogoComponent());
		add(Box.createHorizontalGlue());
	}
	
	/**
	 * A customised image wins; otherwise the image is loaded with the runtime class, which may be
	 * a subclass. getLogoComponent needs a non-null result.
	 */
	protected ImageIcon getLogo()
	{
		ImageIcon image = Customizer.getInstance().getImage(Listener.A_B_C_D(""));
		if(image == null)
		{
			image = ImageUtil.createImageIcon(this.getClass(), Listener.A_B_C_D(""));
		}
		return image;
	}
	
	/**
	 * Returns null when the fallback address fails to parse.
	 */
	protected URL getURL()
	{
		URL url = Customizer.getInstance().getURL(Listener.A_B_C_D(""));
		if(url == null)
		{
			try
			{
				url = new URL(Listener.A_B_C_D(""));
			}
			catch(MalformedURLException e)
			{
			}
		}
		return url;
	}
	
	private JComponent getLogoComponent()
	{
		final ImageIcon logo = getLogo();
		int size = smallToolbar ? TOOLBAR_SIZE_SMALL : TOOLBAR_SIZE_NORMAL;
		BufferedImage bi = ImageUtil.createOnscreenImage(size, size, 1);
		// A throwaway button gives the toolbar button height the logo is scaled to
		ImageIcon dummy = new ImageIcon(bi);
		// addToList is false, so this probe never enters buttonList, and Swing's listener list
		// ignores its null listener.
		int height = (int) createButton(Listener.A_B_C_D(""), dummy, null, null, null, null, false).getPreferredSize().getHeight();
		// The logo keeps its aspect ratio at that height: a 40-pixel button and a 200 by 80 logo
		// give factor 0.5 and a 100 by 40 image.
		double factor = (double)height / (double)logo.getImage().getHeight(null);
		int width = (int) (factor * logo.getIconWidth());
		JButton button = new JButton(ImageUtil.createImageIcon(logo, new Dimension(width, height)));
		button.setBorderPainted(false);
		button.setOpaque(false);
		button.setRolloverEnabled(false);
		button.setRequestFocusEnabled(false);
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setContentAreaFilled(false);
		final URL url = getURL();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL(url);
			}
		});
		return button;
	}

	/**
	 * The constraint depends on showText. buttonList keeps the order in which buttons were added,
	 * and that order is the index getButtonLocation uses.
	 */
	protected void addButton(JButton button)
	{
		if(showText)
		{
			buttonPanel.add(button, Listener.A_B_C_D(""));
		}
		else
		{
			buttonPanel.add(button, Listener.A_B_C_D(""));		
		}
		buttonList.add(button);
	}

	protected ToolbarButton createButton(String text, Icon icon, Icon disabledIcon, Icon downIcon, String tooltipText, ActionListener listener)
	{
		return createButton(new ToolbarButton(), text, icon, disabledIcon, downIcon, tooltipText, listener);
	}
			
	protected ToolbarButton createButton(String text, Icon icon, Icon disabledIcon, Icon downIcon, String tooltipText, ActionListener listener, boolean addToList)
	{
		return createButton(new ToolbarButton(), text, icon, disabledIcon, downIcon, tooltipText, listener, addToList);
	}

	protected ToolbarButton createButton(String text, Icon icon, Icon disabledIcon, Icon downIcon, Icon rolloverIcon, String tooltipText, ActionListener listener, boolean addToList)
	{
		return createButton(new ToolbarButton(), text, icon, disabledIcon, downIcon, rolloverIcon, tooltipText, listener, addToList);
	}

	protected ToolbarButton createButton(ToolbarButton button, String text, Icon icon, Icon disabledIcon, Icon downIcon, String tooltipText, ActionListener listener)
	{
		return createButton(button, text, icon, disabledIcon, downIcon, tooltipText, listener, true);		
	}

	/**
	 * Passes no disabled icon.
	 */
	protected ToolbarButton createButton(ToolbarButton button, String text, Icon icon, Icon downIcon, Icon rolloverIcon, String tooltipText, ActionListener listener, boolean addToList)
	{
		return createButton(button, text, icon, null, downIcon, rolloverIcon, tooltipText, listener, addToList);		
	}
	
	/**
	 * ImageIcons are rescaled to a box twice as wide as high: 40 by 20 in small mode, or 64 by 32
	 * at a normal size of 32. Other Icon types keep their size. A null icon clears the button's
	 * icon, while a null disabled, pressed or rollover icon leaves the button's default.
	 */
	protected ToolbarButton createButton(ToolbarButton button, String text, Icon icon, Icon disabledIcon, Icon downIcon, Icon rolloverIcon, String tooltipText, ActionListener listener, boolean addToList)
	{
		if(smallToolbar)
		{
			Dimension size = new Dimension(TOOLBAR_SIZE_SMALL*2, TOOLBAR_SIZE_SMALL);
			if(icon != null && icon instanceof ImageIcon) icon = ImageUtil.createImageIcon((ImageIcon) icon, size);
			if(disabledIcon != null && disabledIcon instanceof ImageIcon) disabledIcon = ImageUtil.createImageIcon((ImageIcon) disabledIcon, size);
			if(downIcon != null && downIcon instanceof ImageIcon) downIcon = ImageUtil.createImageIcon((ImageIcon) downIcon, size);
			if(rolloverIcon != null && rolloverIcon instanceof ImageIcon) rolloverIcon = ImageUtil.createImageIcon((ImageIcon) rolloverIcon, size);
		}
		else
		{
			Dimension size = new Dimension(TOOLBAR_SIZE_NORMAL*2, TOOLBAR_SIZE_NORMAL);
			if(icon != null && icon instanceof ImageIcon) icon = ImageUtil.createImageIcon((ImageIcon) icon, size);
			if(disabledIcon != null && disabledIcon instanceof ImageIcon) disabledIcon = ImageUtil.createImageIcon((ImageIcon) disabledIcon, size);
			if(downIcon != null && downIcon instanceof ImageIcon) downIcon = ImageUtil.createImageIcon((ImageIcon) downIcon, size);
			if(rolloverIcon != null && rolloverIcon instanceof ImageIcon) rolloverIcon = ImageUtil.createImageIcon((ImageIcon) rolloverIcon, size);
		}
		button.setIcon(icon);
		if(disabledIcon != null)
		{
			button.setDisabledIcon(disabledIcon);
		}
		if(downIcon != null)
		{
			button.setPressedIcon(downIcon);
		}
		if(rolloverIcon != null)
		{
			button.setRolloverIcon(rolloverIcon);
			button.setRolloverEnabled(true);
		}

		// Top and bottom come from the button's current insets; the sides become 4 or 8 pixels.
		Insets margin = button.getInsets();
		Insets newMargin;
		if(smallToolbar)
		{
			newMargin = new Insets(margin.top, 4, margin.bottom, 4);
		}
		else
		{ 
			newMargin = new Insets(margin.top, 8, margin.bottom, 8);
		}
		button.setMargin(newMargin);
		
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setForeground(toolbarTextEnabledColor);
		button.setBackground(selectedColor);
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.addActionListener(listener);
		// Rollover is turned on for every button, with or without a rollover icon.
		button.setRolloverEnabled(true);
		button.setBorderPainted(false);
		// Text is shown only in normal mode with showText on.
		if(smallToolbar)
		{
			button.setText(null);
		}
		else
		{
			if(showText)
			{
				button.setText(text);
			}
			else
			{
				button.setText(null);
			}
		}
		// In small mode, or when tooltipText is null or equals the comparison string, the text
		// becomes the tooltip only if the text is hidden; with text visible, no tooltip is set
		// then. Otherwise the given tooltip is used.
		if(smallToolbar || tooltipText == null || tooltipText.equals(Listener.A_B_C_D("")))
		{
			if(!showText || smallToolbar) button.setToolTipText(text);
		}
		else
		{
			button.setToolTipText(tooltipText);
		}

		if(addToList)
		{
			addButton(button);
		}
		
		return button;
	}

	public void add(JComponent component)
	{
		add(component, Listener.A_B_C_D(""));
	}
	
	/**
	 * Bounds are in the button panel's coordinates. An index at or past the end gives null, and a
	 * negative index makes ArrayList.get throw.
	 */
	public Rectangle getButtonLocation(int index)
	{
		if(buttonList.size() > index)
		{
			return buttonList.get(index).getBounds();
		}
		return null;
	}
	
	public int getButtonCount()
	{
		return buttonList.size();
	}
	
	/**
	 * Each listed button is set to whether it equals select, so only the matching button ends up
	 * selected; select must be non-null.
	 */
	protected void setSelected(JButton select)
	{
		for(JButton button : buttonList)
		{
			button.setSelected(select.equals(button));
		}
	}

	/**
	 * Acts only on buttonList, so the logo button and directly added components keep their state.
	 * super is not called, so the panel's own enabled property stays as it was.
	 */
	public void setEnabled(boolean enable)
	{
		for(JButton button : buttonList)
		{
			button.setEnabled(enable);
		}
	}

	/**
	 * Tracks hover with its own mouse listener and keeps selection in its own flag, which
	 * paintComponent reads; setSelected repaints so the highlight changes at once.
	 */
	public static class ToolbarButton extends JButton
	{
		private boolean mouseOn = false;
		private boolean selected = false;

		public ToolbarButton()
		{
			super();
			addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					super.mouseEntered(e);
					mouseOn = true;
				}

				public void mouseExited(MouseEvent e)
				{
					super.mouseExited(e);
					mouseOn = false;
				}
			});
		}

		public void setSelected(boolean b)
		{
			this.selected = b;
			repaint();
		}

		// Custom rendering: paints a rounded highlight behind selected or hovered buttons.
		public void paintComponent(Graphics g)
		{
			// Selection takes precedence over hover. Example with end color (100,150,200): the
			// selected fill is (84,134,184); the hover fill is the end color, with an outer edge
			// of (68,118,168) and an inner edge of (132,182,232) drawn one pixel in.
			if(selected)
			{
				int red = gradientEndColor.getRed() - 16;
				int green = gradientEndColor.getGreen() - 16;
				int blue = gradientEndColor.getBlue() - 16;

				red = Math.max(red, 0);
				green = Math.max(green, 0);
				blue = Math.max(blue, 0);

				g.setColor(new Color(red, green, blue));
				g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
				g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
			}
			else if(mouseOn)
			{
				// Outer border color
				int red = gradientEndColor.getRed() - 32;
				int green = gradientEndColor.getGreen() - 32;
				int blue = gradientEndColor.getBlue() - 32;
				red = Math.max(red, 0);
				green = Math.max(green, 0);
				blue = Math.max(blue, 0);
				Color outerColor = new Color(red, green, blue);
				// Inner border color
				red = gradientEndColor.getRed() + 32;
				green = gradientEndColor.getGreen() + 32;
				blue = gradientEndColor.getBlue() + 32;
				red = Math.min(red, 255);
				green = Math.min(green, 255);
				blue = Math.min(blue, 255);
				Color innerColor = new Color(red, green, blue);

				g.setColor(gradientEndColor);
				g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
				g.setColor(outerColor);
				g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
				g.setColor(innerColor);
				g.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 6, 6);
			}
			// Called last so the icon and text sit on the highlight; content-area filling is off,
			// so super paints no background over it.
			super.paintComponent(g);
		}
	}
}
