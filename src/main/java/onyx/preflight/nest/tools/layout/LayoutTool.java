/*
 * Shows and edits the page manager's layout settings: auto-arrange, justification, best fit,
 * vertical centering, fixed placement, tile spacing and offsets. The panel keeps its own
 * LayoutSettings instance. Most control changes write into it and push it back with
 * pageManager.setLayoutSettings. Outside changes come back in three ways: updateTool swaps in a
 * new instance when the manager's settings differ, updateProxy reacts to the page type, and
 * Messenger messages announce admin changes or auto-arrange being switched off. While
 * updateControls sets controls from code, the updating flag makes both listeners ignore the events
 * this fires. The menu copies the panel's state only when getToolMenu is called.
 */
package onyx.preflight.nest.tools.layout;

import static onyx.core.placement.IPlacementStrategy.PlacementStrategy.AUTO_CENTER;
import static onyx.core.placement.IPlacementStrategy.PlacementStrategy.AUTO_LEFT;
import static onyx.core.placement.IPlacementStrategy.PlacementStrategy.AUTO_RIGHT;
import static onyx.core.placement.IPlacementStrategy.PlacementStrategy.BEST_FIT;
import static onyx.core.placement.IPlacementStrategy.PlacementStrategy.CENTER_VERTICALLY;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.placement.IPlacementStrategy;
import onyx.framework.controls.CompTitledPane;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.PageManager;
import onyx.preflight.job.messages.AutoArrangeDisabledMessage;
import onyx.preflight.nest.LayoutSettings;
import onyx.preflight.nest.tools.INestTool;
import onyx.printer.PageType;

/**
 * The panel is its own listener for every button, check box, combo and inch edit it creates, and
 * its own Messenger subscriber, so all events funnel into actionPerformed, stateChanged and
 * receiveMessage.
 */
