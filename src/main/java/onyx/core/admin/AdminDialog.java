/*
 * Hosts a set of AdminTab objects in a modal dialog, with a gradient column of clickable labels on
 * one side and the selected tab's UI on the other. addTab records each tab in two matching maps
 * and scans its component tree by reflection for searchable text. It also equalizes label widths,
 * grows a shared view size and selects the first tab. Typing in the optional search field hides
 * labels of tabs with no matching text, and a glass pane over the viewport dims everything except
 * the matching components. The dialog reloads every tab when shown and reverts every tab when the
 * window closes. Accept saves every tab and then reports restart and change needs once each.
 */
package onyx.core.admin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.framework.color.colorspace.ColorUtils;
import onyx.framework.controls.GradientPanel;
import onyx.framework.controls.RoundedPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/admin")
public class AdminDialog extends BasicDialog implements BasicDialog.DialogListener
{
	/**
	 * Starting floor for viewSize, which addTab only ever enlarges.
	 */
	private static final Dimension MIN_SIZE = new Dimension(400, 300);
	/**
	 * Used both as empty-border width and as layout gap throughout the dialog.
	 */
	private static final int BUTTON_SPACING = 5;

	private JPanel mainPanel;
	private JPanel tabPanel;
	private JViewport viewport;
	private JLabel titleLabel;
	/**
	 * The label whose tab is in the viewport; MenuLabel.mouseReleased compares against it to skip
	 * reselection.
	 */
	private JLabel selectedLabel;

	private Color normalColor;
	private Color mouseOnColor;
	private Color selectedColor;

	/**
	 * A copy, so growing it in addTab leaves MIN_SIZE untouched.
	 */
	private Dimension viewSize = new Dimension(MIN_SIZE);

	/**
	 * Kept in step with tabLabelMap by addTab; both are HashMaps, so iteration over tabs or labels
	 * has no set order.
	 */
	private HashMap<MenuLabel, AdminTab> labelTabMap = new HashMap<MenuLabel, AdminTab>();
	private HashMap<AdminTab, MenuLabel> tabLabelMap = new HashMap<AdminTab, MenuLabel>();

	// Variables needed for searchable tabs
	private boolean searchActivated = false;
	/**
	 * One entry per component with non-empty searchable text, across all tabs, filled only while
	 * addTab scans a tab.
	 */
	private ArrayList<SearchableComponent> searchableComponentList  = new ArrayList<SearchableComponent>();
	private String searchString;
	private JTextField searchField;
	private GlassPane glassPane;
	private JLayeredPane layeredPane;

	// Variables for setting gradient
	private static Color gradientStartColor;
	/**
	 * Static, so every setup call overwrites both colors for all instances, and MenuLabel painting
	 * reads whatever was set last.
	 */
	private static Color gradientEndColor;

	public AdminDialog(JComponent parentComponent, String title, boolean searchable)
	{
		super(parentComponent, true);
		setup(title, searchable);
	}

	public AdminDialog(Component parentComponent, String title, boolean searchable)
	{
		super(parentComponent, true);
		setup(title, searchable);
	}

