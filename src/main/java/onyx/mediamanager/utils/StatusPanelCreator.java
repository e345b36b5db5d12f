/*
 * Builds the labelled entries for a status panel from printer objects. Each entry wraps a label
 * that shows a name next to an icon, with a tooltip made of a localized prefix, a separator and
 * that same name. The IMode overload yields media group, media and mode in that order; the IMedia
 * overload yields only the first two. Labels that are wider than their visible area paint a
 * shortened text themselves, ending in a fixed suffix.
 */
package onyx.mediamanager.utils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.printer.IMedia;
import onyx.printer.IMode;

/**
 * the status panel creator is responsible for creating the status panels.
 */
@LanguageResourceKey("mediamanager/utils")
public class StatusPanelCreator {


	/**
	 * creates an array of status panels from a IMode
	 * @param mode the IMode
	 * @return array of status panels or null if fail
	 */
	public static ArrayList<StatusPanelEntry> createStatusPanels(IMode mode){
		// A null mode gives null, not an empty list; getMedia() and getMediaGroup() are
		// dereferenced unchecked, so they must not return null.
		if(mode != null){
			ImageIcon mediaGroupIcon = ImageUtil.createImageIcon(StatusPanelCreator.class, MainMenuButtonInfo.A_B_C_D("jmdebw*knndkl\u0080b{a@c~t"));
			JComponent mediaGroupPanel = new EllipsesLabel(mode.getMedia().getMediaGroup().getName(), mediaGroupIcon, SwingConstants.LEFT);
			// If getString returns null, Java string concatenation puts the literal text "null" in
			// front of the separator.
			mediaGroupPanel.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{Upcca\u007f")) + MainMenuButtonInfo.A_B_C_D("!") + mode.getMedia().getMediaGroup().getName());

			ImageIcon mediaIcon = ImageUtil.createImageIcon(StatusPanelCreator.class, MainMenuButtonInfo.A_B_C_D("jmdebw*knndk#~ai"));
			JComponent mediaPanel = new EllipsesLabel(mode.getMedia().getName(), mediaIcon, SwingConstants.LEFT);
			mediaPanel.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("negkf[fiege")) + MainMenuButtonInfo.A_B_C_D("!") + mode.getMedia().getName());

			ImageIcon modeIcon = ImageUtil.createImageIcon(StatusPanelCreator.class, MainMenuButtonInfo.A_B_C_D("jmdebw*khnp&}dj"));
			JComponent modePanel = new EllipsesLabel(mode.getName(), modeIcon, SwingConstants.LEFT);
			modePanel.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("nogg\\gjlhh")) + MainMenuButtonInfo.A_B_C_D("!") + mode.getName());
			
			// The list runs from the broadest item to the narrowest: group, then media, then mode.
			ArrayList<StatusPanelEntry> listItems = new ArrayList<StatusPanelEntry>();
			listItems.add(new StatusPanelEntry(mediaGroupPanel));
			listItems.add(new StatusPanelEntry(mediaPanel));
			listItems.add(new StatusPanelEntry(modePanel));
			return listItems;
		}
		return null;
	}


	/**
	 * creates an array of status panels from a IMedia
	 * @param media the IMedia
	 * @return array of status panels or null if fail
	 */
	public static ArrayList<StatusPanelEntry> createStatusPanels(IMedia media){
		// Same null handling and entry order as the IMode overload, without the mode entry.
		if(media != null){
			ImageIcon mediaGroupIcon = ImageUtil.createImageIcon(StatusPanelCreator.class, MainMenuButtonInfo.A_B_C_D("jmdebw*knndkl\u0080b{a@c~t"));
			JComponent mediaGroupPanel = new EllipsesLabel(media.getMediaGroup().getName(), mediaGroupIcon, SwingConstants.LEFT);
			mediaGroupPanel.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{Upcca\u007f")) + MainMenuButtonInfo.A_B_C_D("!") + media.getMediaGroup().getName());

			ImageIcon mediaIcon = ImageUtil.createImageIcon(StatusPanelCreator.class, MainMenuButtonInfo.A_B_C_D("jmdebw*knndk#~ai"));
			JComponent mediaPanel = new EllipsesLabel(media.getName(), mediaIcon, SwingConstants.LEFT);
			mediaPanel.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("negkf[fiege")) + MainMenuButtonInfo.A_B_C_D("!") + media.getName());

			ArrayList<StatusPanelEntry> listItems = new ArrayList<StatusPanelEntry>();
			listItems.add(new StatusPanelEntry(mediaGroupPanel));
			listItems.add(new StatusPanelEntry(mediaPanel));
			return listItems;
		}
		return null;
	}


	/**
	 * helper method for getting strings from the string provider
	 * @param key the key
	 * @return the String or null
	 */
	private static String getString(String key){
		// Looks the key up in the shared resource provider, scoped to this class.
		return Factory.getInstance().getString(StatusPanelCreator.class, key);
	}
	
	/**
	 * A JLabel that clips its own text when its preferred width exceeds the visible width.
	 */
	private static class EllipsesLabel extends JLabel{

		public EllipsesLabel(String text, Icon icon, int horizontalAlignment) {
			super(text, icon, horizontalAlignment);
		}

		public EllipsesLabel(String text) {
			super(text);
		}

		/* (non-Javadoc)
		 * @see javax.swing.JComponent#paint(java.awt.Graphics)
		 */
		@Override
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			// Fast path: when the full preferred width fits the visible width, normal JLabel
			// painting is used.
			Dimension size = this.getPreferredSize();
			int vwidth = this.getVisibleRect().width;
			if(size.getWidth() <= vwidth){
				super.paint(g);
				return;
			}
			
			// The icon must be an ImageIcon or null; any other Icon type throws ClassCastException
			// here.
			ImageIcon icon = (ImageIcon)this.getIcon();
			String text = this.getText();
			String clippedText = text;
			
			Rectangle iconRect = new Rectangle();
			Rectangle textRect = new Rectangle();
			Rectangle viewRect = new Rectangle();
			Insets viewInsets = new Insets(0,0,0,0);
			
			// Zero insets and the preferred size give the layout room for the full text, so the
			// label's border insets are not taken into account.
			viewRect.x = viewInsets.left;
			viewRect.y = viewInsets.top;
			viewRect.width = size.width - ( viewInsets.left + viewInsets.right );
			viewRect.height = size.height - ( viewInsets.top + viewInsets.bottom );
			
			// shorten the text one character at a time until it fits the visible width
			boolean done = false;
			int iter = 0;
			while(!done){
				SwingUtilities.layoutCompoundLabel(this, g2.getFontMetrics(), clippedText, icon,
						this.getVerticalAlignment(), this.getHorizontalAlignment() , this.getVerticalTextPosition(),
						this.getHorizontalTextPosition(), viewRect, iconRect, textRect, this.getIconTextGap());

				// The fit test is strict and always adds the icon width and the gap, even when
				// there is no icon.
				if(textRect.width + iconRect.width + viewInsets.left + viewInsets.right + this.getIconTextGap() < vwidth){
					done = true;
				} else{
					iter++;
					// For 10 characters, the first pass keeps 8 characters plus the suffix and
					// each pass drops one more; at iter 9 only the suffix is left.
					if(iter == text.length() - 1) {
						done = true;
						clippedText = MainMenuButtonInfo.A_B_C_D("/0-");
					} else {
						clippedText = text.substring(0, text.length() - iter - 1) + MainMenuButtonInfo.A_B_C_D("/0-");
					}
				}
			}
			  
			// super.paint is not called on this path, so only the text and icon are drawn, not the
			// border.
			g.setColor(this.getForeground());
			if(icon == null){
				// With no icon, the text is moved down by half the font size to roughly centre it.
				textRect.y += g.getFont().getSize()/2; 
			}
			// The baseline is taken as the top of the text rectangle plus the font size, not from
			// font metrics.
			g2.drawString(clippedText, textRect.x, textRect.y+g.getFont().getSize());
			if(icon != null) g.drawImage(icon.getImage(), iconRect.x, iconRect.y, null);
		}

	}
}