@LanguageResourceKey(value="preflight/layout")
public class LayoutTool extends JPanel implements INestTool, 
							ActionListener, 
							ChangeListener,
							ISubscriber {

	/**
	 * Combo box entry whose toString supplies the shown label; actionPerformed tells the two modes
	 * apart by reference, not by text.
	 */
	private static class OffsetMode {		
		String string;

		public OffsetMode(String string) {
			this.string = string;			
		}

		public String toString() {
			return string;
		}

	}

	/**
	 * Mapped to LayoutSettings.OffsetMode.ADDITIONAL in both directions by updateControls and
	 * actionPerformed.
	 */
	private OffsetMode ADDITIONAL_MODE
		= new OffsetMode(getString(PreflightApp$1.A_B_C_D("")));

	/**
	 * Mapped to LayoutSettings.OffsetMode.ABSOLUTE in both directions.
	 */
	private OffsetMode PAGE_EDGE_MODE
		= new OffsetMode(getString(PreflightApp$1.A_B_C_D("")));

	private PageManager pageManager;
	/**
	 * Working instance built from the manager's settings; every edit changes it and then hands it
	 * to pageManager.setLayoutSettings.
	 */
	private LayoutSettings layoutSettings;	
	/**
	 * Starts null, so the first setPageType call with a non-null type always gets past its
	 * equality check.
	 */
	private PageType pageType;
	
	/**
	 * Strategy the controls currently reflect; compared against in actionPerformed to skip pushing
	 * unchanged choices.
	 */
	private IPlacementStrategy.PlacementStrategy placementStrategy;

	/**
	 * Strategy to return to when best fit or vertical centering is switched off; saved just before
	 * either one takes over.
	 */
	private IPlacementStrategy.PlacementStrategy previousStrategy
		= IPlacementStrategy.PlacementStrategy.AUTO_LEFT;


	private InchEdit tileSpacingXInchEdit;
	private InchEdit tileSpacingYInchEdit;
	private InchEdit topOffsetInchEdit;
	private InchEdit leftOffsetInchEdit;

	private JComboBox offsetCombo;

	private JCheckBox autoArrangeCheckBox;
	private JCheckBox autoRotateImages;
	private JCheckBox autoRotateTiles;
	private JCheckBox centerVerticallyCheckBox;
	private JCheckBox disablePlacementCheckBox;

	private JRadioButton leftRadioButton;
	private JRadioButton centerRadioButton;
	private JRadioButton rightRadioButton;
	/**
	 * Never added to a panel; selecting it leaves left, center and right all unselected, since a
	 * ButtonGroup keeps only one member selected.
	 */
	private JRadioButton dummyRadioButton;

	private JLabel justificationLabel;

	// menu items	
	private JMenu menu;

	private JCheckBoxMenuItem autoArrangeItem;
	
	private JRadioButtonMenuItem leftRadioItem;
	private JRadioButtonMenuItem centerRadioItem;
	private JRadioButtonMenuItem rightRadioItem;
	/**
	 * Menu counterpart of dummyRadioButton: in the group but never added to the menu, used to
	 * clear the three justification items.
	 */
	private JRadioButtonMenuItem dummyRadioItem;




	/**
	 * Vertical centering can only be enabled while this is true, that is while the page size type
	 * is SHEET.
	 */
	private boolean usingSheets;
	/**
	 * When true, both tile spacing edits are disabled.
	 */
	private boolean overlapEnabled;

	/**
	 * fg and fgd colour the justification label for the enabled and disabled states;
	 * selectionColor fills the background of selected justification icons.
	 */
	private Color fg = UIManager.getDefaults().getColor(PreflightApp$1.A_B_C_D(""));
	private Color fgd = UIManager.getDefaults().getColor(PreflightApp$1.A_B_C_D(""));
	private Color selectionColor = Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D(""));

	/**
	 * Set only for the span of updateControls so that setting controls from settings does not
	 * write them straight back.
	 */
	private boolean updating = false;

	public LayoutTool(PageManager pageManager) {

		this.pageManager = pageManager;
		
		// A separate instance, so edits here reach the manager only through setLayoutSettings.
		this.layoutSettings = new LayoutSettings(pageManager.getLayoutSettings());
		
		this.usingSheets = pageManager.getPageSize().getType() == PageType.SHEET;

		this.placementStrategy = 
			layoutSettings.getStrategy();

		// Controls must exist before updateControls, which dereferences every field it sets.
		initializeUI();

		// state from settings...
		updateControls();

		// With auto-arrange on, this reaches initializeControls, which selects the justification,
		// best fit or centering controls that match the stored strategy.
		enableAutoArrangeControls(autoArrangeCheckBox.isSelected());
		
		// Both messages are handled in receiveMessage.
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
		Messenger.subscribe(this, AutoArrangeDisabledMessage.MESSAGE_AUTO_ARRANGE_DISABLED);
	}			

	private void initializeUI() {

		ToolPanelUI.setStackedBorderPanel(this);
			
		// Overlap can only be turned on by the property when the flatbed layout feature is
		// supported; otherwise it is forced off.
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_FLATBED)) {
			overlapEnabled = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));
		} else {
			overlapEnabled = false;
		}

		tileSpacingXInchEdit = ToolPanelUI.getInchEdit();
		tileSpacingXInchEdit.setStepSize(0.1);
		tileSpacingXInchEdit.addChangeListener(this);

		tileSpacingYInchEdit = ToolPanelUI.getInchEdit();
		tileSpacingYInchEdit.setStepSize(0.1);
		tileSpacingYInchEdit.addChangeListener(this);

		tileSpacingXInchEdit.setEnabled(!overlapEnabled);
		tileSpacingYInchEdit.setEnabled(!overlapEnabled);

		JPanel autoPanel = createAutoArrangePanel();
		// The check box becomes the title of the auto-arrange pane, so switching it enables or
		// disables everything inside.
		autoArrangeCheckBox
			= ToolPanelUI.getCheckBox(getString(PreflightApp$1.A_B_C_D("")));
		autoArrangeCheckBox.addActionListener(this);		
		autoArrangeCheckBox.setBorder(null);		

		CompTitledPane cpAutoPanel = new CompTitledPane(autoArrangeCheckBox);
		cpAutoPanel.setBorderSpacing(5, 5, 5, 5);		
		cpAutoPanel.getContentPane().add(autoPanel);

		add(cpAutoPanel, PreflightApp$1.A_B_C_D(""));
		add(createSpacingPanel(), PreflightApp$1.A_B_C_D(""));
		add(createOffsetPanel(), PreflightApp$1.A_B_C_D(""));

		// The tool name doubles as the menu title.
		menu = new JMenu(getToolName());
		menu.setIcon(ImageUtil.createImageIcon(getClass(), 
					PreflightApp$1.A_B_C_D(""),
					new Dimension(16, 16)));

		autoArrangeItem
			= new JCheckBoxMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		autoArrangeItem.addActionListener(this);
	

		leftRadioItem
			= new JRadioButtonMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		leftRadioItem.addActionListener(this);
		centerRadioItem
			= new JRadioButtonMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		centerRadioItem.addActionListener(this);
		rightRadioItem
			= new JRadioButtonMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		rightRadioItem.addActionListener(this);
		// Left out of the menu on purpose; see dummyRadioItem.
		dummyRadioItem
			= new JRadioButtonMenuItem();

		ButtonGroup bg = new ButtonGroup();

		bg.add(leftRadioItem);
		bg.add(centerRadioItem);
		bg.add(rightRadioItem);
		bg.add(dummyRadioItem);

		menu.add(autoArrangeItem);
		menu.addSeparator();
		menu.add(leftRadioItem);
		menu.add(centerRadioItem);
		// Only left, center and right are offered in the menu; best fit, vertical centering and
		// spacing stay panel-only.
		menu.add(rightRadioItem);
		

	}

	private JPanel createAutoArrangePanel() {

		JPanel autoPanel = ToolPanelUI.getStackedBorderPanel();
		
		autoRotateImages
			= ToolPanelUI.getCheckBox(getString(PreflightApp$1.A_B_C_D("")));
		autoRotateImages.addActionListener(this);
		
		autoRotateTiles
			= ToolPanelUI.getCheckBox(getString(PreflightApp$1.A_B_C_D("")));
		autoRotateTiles.addActionListener(this);
		
		// Indents autoRotateTiles by half a check box width so it reads as a sub-option of
		// autoRotateImages.
		JPanel indentPanel
			= ToolPanelUI.getGlueLeftPanel(Box.createHorizontalStrut(
						new JCheckBox(PreflightApp$1.A_B_C_D("")).getPreferredSize().width / 2), 
						autoRotateTiles);

		justificationLabel
			= new JLabel(getString(PreflightApp$1.A_B_C_D("")));

		ButtonGroup justButtonGroup = new ButtonGroup();

		leftRadioButton
			= ToolPanelUI.getRadioButton(PreflightApp$1.A_B_C_D(""),
					null,
					getIcon(PreflightApp$1.A_B_C_D("")));
	
		leftRadioButton.setBorderPainted(true);
		leftRadioButton.addActionListener(this);
		leftRadioButton.setToolTipText(getString(PreflightApp$1.A_B_C_D("")));
		leftRadioButton.setBorder(null);
		// Replaces the icons given above with padded plain and highlighted versions, so selection
		// shows as a filled background.
		setButtonIcons(leftRadioButton, getIcon(PreflightApp$1.A_B_C_D("")));

		centerRadioButton
			= ToolPanelUI.getRadioButton(PreflightApp$1.A_B_C_D(""),
					null,
					getIcon(PreflightApp$1.A_B_C_D("")));
		centerRadioButton.setBorderPainted(true);
		centerRadioButton.addActionListener(this);
		centerRadioButton.setToolTipText(getString(PreflightApp$1.A_B_C_D("")));
		centerRadioButton.setBorder(null);
		setButtonIcons(centerRadioButton, getIcon(PreflightApp$1.A_B_C_D("")));

		rightRadioButton
			= ToolPanelUI.getRadioButton(PreflightApp$1.A_B_C_D(""),
					null,
					getIcon(PreflightApp$1.A_B_C_D("")));
		rightRadioButton.setBorderPainted(true);
		rightRadioButton.addActionListener(this);
		rightRadioButton.setToolTipText(getString(PreflightApp$1.A_B_C_D("")));
		rightRadioButton.setBorder(null);
		setButtonIcons(rightRadioButton, getIcon(PreflightApp$1.A_B_C_D("")));
		
		dummyRadioButton
			= new JRadioButton();

		justButtonGroup.add(leftRadioButton);
		justButtonGroup.add(centerRadioButton);
		justButtonGroup.add(rightRadioButton);
		// Grouping all four makes left, center and right mutually exclusive and lets
		// dummyRadioButton clear them.
		justButtonGroup.add(dummyRadioButton);
		
		JPanel buttonPanel
			= ToolPanelUI.getBoxLayoutXPanel();

		buttonPanel.add(leftRadioButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(centerRadioButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(rightRadioButton);

		JPanel justPanel
			= ToolPanelUI.getGluePanel(justificationLabel, buttonPanel);

		centerVerticallyCheckBox
			= ToolPanelUI.getCheckBox(getString(PreflightApp$1.A_B_C_D("")));
		centerVerticallyCheckBox.addActionListener(this);

		disablePlacementCheckBox
			= ToolPanelUI.getCheckBox(getString(PreflightApp$1.A_B_C_D("")));
		disablePlacementCheckBox.addActionListener(this);
		
		// Best fit controls are only placed on the panel when this property parses as true; they
		// are still created and wired either way.
		String useBF = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
	

		autoPanel.add(justPanel, PreflightApp$1.A_B_C_D(""));		
	
		if (useBF != null && Boolean.parseBoolean(useBF)) {
			autoPanel.add(autoRotateImages, PreflightApp$1.A_B_C_D(""));
			autoPanel.add(indentPanel, PreflightApp$1.A_B_C_D(""));
		}
		autoPanel.add(centerVerticallyCheckBox, PreflightApp$1.A_B_C_D(""));
		autoPanel.add(disablePlacementCheckBox, PreflightApp$1.A_B_C_D(""));
		
		return autoPanel;
	}

	private JPanel createSpacingPanel() {
		
		// Uses the tile spacing edits already created in initializeUI, so it must run after them.
		JPanel spacingPanel = 
			ToolPanelUI.getStackedBorderTitledPanel(BorderFactory
					.createTitledBorder(getString(PreflightApp$1.A_B_C_D(""))));
		
		
		JLabel spacingXLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		JLabel spacingYLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));		
			
		spacingPanel.add(ToolPanelUI.getGluePanel(spacingXLabel,
					tileSpacingXInchEdit), 
				PreflightApp$1.A_B_C_D(""));
		
		spacingPanel.add(ToolPanelUI.getGluePanel(spacingYLabel, 
					tileSpacingYInchEdit), 
				PreflightApp$1.A_B_C_D(""));
		
		return spacingPanel;
	}	

	private JPanel createOffsetPanel() {

		offsetCombo
			= ToolPanelUI.getComboBox();
		offsetCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Items are added before the listener is attached, so the selection made by the first
		// addItem fires no actionPerformed.
		offsetCombo.addItem(ADDITIONAL_MODE);
		offsetCombo.addItem(PAGE_EDGE_MODE);
		offsetCombo.addActionListener(this);

		topOffsetInchEdit
			= ToolPanelUI.getInchEdit();
		topOffsetInchEdit.setStepSize(0.1);
		topOffsetInchEdit.addChangeListener(this);

		leftOffsetInchEdit
			= ToolPanelUI.getInchEdit();
		leftOffsetInchEdit.setStepSize(0.1);
		leftOffsetInchEdit.addChangeListener(this);

		JPanel offsetPanel
			= ToolPanelUI.getStackedBorderTitledPanel(BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D("")))); 

		offsetPanel.add(offsetCombo, PreflightApp$1.A_B_C_D(""));	
		offsetPanel.add(ToolPanelUI.getGluePanel(new JLabel(getString(PreflightApp$1.A_B_C_D(""))), topOffsetInchEdit), PreflightApp$1.A_B_C_D(""));
		offsetPanel.add(ToolPanelUI.getGluePanel(new JLabel(getString(PreflightApp$1.A_B_C_D(""))), leftOffsetInchEdit), PreflightApp$1.A_B_C_D(""));
		return offsetPanel;
	}				


	/**
	 * Copies settings into the controls; any call before settings exist is a no-op.
	 */
	private void updateControls() {
		
		if (layoutSettings==null) {
			return;
		}
		
		// Every setter below may fire change or action events; the flag makes the listeners drop
		// them.
		updating = true;

		// A true property switches all four edits to centimetres; false or missing shows inches.
		if (Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("")))) {
			tileSpacingXInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			tileSpacingYInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			topOffsetInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			leftOffsetInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		} else {
			tileSpacingXInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			tileSpacingYInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			topOffsetInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			leftOffsetInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
		}

		// One decimal precision is shared by all four edits.
		int precision = Integer.parseInt(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));
		tileSpacingXInchEdit.setPrecision(precision);
		tileSpacingYInchEdit.setPrecision(precision);
		topOffsetInchEdit.setPrecision(precision);
		leftOffsetInchEdit.setPrecision(precision);

		autoArrangeCheckBox.setSelected(layoutSettings.autoArrange());
		// Also re-derives which strategy controls are selected or disabled from the stored
		// settings.
		enableAutoArrangeControls(autoArrangeCheckBox.isSelected());	

		// Settings store lengths in millimetres; the edits convert for display.
		tileSpacingXInchEdit.setmmValue(layoutSettings.getTileSpacingX());
		tileSpacingYInchEdit.setmmValue(layoutSettings.getTileSpacingY());
	
		// Recomputed here, not just in initializeUI, so an admin settings change to the overlap
		// property takes effect.
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_FLATBED)) {
			overlapEnabled = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));
		} else {
			overlapEnabled = false;
		}

		tileSpacingXInchEdit.setEnabled(!overlapEnabled);
		tileSpacingYInchEdit.setEnabled(!overlapEnabled);					

		// Only the two known modes change the combo; any other mode leaves the last selection.
		switch (layoutSettings.getOffsetMode()) {			
			case ADDITIONAL:
				offsetCombo.setSelectedItem(ADDITIONAL_MODE);
				break;
			case ABSOLUTE:
				offsetCombo.setSelectedItem(PAGE_EDGE_MODE);				
				break;
		}

		leftOffsetInchEdit.setmmValue(
				layoutSettings.getLeftOffset());
		topOffsetInchEdit.setmmValue(
				layoutSettings.getTopOffset());
		
		updating = false;
	}	

	/**
	 * Selects the controls matching the stored strategy, but only while auto-arrange is on. Any
	 * strategy other than center, right, vertical centering or best fit falls to AUTO_LEFT.
	 */
	private void initializeControls() {

		if (autoArrangeCheckBox.isSelected()) {	

			switch (layoutSettings.getStrategy()) {
				case AUTO_CENTER:
					placementStrategy = AUTO_CENTER;
					centerRadioButton.setSelected(true);
					break;
				case AUTO_RIGHT:
					placementStrategy = AUTO_RIGHT;
					rightRadioButton.setSelected(true);
					break;
				case CENTER_VERTICALLY:
					placementStrategy = CENTER_VERTICALLY;
					centerVerticallyCheckBox.setSelected(true);
					enableCenterVerticallyControls(true);
					break;
				case BEST_FIT:
					placementStrategy = BEST_FIT;					
					autoRotateImages.setSelected(true);
					enableBestFitControls(true);					
					break;
				default:
					placementStrategy = AUTO_LEFT;
					leftRadioButton.setSelected(true);
					break;
			}			

			// The check box means tiles are fixed, so it is the inverse of areTilesMoveable.
			disablePlacementCheckBox.setSelected(!layoutSettings.areTilesMoveable());

		}
	}

	/**
	 * Enables or disables the auto-arrange options. On disable it also clears their selections; on
	 * enable it rebuilds them from settings.
	 */
	private void enableAutoArrangeControls(boolean enable) {

		autoRotateImages.setEnabled(enable);
		// Tile rotation starts disabled here; only enableBestFitControls(true) enables it.
		autoRotateTiles.setEnabled(false);
		// Vertical centering needs both auto-arrange and sheet pages.
		centerVerticallyCheckBox.setEnabled(enable && usingSheets);
		disablePlacementCheckBox.setEnabled(enable);
		leftRadioButton.setEnabled(enable);
		centerRadioButton.setEnabled(enable);
		rightRadioButton.setEnabled(enable);
		justificationLabel.setForeground(enable ? fg : fgd);
				
		if (!enable) {

			// Turning auto-arrange off while tiles are fixed writes moveable tiles back to the
			// manager, so placement is not left locked.
			if (disablePlacementCheckBox.isSelected()) {
				setTilesMoveable(true);
			}

			autoRotateImages.setSelected(false);
			autoRotateTiles.setSelected(false);
			centerVerticallyCheckBox.setSelected(false);
			disablePlacementCheckBox.setSelected(false);
			// placementStrategy is left as is; the clears here change only the controls.
			dummyRadioButton.setSelected(true);					
		} else {

			initializeControls();
		}
	}

	/**
	 * Best fit and justification exclude each other: enabling it disables left/center/right and
	 * vertical centering. autoRotateImages stays enabled in both branches so it can be unticked
	 * again.
	 */
	private void enableBestFitControls(boolean enable) {
		autoRotateImages.setEnabled(true);
		autoRotateTiles.setEnabled(enable);
		if (enable) {
			centerVerticallyCheckBox.setEnabled(false);			
			leftRadioButton.setEnabled(false);
			centerRadioButton.setEnabled(false);
			rightRadioButton.setEnabled(false);
			justificationLabel.setForeground(fgd);			
			centerVerticallyCheckBox.setSelected(false);
			dummyRadioButton.setSelected(true);
		} else {
			centerVerticallyCheckBox.setEnabled(usingSheets);
			leftRadioButton.setEnabled(true);
			centerRadioButton.setEnabled(true);
			rightRadioButton.setEnabled(true);
			justificationLabel.setForeground(fg);
			// Disabling restores the saved strategy, e.g. AUTO_RIGHT saved when best fit was
			// ticked brings back the right button and pushes AUTO_RIGHT.
			setPreviousStrategy();			
		}
	}

	/**
	 * Vertical centering excludes both best fit and justification; its own check box follows only
	 * usingSheets.
	 */
	private void enableCenterVerticallyControls(boolean enable) {
		
		centerVerticallyCheckBox.setEnabled(usingSheets);
		if (enable) {
			autoRotateImages.setEnabled(false);
			autoRotateTiles.setEnabled(false);
			leftRadioButton.setEnabled(false);
			centerRadioButton.setEnabled(false);
			rightRadioButton.setEnabled(false);	
			justificationLabel.setForeground(fgd);
			autoRotateImages.setSelected(false);
			autoRotateTiles.setSelected(false);
			dummyRadioButton.setSelected(true);
		} else {
			autoRotateImages.setEnabled(true);
			autoRotateTiles.setEnabled(false);
			leftRadioButton.setEnabled(true);
			centerRadioButton.setEnabled(true);
			rightRadioButton.setEnabled(true);							 
			justificationLabel.setForeground(fg);
			// As with best fit, leaving vertical centering restores previousStrategy.
			setPreviousStrategy();			
		}
	}

	/**
	 * With auto-arrange on, selects and pushes the saved strategy; any saved value other than
	 * center or right becomes left. With it off, only placementStrategy changes and nothing is
	 * pushed.
	 */
	private void setPreviousStrategy() {

		if (autoArrangeCheckBox.isSelected()) {

			switch (previousStrategy) {
				case AUTO_CENTER:
					setAutoCenter();
					break;				
				case AUTO_RIGHT:					
					setAutoRight();
					break;
				case AUTO_LEFT:
				default:
					setAutoLeft();
					break;
			}
		} else {
			placementStrategy 
				= previousStrategy;
		}		
	}

	/**
	 * Each setAuto method keeps the panel button, menu item, field and settings in step, then
	 * pushes the settings.
	 */
	private void setAutoLeft() {
		
		leftRadioButton.setSelected(true);
		leftRadioItem.setSelected(true);
		placementStrategy = AUTO_LEFT;						 
		layoutSettings.setStrategy(placementStrategy);
		pageManager.setLayoutSettings(layoutSettings);
	}

	private void setAutoCenter() {
	
		centerRadioButton.setSelected(true);
		centerRadioItem.setSelected(true);
		placementStrategy = AUTO_CENTER;
		layoutSettings.setStrategy(placementStrategy);
		pageManager.setLayoutSettings(layoutSettings);
	}

	private void setAutoRight() {
		
		rightRadioButton.setSelected(true);
		rightRadioItem.setSelected(true);
		placementStrategy = AUTO_RIGHT;
		layoutSettings.setStrategy(placementStrategy);
		pageManager.setLayoutSettings(layoutSettings);
	}
	
	/**
	 * Writes the flag and pushes immediately; callers pass the inverse of the fixed-placement
	 * check box.
	 */
	private void setTilesMoveable(boolean moveable) {
		layoutSettings.setAreTilesMoveable(moveable);
		pageManager.setLayoutSettings(layoutSettings);
	}
	
	/**
	 * Builds two images 5 pixels wider and 4 taller than the icon, with the icon drawn at (2,2); a
	 * 16x16 icon gives 21x20 images with 2 pixels left, 3 right and 2 above and below.
	 */
	private void setButtonIcons(AbstractButton button, ImageIcon icon) {

		BufferedImage bi = ImageUtil.createOnscreenImage(icon.getIconWidth() + 5, icon.getIconHeight() + 4, BufferedImage.TYPE_INT_ARGB_PRE);
		BufferedImage selectedBI = ImageUtil.createOnscreenImage(icon.getIconWidth() + 5, icon.getIconHeight() + 4, BufferedImage.TYPE_INT_ARGB_PRE); 
		Graphics g1 = bi.getGraphics();
		Graphics g2 = selectedBI.getGraphics();

		g1.drawImage(icon.getImage(), 2, 2, icon.getIconWidth(), icon.getIconHeight(), null);

		// The selected image is flooded with selectionColor first, and the icon is drawn with that
		// colour behind its transparent pixels, so the whole button area shows highlighted.
		g2.setColor(selectionColor);
		g2.fillRect(0, 0, selectedBI.getWidth(), selectedBI.getHeight());

		g2.drawImage(icon.getImage(), 2, 2, icon.getIconWidth(), icon.getIconHeight(), selectionColor, null);
		g1.dispose();
		g2.dispose();
		
		button.setIcon(new ImageIcon(bi));
		button.setSelectedIcon(new ImageIcon(selectedBI));

	}


	/**
	 * Does nothing when the type is unchanged; otherwise updates usingSheets and the
	 * vertical-centering controls.
	 */
	private void setPageType(PageType pageType) {
		
		if (this.pageType==pageType) {
			return;
		}

		this.pageType = pageType;

		if (pageType==PageType.SHEET) {
			usingSheets = true;
			// On sheets, vertical centering becomes available again only while auto-arrange is on.
			centerVerticallyCheckBox.setEnabled(autoArrangeCheckBox.isSelected());
		} else {
			usingSheets = false;	
			centerVerticallyCheckBox.setEnabled(false);
			// Leaving sheets while vertical centering is the strategy falls back to
			// previousStrategy, through the control path when auto-arrange is on.
			if (placementStrategy==CENTER_VERTICALLY) {	
				if (autoArrangeCheckBox.isSelected()) {
					enableCenterVerticallyControls(false);
				} else {
					setPreviousStrategy();
				}
				centerVerticallyCheckBox.setSelected(false);
			}		
		}
	}

	/**
	 * Localized name, also used as the tool menu's title.
	 */
	@Override
	public String getToolName() {
		return getString(PreflightApp$1.A_B_C_D(""));
	}

	@Override
	public ImageIcon getToolIcon() {
		return ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
	}

	/**
	 * The menu items are not kept in step as the panel changes, so their state is copied from the
	 * panel each time the menu is fetched.
	 */
	@Override
	public JMenu getToolMenu() {	

		autoArrangeItem.setSelected(autoArrangeCheckBox.isSelected());
		boolean autoSelected = autoArrangeItem.isSelected();
		leftRadioItem.setEnabled(autoSelected);
		centerRadioItem.setEnabled(autoSelected);
		rightRadioItem.setEnabled(autoSelected);


		if (!autoSelected) {
			// Selecting the hidden dummy item clears the three justification items.
			dummyRadioItem.setSelected(true);
		} else {

			leftRadioItem.setSelected(leftRadioButton.isSelected());
			centerRadioItem.setSelected(centerRadioButton.isSelected());
			rightRadioItem.setSelected(rightRadioButton.isSelected());			
		}

		return menu;
	}


	/**
	 * Loads a resource icon by appending the given name to a fixed path prefix.
	 */
	private ImageIcon getIcon(String string) {

		return ImageUtil.createImageIcon(getClass(),
				PreflightApp$1.A_B_C_D("") + string);
	}

	/**
	 * Both the component and the tool UI are this panel.
	 */
	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public JComponent getToolUI() {
		return this;
	}

	@Override
	public void receiveMessage(Object sender, Message message) {
					
		// Admin changes can affect units, precision and overlap, so all controls are reloaded.
		if (message instanceof AdminSettingsChangedMessage) {
			updateControls();		
		} else if (message instanceof AutoArrangeDisabledMessage) {
			// Only reacts to messages from this tool's own page manager, and only when
			// auto-arrange is still ticked.
			if (((AutoArrangeDisabledMessage)message).sender.equals(pageManager)
					&& autoArrangeCheckBox.isSelected()) {
				// setSelected fires no action event, so this clears the controls without going
				// through actionPerformed's auto-arrange branch.
				autoArrangeCheckBox.setSelected(false);				
				enableAutoArrangeControls(autoArrangeCheckBox.isSelected());
			}
		}
			
		
		
	}

	/**
	 * Compares with equals and, only if the manager's settings differ, swaps in a new instance and
	 * reloads the controls later on the Swing event thread.
	 */
	@Override
	public void updateTool() {

		LayoutSettings layoutSettings
			= pageManager.getLayoutSettings();

		// Checked only when assertions are enabled; a null would otherwise reach equals and throw.
		assert(layoutSettings != null);

		if (!layoutSettings.equals(this.layoutSettings)) {
			this.layoutSettings = new LayoutSettings(layoutSettings);
			
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {		

					updateControls();
				}
			});		
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Drops events caused by updateControls setting controls from code.
		if (updating) {
			return;
		}

		if (e.getSource()== autoArrangeCheckBox) {
			// Writes the new auto-arrange state together with the current strategy before the
			// controls are enabled or cleared.
			layoutSettings.setAutoArrange(autoArrangeCheckBox.isSelected(), 
					placementStrategy);	
			pageManager.setLayoutSettings(layoutSettings);
			enableAutoArrangeControls(autoArrangeCheckBox.isSelected());
		} else if (e.getSource() == autoArrangeItem) {
			// Flips the panel check box and replays the event as if it came from the box, so menu
			// and panel share one code path.
			autoArrangeCheckBox.setSelected(!autoArrangeCheckBox.isSelected());
			actionPerformed(new ActionEvent(autoArrangeCheckBox, 0, PreflightApp$1.A_B_C_D("")));
		} else if (e.getSource() == autoRotateImages) {

			// Controls are switched first; unticking needs nothing more, because
			// enableBestFitControls(false) has already restored previousStrategy.
			enableBestFitControls(autoRotateImages.isSelected());
			if (placementStrategy==BEST_FIT || !autoRotateImages.isSelected()) {
				return;
			}
			// Ticking best fit, e.g. while AUTO_RIGHT is active, saves AUTO_RIGHT as
			// previousStrategy and pushes BEST_FIT.
			previousStrategy = placementStrategy;
			placementStrategy = BEST_FIT;
			layoutSettings.setStrategy(placementStrategy);
			pageManager.setLayoutSettings(layoutSettings);
		} else if (e.getSource() == autoRotateTiles) {
			// nothing to do for tile rotation
		} else if (e.getSource() == centerVerticallyCheckBox) {
			
			// Same pattern as best fit: controls first, then save the current strategy and push
			// CENTER_VERTICALLY only on a real change.
			enableCenterVerticallyControls(centerVerticallyCheckBox.isSelected());
			if (placementStrategy==CENTER_VERTICALLY || !centerVerticallyCheckBox.isSelected()) {
				return;
			}
			previousStrategy = placementStrategy;
			placementStrategy = CENTER_VERTICALLY;
			layoutSettings.setStrategy(placementStrategy);
			pageManager.setLayoutSettings(layoutSettings);
		} else if (e.getSource() == disablePlacementCheckBox) {

			// Ticked means fixed placement, so moveable is the inverse.
			setTilesMoveable(!disablePlacementCheckBox.isSelected());
		} else if (e.getSource() == leftRadioButton
				|| e.getSource() == leftRadioItem) {
			
			// Each justification choice returns early when already active, so re-clicking it
			// pushes nothing.
			if (placementStrategy==AUTO_LEFT) {
				return;
			}			

			setAutoLeft();

		} else if (e.getSource() == centerRadioButton
				|| e.getSource() == centerRadioItem) {

			if (placementStrategy==AUTO_CENTER) {
				return;
			}

			setAutoCenter();

		} else if (e.getSource() == rightRadioButton
				|| e.getSource() == rightRadioItem) {

			if (placementStrategy==AUTO_RIGHT) {
				return;
			}	

			setAutoRight();

		} else if (e.getSource()==offsetCombo) {

			// Compared by reference against the two OffsetMode instances the combo was filled
			// with.
			OffsetMode offsetMode = (OffsetMode) offsetCombo.getSelectedItem();		

			if (offsetMode == ADDITIONAL_MODE) {

				layoutSettings.setOffsetMode(LayoutSettings.OffsetMode.ADDITIONAL);				

			} else if (offsetMode == PAGE_EDGE_MODE) {

				layoutSettings.setOffsetMode(LayoutSettings.OffsetMode.ABSOLUTE);
			}
			
			pageManager.setLayoutSettings(layoutSettings);			
		}
	}

	/**
	 * Each inch edit writes its millimetre value into the matching setting and pushes it; events
	 * arriving while the edit reports isChanging() are ignored.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		if (updating) {
			return;
		}

		if (e.getSource() == tileSpacingXInchEdit
				&& !tileSpacingXInchEdit.isChanging()) {

			// The cast truncates toward zero, so a value of 2.9 mm is stored as 2.
			layoutSettings.setTileSpacingX(
					(int)tileSpacingXInchEdit.getmmValue());
			pageManager.setLayoutSettings(layoutSettings);

		} else if (e.getSource()==tileSpacingYInchEdit
				&& !tileSpacingYInchEdit.isChanging()) {

			layoutSettings.setTileSpacingY(
					(int)tileSpacingYInchEdit.getmmValue());
			pageManager.setLayoutSettings(layoutSettings);
		} else if (e.getSource() == topOffsetInchEdit
				&& !topOffsetInchEdit.isChanging()) {

			layoutSettings.setTopOffset(
					(int)topOffsetInchEdit.getmmValue());
			pageManager.setLayoutSettings(layoutSettings);
		} else if (e.getSource() == leftOffsetInchEdit
				&& !leftOffsetInchEdit.isChanging()) {

			layoutSettings.setLeftOffset(
					(int)leftOffsetInchEdit.getmmValue());
			pageManager.setLayoutSettings(layoutSettings);
		}


	}

	/**
	 * Reads the page type from the manager's current page size, updates sheet-dependent controls,
	 * then reloads all controls from the settings.
	 */
	@Override
	public void updateProxy(Object value) {

		PageType pageType = 
			pageManager.getPageSize().getType();					

		setPageType(pageType);

		updateControls();
		
	}



	/**
	 * Looks up localized text by key, scoped to this class's resources.
	 */
	private String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(LayoutTool.class, key);
	}


}