	private void setup(String title, boolean searchable)
	{
		// The start color is the end color raised by 32 per channel, e.g. an end of (100,120,140)
		// gives a start of (132,152,172).
		normalColor = Customizer.getInstance().getColor(AboutTab.decode(""));
		gradientEndColor = Customizer.getInstance().getColor(AboutTab.decode(""));
		gradientStartColor = ColorUtils.createValidColor(gradientEndColor.getRed() + 32,  gradientEndColor.getGreen() + 32, gradientEndColor.getBlue() + 32);

		// Revert the settings of all tabs when the window is closed
		setWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Calls revert on every tab added so far, whether or not the user changed
				// anything.
				Iterator<AdminTab> tab_itr = tabLabelMap.keySet().iterator();

				while (tab_itr.hasNext())
				{
					AdminTab tab = tab_itr.next();
					tab.revert();
				}
			}
		}
		);

		// ----------------------------------------------------------------------------
		//	Create main Panel
		// ----------------------------------------------------------------------------
		mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING));
		// StackedBorderLayout takes the decoded strings passed to add as placement constraints.
		mainPanel.setLayout(new StackedBorderLayout(BUTTON_SPACING, BUTTON_SPACING));

		// Paints a vertical gradient from the lighter start color to the end color behind the tab
		// labels.
		tabPanel = new GradientPanel(SwingConstants.VERTICAL, gradientStartColor, gradientEndColor);

		Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		Border lineBorder = BorderFactory.createLineBorder(Color.GRAY);
		tabPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
		tabPanel.setBackground(normalColor);
		tabPanel.setLayout(new StackedBorderLayout(BUTTON_SPACING, BUTTON_SPACING));

		JPanel contentPanel = new JPanel();
		contentPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		contentPanel.setLayout(new StackedBorderLayout(BUTTON_SPACING, BUTTON_SPACING));
		contentPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));

		JPanel searchPanel = null;

		// Create search bar
		if (searchable)
		{
			searchPanel = new JPanel();
			searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.X_AXIS));
			searchPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			searchPanel.setBackground(Color.WHITE);

			// The search row is icon, caption and field, each separated by a 2 pixel strut.
			ImageIcon icon = getIcon(AboutTab.decode(""));
			SearchListener listener = new SearchListener();
			searchField = new JTextField(10);
			searchField.setBorder(null);
			// Gives the borderless field the default label font so it matches the caption beside
			// it.
			searchField.setFont(new JLabel().getFont());
			// The listener reruns the whole search on every edit of the field.
			searchField.getDocument().addDocumentListener(listener);

			searchPanel.add(new JLabel(icon));
			searchPanel.add(Box.createHorizontalStrut(2));
			searchPanel.add(new JLabel(getString(AboutTab.decode(""))));
			searchPanel.add(Box.createHorizontalStrut(2));
			searchPanel.add(searchField);
		}

		Color color = mainPanel.getBackground();

		// Lightens the panel background by 20 per channel, capped at 255, e.g. (238,238,238)
		// becomes (255,255,255).
		Color titleColor = new Color(Math.min(color.getRed() + 20, 255), Math.min(color.getGreen() + 20, 255), Math.min(color.getBlue() + 20, 255));

		RoundedPanel titlePanel = new RoundedPanel(10, true);
		titlePanel.setBackground(titleColor);
		titlePanel.drawBorder(true);
		titlePanel.setLayout(new StackedBorderLayout());
		titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		titleLabel = new JLabel();

		Font font = titleLabel.getFont();
		// ORs in BOLD so an italic default font stays italic.
		Font boldFont = font.deriveFont(font.getStyle() | Font.BOLD, font.getSize());
		titleLabel.setFont(boldFont);

		titlePanel.add(titleLabel, AboutTab.decode(""));

		viewport = new JViewport();
		viewport.setAlignmentY(Component.TOP_ALIGNMENT);

		glassPane = new GlassPane();

		// A JLayeredPane has no layout manager, so addTab sets the bounds of both layers by hand;
		// the glass pane on layer 1 draws above the viewport on layer 0.
		layeredPane = new JLayeredPane();
		layeredPane.add(viewport, new Integer(0));
		layeredPane.add(glassPane, new Integer(1));

		// searchPanel is only non-null when searchable is true.
		if (searchable)
		{
			contentPanel.add(searchPanel, AboutTab.decode(""));
		}

		contentPanel.add(titlePanel, AboutTab.decode(""));
		contentPanel.add(layeredPane, AboutTab.decode(""));
		mainPanel.add(tabPanel, AboutTab.decode(""));
		mainPanel.add(contentPanel, AboutTab.decode(""));

		// Put everything together in the basic dialog GUI
		setView(mainPanel);
		setAcceptVisible(true);
		setAcceptText(getString(AboutTab.decode("")));
		setDefaultButton(0);

		// The dialog is its own listener, so its accept, cancel and help methods receive the
		// button actions.
		setListener(this);

		setTitle(title);
	}

	public void showDialog(boolean show)
	{
		// Reload all tabs when the dialog is shown
		if (show == true)
		{
			Set<AdminTab> set = tabLabelMap.keySet();

			for (AdminTab tab : set)
			{
				tab.reload();
			}
		}

		super.showDialog(show);
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		// Colors both the main panel and the inherited button panel so they match.
		mainPanel.setBackground(backgroundColor);
		super.setButtonPanelColor(backgroundColor);
	}

	/**
	 * Adds an AdminTab to this dialog
	 * @param tab The tab to add
	 */
	public void addTab(AdminTab tab)
	{
		// Find all the searchable components in the tab
		findSearchableComponents(tab, tab.getUI());

		// Create label for tab
		MenuLabel label = createLabel(tab.getName(), tab.getImageIcon());

		// Put tab in tab map
		labelTabMap.put(label, tab);
		// The reverse map lets revert, reload, save and search start from the tab and find its
		// label.
		tabLabelMap.put(tab, label);

		// Add label to this dialog
		tabPanel.add(label, AboutTab.decode(""));

		// Give all labels the width of the widest one
		Set<MenuLabel> labelSet = labelTabMap.keySet();
		// Two passes: the first finds the widest preferred width, and the second gives every label
		// that width while keeping its own height. Labels of 60 and 80 pixels both become 80.
		Dimension dim = new Dimension();
		Iterator<MenuLabel> label_itr;

		label_itr = labelSet.iterator();

		while (label_itr.hasNext())
		{
			JLabel tempPanel = label_itr.next();
			dim.width = Math.max(dim.width, tempPanel.getPreferredSize().width);
			dim.height = Math.max(dim.height, tempPanel.getPreferredSize().height);
		}

		int maxWidth = dim.width;

		label_itr = labelSet.iterator();

		while (label_itr.hasNext())
		{
			JLabel tempPanel = label_itr.next();
			dim = tempPanel.getPreferredSize();
			dim.width = maxWidth;
			tempPanel.setPreferredSize(dim);
		}

		// Only the first tab is selected automatically; later tabs leave the selection alone.
		if (tabLabelMap.size() == 1)
		{
			selectLabel(label);
		}

		JComponent comp = tab.getUI();

		// Grows to the largest preferred size of any tab so far, e.g. a 400 by 300 view with a 500
		// by 250 tab becomes 500 by 300.
		viewSize.width = Math.max(viewSize.width, comp.getPreferredSize().width);
		viewSize.height = Math.max(viewSize.height, comp.getPreferredSize().height);

		// Both layers get identical bounds at the origin, so glass pane coordinates match viewport
		// coordinates.
		viewport.setBounds(0, 0, viewSize.width, viewSize.height);
		glassPane.setBounds(0, 0, viewSize.width, viewSize.height);
		layeredPane.setPreferredSize(viewSize);

		viewport.validate();
		glassPane.validate();
		mainPanel.validate();
	}

	public void updateUnitsAndPrecision(boolean unitType, int precision)
	{
		Set<AdminTab> set = tabLabelMap.keySet();

		for (AdminTab tab : set)
		{
			// Forwards the same values to every tab, in map order.
			tab.updateUnitsAndPrecision(unitType, precision);
		}
	}

	private void addSearchableComponent(AdminTab tab, Component ui, String text)
	{
		// Null and empty text are dropped, so only components with real text can match a search.
		if (text != null)
		{
			if (text.length() > 0)
			{
				SearchableComponent searchableComp = new SearchableComponent(tab, ui, text);
				searchableComponentList.add(searchableComp);
			}
		}
	}

	private void findSearchableComponents(AdminTab tab, JComponent component)
	{
		// Looks through every public method of the component's class for a decoded name with no
		// parameters, invokes it, and records the returned String. It then recurses into child
		// components, skipping non-JComponent children and their subtrees. The scan runs once per
		// addTab, so components added to a tab later are never searchable.
		Method methods[] = component.getClass().getMethods();

		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().compareTo(AboutTab.decode("")) == 0)
			{
				if (methods[i].getParameterTypes().length == 0)
				{
					try
					{
						// A failed invocation is printed and that component is skipped; the scan
						// continues with the remaining methods and children.
						addSearchableComponent(tab, component, (String) methods[i].invoke(component));
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{

						e.printStackTrace();
					}
				}
			}
		}

		if (component.getComponentCount() > 0)
		{
			Component subcomponents[] = component.getComponents();

			for (int i = 0; i < subcomponents.length; i++)
			{
				if (subcomponents[i] instanceof JComponent)
				{
					findSearchableComponents(tab, (JComponent) subcomponents[i]);
				}
			}
		}
	}

	protected String getString(String key)
	{
		// Uses the runtime class, so a subclass resolves keys under its own resource key.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	protected ImageIcon getIcon(String key)
	{
		return ImageUtil.createImageIcon(getClass(), key);
	}

	/**
	 * Overridable factory for the tab labels.
	 */
	protected MenuLabel createLabel(String name, ImageIcon imageIcon)
	{
		MenuLabel label = new MenuLabel(name, imageIcon);
		return label;
	}

	/**
	 * Marks only the given label as selected, shows its text as the title, and swaps its tab into
	 * the viewport. A label with no tab in the map changes the title but leaves the viewport as it
	 * was.
	 */
	protected void selectLabel(JLabel label)
	{
		Set<MenuLabel> labelSet = labelTabMap.keySet();
		Iterator<MenuLabel> label_itr = labelSet.iterator();

		MenuLabel tempLabel;

		while (label_itr.hasNext())
		{
			tempLabel = label_itr.next();
			tempLabel.setSelected(tempLabel.equals(label));
		}

		selectedLabel = label;
		titleLabel.setText(selectedLabel.getText());

		AdminTab tab = labelTabMap.get(selectedLabel);

		if (tab != null)
		{
			viewport.setView(tab.getUI());
		}
	}

	public void accept()
	{
		// Every tab is saved before any message is shown or published, so one failing flag cannot
		// stop later tabs from saving.
		Set<AdminTab> set = tabLabelMap.keySet();

		AdminTab tab;
		TabState state;

		boolean needsRestart = false;
		boolean itemChanged = false;

		Iterator<AdminTab> itr = set.iterator();

		while (itr.hasNext())
		{
			tab = itr.next();
			state = tab.save();

			// ORing the flags means several tabs needing a restart still produce one message, and
			// several changed tabs produce one settings event.
			needsRestart |= state.needsRestart();
			itemChanged |= state.itemChanged();
		}

		if (needsRestart)
		{
			new MessageDialog(getDialog(), getString(AboutTab.decode("")), null, 2, true).showDialog(true);
		}

		if (itemChanged)
		{
			Messenger.publish(this, new AdminSettingsChangedMessage());
		}

		// Hides through this class's showDialog, which only reloads tabs when showing.
		showDialog(false);
	}

	public void cancel()
	{
	}

	public void help()
	{
	}

	private void setSearchString(String searchString)
	{
		this.searchString = searchString;

		// An empty or cleared query turns the overlay off and shows every label again.
		if (this.searchString == null || this.searchString.length() == 0)
		{
			searchActivated = false;

			Set<MenuLabel> labelSet = labelTabMap.keySet();
			Iterator<MenuLabel> label_itr = labelSet.iterator();
			MenuLabel label;

			while (label_itr.hasNext())
			{
				label = label_itr.next();
				label.setVisible(true);
			}
		}
		else
		{
			// Holds each tab with at least one matching component, in the order its first match
			// appears in searchableComponentList.
			ArrayList<AdminTab> tabList = new ArrayList<AdminTab>();

			// Loop through searchable component list to see which tabs should be shown
			for (SearchableComponent com : searchableComponentList)
			{
				if (com.getText() != null)
				{
					if (com.getText().length() > 0)
					{
						// Case-insensitive substring match, e.g. the query Units matches the text
						// "units and precision".
						if (com.getText().toLowerCase().contains(searchString.toLowerCase()))
						{
							if (!tabList.contains(com.getTab()))
							{
								tabList.add(com.getTab());
							}
						}
					}
				}
			}

			if (tabList.size() > 0)
			{
				// Set Visiblity of labels
				Set<AdminTab> set = tabLabelMap.keySet();

				searchActivated = true;

				Iterator<AdminTab> tab_itr = set.iterator();
				AdminTab tab;

				while (tab_itr.hasNext())
				{
					tab = tab_itr.next();
					tabLabelMap.get(tab).setVisible(tabList.contains(tab));
				}

				// If the current tab was filtered out, the first matching tab is selected instead.
				if (!selectedLabel.isVisible())
				{
					selectLabel(tabLabelMap.get(tabList.get(0)));
				}
			}
			else
			{
				// A query with no matches behaves like an empty one: all labels stay visible and
				// nothing is dimmed.
				searchActivated = false;

				MenuLabel label;
				Set<MenuLabel> labelSet = labelTabMap.keySet();
				Iterator<MenuLabel> label_itr = labelSet.iterator();

				while (label_itr.hasNext())
				{
					label = label_itr.next();
					label.setVisible(true);
				}
			}
		}

		// Validate tab panel to reorganize
		tabPanel.validate();
		tabPanel.repaint();

		glassPane.repaint();
	}

	// --------------------------------------------------------------------------------
	//
	// MenuLabel
	//
	// --------------------------------------------------------------------------------
	private class MenuLabel extends JLabel implements MouseListener
	{
		/**
		 * Both flags only affect paintComponent, which draws the label background itself.
		 */
		private boolean selected = false;
		private boolean mouseOn = false;

		public MenuLabel(String text, ImageIcon icon)
		{
			// Centers the content with the text placed below the icon.
			super(text, icon, SwingConstants.CENTER);

			// Non-opaque so the tab panel gradient shows wherever paintComponent draws nothing.
			setOpaque(false);

			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);

			setForeground(Color.white);

			setBorder(BorderFactory.createEmptyBorder(BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING, BUTTON_SPACING));

			addMouseListener(this);
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
			repaint();
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
			// Clicking the already selected label does nothing.
			if (this == selectedLabel)
			{
				return;
			}

			selectLabel(this);
		}

		public void mouseEntered(MouseEvent e)
		{
			mouseOn = true;
			repaint();
		}

		public void mouseExited(MouseEvent e)
		{
			mouseOn = false;
			repaint();
		}

		public void paintComponent(Graphics g)
		{
			Color bottomDrkerColor;
			Color brighterColor;

			int red;
			int green;
			int blue;

			// A selected label is filled with the end color darkened by 16 and clamped at 0, e.g.
			// (40,60,80) becomes (24,44,64). A hovered, unselected label is filled with the end
			// color, outlined in the end color darkened by 32, and given an inner outline
			// lightened by 32 and capped at 255. Any other label draws no background.
			if (selected)
			{
				red = gradientEndColor.getRed() - 16;
				green = gradientEndColor.getGreen() - 16;
				blue = gradientEndColor.getBlue() - 16;

				red = Math.max(red, 0);
				green = Math.max(green, 0);
				blue = Math.max(blue, 0);

				bottomDrkerColor = new Color(red, green, blue);

				g.setColor(bottomDrkerColor);
				g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
				g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
			}
			else
			{
				if (mouseOn == true)
				{
					red = gradientEndColor.getRed() - 32;
					green = gradientEndColor.getGreen() - 32;
					blue = gradientEndColor.getBlue() - 32;

					red = Math.max(red, 0);
					green = Math.max(green, 0);
					blue = Math.max(blue, 0);

					bottomDrkerColor = new Color(red, green, blue);

					red = gradientEndColor.getRed() + 32;
					green = gradientEndColor.getGreen() + 32;
					blue = gradientEndColor.getBlue() + 32;

					red = Math.min(red, 255);
					green = Math.min(green, 255);
					blue = Math.min(blue, 255);

					brighterColor = new Color(red, green, blue);

					g.setColor(gradientEndColor);
					g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);

					g.setColor(bottomDrkerColor);
					g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);

					g.setColor(brighterColor);
					g.drawRoundRect(1, 1, getWidth() - 3 , getHeight() - 3, 6, 6);
				}
			}

			// Called last so the icon and text are drawn over the custom background.
			super.paintComponent(g);
		}
	}

	// --------------------------------------------------------------------------------
	//
	// SearchListener
	//
	// --------------------------------------------------------------------------------
	private class SearchListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			// All three document events pass the full current text, so the search always reflects
			// the field as a whole.
			setSearchString(searchField.getText());
		}

		public void removeUpdate(DocumentEvent e)
		{
			setSearchString(searchField.getText());
		}

		public void changedUpdate(DocumentEvent e)
		{
			setSearchString(searchField.getText());
		}
	}

	// --------------------------------------------------------------------------------
	//
	// Glasspane
	//
	// --------------------------------------------------------------------------------
	private class GlassPane extends JComponent
	{
		public void paintComponent(Graphics g)
		{
			// When a search is active, fills the pane with black at alpha 64 of 255. Rounded holes
			// are cut around each showing component whose text matches. Screen positions are made
			// relative to the viewport's screen origin, which lines up because both layers share
			// the same bounds.
			if (searchActivated)
			{
				Graphics2D graphics2D = (Graphics2D) g;
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				Point point = viewport.getLocationOnScreen();

				Color darker = new Color(0, 0, 0, 64);
				g.setColor(darker);

				Area glassPaneArea = new Area(new Rectangle(0, 0, getWidth(), getHeight()));

				if (!searchableComponentList.isEmpty())
				{
					Component c;
					String text;

					for (SearchableComponent com : searchableComponentList)
					{
						c = com.getComponent();
						text = com.getText();

						// Components that are not on screen are skipped, which also avoids
						// getLocationOnScreen failing on them.
						if (c.isShowing())
						{
							if (text.toLowerCase().contains(searchString.toLowerCase()))
							{
								Point point2 = c.getLocationOnScreen();

								RoundRectangle2D.Double componentRect = new RoundRectangle2D.Double(point2.x - point.x, point2.y - point.y, c.getWidth(), c.getHeight(), 6, 6);
								glassPaneArea.subtract(new Area(componentRect));
							}
						}
					}
				}

				graphics2D.fill(glassPaneArea);
			}
		}
	}

	// --------------------------------------------------------------------------------
	//
	// SearchableComponent
	//
	// --------------------------------------------------------------------------------
	private class SearchableComponent
	{
		/**
		 * Holds the tab, the component and the text read during the scan, so later text changes in
		 * the component are not seen by the search.
		 */
		private AdminTab tab;
		private Component component;
		private String text;

		public SearchableComponent(AdminTab tab, Component component, String text)
		{
			this.tab = tab;
			this.component = component;
			this.text = text;
		}

		public AdminTab getTab()
		{
			return tab;
		}

		public Component getComponent()
		{
			return component;
		}

		public String getText()
		{
			return text;
		}
	}
}
