/*
 * Builds a Swing side panel and a tool menu that edit tiling for the selected source pages and
 * their sources. The settings are the tiling mode (auto, auto-even or manual), whether tiles
 * overlap, the overlap size, the mark color, and the zero-line and dotted-overlap marks. Callers
 * pass sources and pages in through setSources and setSourcePages, and the panel registers as a
 * change listener on each one. Every page or source change notification calls updateProxy, which
 * rebuilds the state of each control from the pages' tiling policies and the sources' mark lists.
 * User input comes back through actionPerformed and stateChanged, which write tiling policies to
 * pages and new mark lists to sources. The updatingUI flag stays set while updateProxy writes to
 * controls, so the events those writes fire are ignored and are not written back to the model.
 */
package onyx.core.source.tiling;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.marks.TileDottedOverlapMarkFactory;
import onyx.core.marks.ZeroLineTileMarkFactory;
import onyx.core.source.ISource;
import onyx.core.source.ISourceAccepter;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourceChangeListener;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.source.SourceState;
import onyx.core.source.sourcemark.MarkCommandType;
import onyx.core.util.ITool;
import onyx.framework.color.colorchooser.OnxColorChooserConfigureButton;
import onyx.framework.controls.CompTitledPane;
import onyx.framework.controls.WrappingEditorPane;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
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
import onyx.framework.utils.ImageUtil;

/**
 * Localized strings for this panel are looked up by this class in getString, so this annotation
 * ties the class to its resource bundle.
 */
@LanguageResourceKey("core/sourcetool/tiling")
public class TilingTool extends JPanel implements ITool, ISourceAccepter, ISourcePageAccepter, ActionListener, ChangeListener, ISubscriber, SourceChangeListener, SourcePageChangeListener {
	/**
	 * Red warning text, made visible by updateProxy whenever any selected page has an image
	 * template.
	 */
	private WrappingEditorPane tilingDisabledLabel;
	private JRadioButton autoBtn;
	private JRadioButton autoEvenBtn;
	private JRadioButton manualBtn;
	private JButton setupBtn;
	/**
	 * Icon with a tooltip, shown by updateProxy when at least one selected page reports an invalid
	 * tiling policy.
	 */
	private JLabel invalidTilingLabel;
	private CompTitledPane titledPane;
	/**
	 * Serves as the title component of titledPane. It shows DONT_CARE when the selected pages mix
	 * overlap and non-overlap modes.
	 */
	private TristateCheckBox enableOverlapCB;
	private JLabel colorLabel;
	private OnxColorChooserConfigureButton markColorButton;
	private JLabel overlapLabel;
	private InchEdit overlapSpinner;
	private TristateCheckBox enableZeroLineCB;
	private TristateCheckBox enableDottedOverlapCB;
	private TristateCheckBox topDottedOverlapCB;
	private TristateCheckBox bottomDottedOverlapCB;
	private TristateCheckBox leftDottedOverlapCB;
	private TristateCheckBox rightDottedOverlapCB;
	/**
	 * Foreground for labels when the overlap controls are enabled. It is read from the UIManager
	 * defaults under the key returned by AboutTab.A_B_C_D.
	 */
	private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,ai{mnzdyal"));
	/**
	 * Foreground for labels when the overlap controls are disabled. enableTilingControls chooses
	 * between this and fg.
	 */
	private Color fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,co|iihjjIacuvb|ayt"));
	/**
	 * Color given to newly created zero-line and dotted-overlap mark factories. updateProxy resets
	 * it to black when no page is selected or the pages disagree on their color.
	 */
	private Color markColor = Color.BLACK;
	/**
	 * Pages whose tiling policies this panel edits. Mode changes act only on the first entry,
	 * while overlap and size changes act on every entry.
	 */
	private ArrayList<ISourcePage> pages;
	/**
	 * Sources whose mark lists this panel edits. The tristate mark checkboxes compare their counts
	 * against this list's size.
	 */
	private ArrayList<ISource> sources;
	private ISourceToolUtilities toolUtilities;
	private JMenu menu;
	private JRadioButtonMenuItem autoItem;
	private JRadioButtonMenuItem autoEvenItem;
	private JRadioButtonMenuItem manualItem;
	private JCheckBoxMenuItem overlapItem;
	/**
	 * Set while updateProxy pushes model state into controls. Both event handlers return early
	 * while it is true, which stops programmatic setSelected calls from being applied back to the
	 * pages.
	 */
	private boolean updatingUI = false;
	
	/**
	 * Order matters here: sources must exist before initializeUI, and initializeUI must create
	 * every control before enableControls and enableTilingControls touch them. The subscription
	 * lets setDisplayUnits rerun when admin settings change.
	 */
	public TilingTool(ISourceToolUtilities toolUtilities) {
	    	 this.toolUtilities = toolUtilities;
		sources = new ArrayList<ISource>();
		initializeUI();
		
		enableControls(false);
		enableTilingControls(false);
		
		pages = new ArrayList<ISourcePage>();
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
	}
	
	/**
	 * Creates the overlap pane with its checkbox header, places it under the mode panel, then
	 * builds the tool menu that mirrors the mode buttons and the overlap checkbox.
	 */
	private void initializeUI() {		
		this.setLayout(new StackedBorderLayout());
		this.setOpaque(false);
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));		
		
		// The overlap checkbox is passed to CompTitledPane as its title, and its border is removed
		// so that it sits inside the pane's title.
		this.enableOverlapCB = getCheckBox(getString(AboutTab.A_B_C_D("fpdbiaZi\u007fmyhn~")));
		this.enableOverlapCB.setBorder(null);
		this.titledPane = new CompTitledPane(this.enableOverlapCB);
		this.titledPane.setBorderSpacing(5, 5, 5, 5);
		this.titledPane.getContentPane().add(createOverlapPanel());

		// The mode panel is added before the overlap pane, and both use the same layout constraint
		// so they stack in that order.
		this.add(createToolPanel(), AboutTab.A_B_C_D("Ooqxm"));
		this.add(this.titledPane, AboutTab.A_B_C_D("Ooqxm"));
		
		/* Build tool menu */
		this.menu = new JMenu(getToolName());
		// Uses the same icon resource as getToolIcon, scaled to 16 by 16 for the menu.
		this.menu.setIcon(ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D("jmdebw*uh}yijS{g}y}uLbzyu8kv|"), new Dimension(16,16)));
		
		this.autoItem = new JRadioButtonMenuItem(getString(AboutTab.A_B_C_D("buwmjesolW\u007fcaeai")));
		this.autoItem.addActionListener(this);
		this.autoEvenItem = new JRadioButtonMenuItem(getString(AboutTab.A_B_C_D("buwm\\aqcgW\u007fcaeai")));
		this.autoEvenItem.addActionListener(this);
		this.manualItem = new JRadioButtonMenuItem(getString(AboutTab.A_B_C_D("namwfjZtbfdflSldzbbwh")));
		this.manualItem.addActionListener(this);
		// Uses the same label key as enableOverlapCB. A click is handled by toggling that checkbox
		// and replaying its action.
		this.overlapItem = new JCheckBoxMenuItem(getString(AboutTab.A_B_C_D("fpdbiaZi\u007fmyhn~")));
		this.overlapItem.addActionListener(this);
		// Only the three mode items share a group, which makes them mutually exclusive. The
		// overlap item stays outside the group because overlap combines with any mode.
		ButtonGroup group = new ButtonGroup();
		group.add(this.autoItem);
		group.add(this.autoEvenItem);
		group.add(this.manualItem);
		
		this.menu.add(this.autoItem);
		this.menu.add(this.autoEvenItem);
		this.menu.add(this.manualItem);
		this.menu.add(this.overlapItem);
	}
	
	/**
	 * Every checkbox starts NOT_SELECTED and sends clicks to actionPerformed, which tells them
	 * apart by comparing the event source against the fields.
	 */
	private TristateCheckBox getCheckBox(String text) {
		TristateCheckBox cb = new TristateCheckBox(text, TristateCheckBox.NOT_SELECTED);
		cb.addActionListener(this);
		cb.setOpaque(false);
		return cb;
	}

	/**
	 * Resolves a localized string through the shared ResourceProvider, using this class as the
	 * lookup scope.
	 */
	private String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	/* (non-Javadoc)
	 * @see onyx.core.source.ISourceAccepter#setSources(java.util.Collection)
	 */
	public void setSources(Collection<ISource> sources) {	
		// Remove previous sources
		for(ISource source : this.sources)
			source.removeSourceChangeListener(this);

		// The old sources are unregistered before the list is cleared. This stops sources that are
		// no longer shown from triggering updateProxy.
		this.sources.clear();
		
		// Add new sources
		if(sources != null)
		{
			// A null collection leaves the list empty, so the panel then edits marks on no source.
			this.sources.addAll(sources);
	
			for(ISource source : this.sources)
				source.addSourceChangeListener(this);
		}
		
		// Refreshes every control at once, because the mark checkboxes depend on the new sources.
		updateProxy(null);
	}
	
	/* (non-Javadoc)
	 * @see onyx.core.source.ISourcePageAccepter#setSourcePages(java.util.Collection)
	 */
	public void setSourcePages(Collection<ISourcePage> pages) {
		// Remove previous pages
		for(ISourcePage page: this.pages)
			page.removeSourcePageChangeListener(this);

		// The collection passed in is iterated directly and must not be null. An empty collection
		// makes updateProxy reset and disable the panel.
		this.pages.clear();
		
		// Add new pages
		for(ISourcePage page: pages)
		{
			page.addSourcePageChangeListener(this);			
			this.pages.add(page);
		}
					
		updateProxy(null);
	}
	
	public String getToolName() {
		// The tool name is also the label of the JMenu created in initializeUI.
		return getString(AboutTab.A_B_C_D("uiokkcZthggUcmdk"));
	}

	public ImageIcon getToolIcon() {
		// Loads the icon at its own size. The menu copy of the same resource is forced to 16 by
		// 16.
		return ImageUtil.createImageIcon(TilingTool.class, AboutTab.A_B_C_D("jmdebw*uh}yijS{g}y}uLbzyu8kv|"));
	}
	
	/**
	 * Syncs the menu items from the first page's mode just before the menu is returned. When no
	 * page is selected, the items keep whatever state they last had.
	 */
	public JMenu getToolMenu() {
		if(this.pages.size() > 0) {
			// Example: AUTO_EVEN_OVERLAP selects autoEvenItem and checks overlapItem. EQUAL and
			// EVEN modes match none of the three tests, so no radio item changes.
			TilingPolicy policy = this.pages.get(0).getTilingPolicy();
			if(policy.mode == TilingPolicy.TilingMode.AUTO
				|| policy.mode == TilingPolicy.TilingMode.AUTO_OVERLAP)
				
				this.autoItem.setSelected(true);
			
			if(policy.mode == TilingPolicy.TilingMode.AUTO_EVEN
					|| policy.mode == TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP)
					
					this.autoEvenItem.setSelected(true);
			
			if(policy.mode == TilingPolicy.TilingMode.MANUAL
				|| policy.mode == TilingPolicy.TilingMode.MANUAL_OVERLAP)
			
				this.manualItem.setSelected(true);
			
			// Only the three overlap variants listed here check overlapItem. Every other mode,
			// EQUAL_OVERLAP and EVEN_OVERLAP included, leaves it unchecked.
			if(policy.mode == TilingPolicy.TilingMode.AUTO_OVERLAP
				|| policy.mode == TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP
				|| policy.mode == TilingPolicy.TilingMode.MANUAL_OVERLAP) {
				
				this.overlapItem.setState(true);
			}
			else
				this.overlapItem.setState(false);
		}
		
		return this.menu;
	}
	
	public JComponent getComponent() {
		return this;
	}
	
	/**
	 * Proxy method to set the values for each component of the panel
	 * based on the current state of the selected source pages.
	 */
	public void updateProxy(Object oTicket) {			
		// Raised for the whole refresh and lowered on both exits, the early return and the end of
		// the method, so that control changes made here never reach actionPerformed or
		// stateChanged.
		this.updatingUI = true;
		
		// With no pages, every control returns to its default: auto mode, overlap off, all marks
		// off, zero overlap and black mark color, and everything disabled.
		if(this.pages == null || this.pages.size() == 0) {
			this.enableControls(false);
			this.enableTilingControls(false);
			this.autoBtn.setSelected(true);	
			this.enableOverlapCB.setSelected(false);	
			this.enableZeroLineCB.setSelected(false);
			this.enableDottedOverlapCB.setSelected(false);
			this.topDottedOverlapCB.setSelected(false);			
			this.leftDottedOverlapCB.setSelected(false);
			this.bottomDottedOverlapCB.setSelected(false);
			this.rightDottedOverlapCB.setSelected(false);
			this.overlapSpinner.setValue(0.0);
			this.invalidTilingLabel.setVisible(false);				
			markColorButton.setColor(Color.BLACK);
			this.markColor = Color.BLACK;
		}
		else {	
			// A single page with an image template is enough to show the warning and disable the
			// whole tool. The method then returns before reading any tiling policy.
			boolean imageTemplatePages = false;
			for(ISourcePage page : this.pages) {
				if(page.hasImageTemplate()) {
					imageTemplatePages = true;
					break;
				}
			}
			tilingDisabledLabel.setVisible(imageTemplatePages);
			if(imageTemplatePages)  {
				// Disable tiling controls for image template pages.
				this.enableControls(false);
				this.enableTilingControls(false);
				
				// Must be cleared here, because the early return skips the reset at the end of the
				// method.
				this.updatingUI = false;
				return;
			}
			
			// Check if all source pages are interpreted
			boolean canTile = true;
			// If any page's source is still UNINTERPRETED, tiling is refused for the whole
			// selection.
			for(ISourcePage page : this.pages) {
				if(page.getSource().getSourceState().equals(SourceState.UNINTERPRETED)) {
					canTile = false;
					break;
				}
			}
						
			// Enable tiling controls if all source pages are interpreted
			this.enableControls(canTile);			
			// Mode buttons and mode menu items act only on pages.get(0), so they are enabled only
			// when exactly one page is selected.
			boolean modeControls = canTile && this.pages.size() == 1;
			this.autoBtn.setEnabled(modeControls);
			this.autoEvenBtn.setEnabled(modeControls);
			this.manualBtn.setEnabled(modeControls);
			this.setupBtn.setEnabled(modeControls);
			this.autoItem.setEnabled(modeControls);
			this.autoEvenItem.setEnabled(modeControls);
			this.manualItem.setEnabled(modeControls);
			
			// Set tiling mode
			if(this.pages.size() == 1) {
				// Picks the radio button from the mode's enum name. The first test needs both
				// strings from AboutTab.A_B_C_D, the second needs one of them, and every other
				// mode selects manual.
				if(this.pages.get(0).getTilingPolicy().mode.toString().contains(AboutTab.A_B_C_D("FXHN"))
						&& this.pages.get(0).getTilingPolicy().mode.toString().contains(AboutTab.A_B_C_D("BUWM")))
					this.autoEvenBtn.setSelected(true);
				else if(this.pages.get(0).getTilingPolicy().mode.toString().contains(AboutTab.A_B_C_D("BUWM")))
					this.autoBtn.setSelected(true);
				else		
					this.manualBtn.setSelected(true);
			}		
			
			// Set maximum overlap size
			double max = Double.MAX_VALUE;
			// The overlap limit is half the smallest page width or height across all pages, in
			// millimetres. Example: pages of 210x297 and 100x400 give min(105, 148.5, 50, 200) =
			// 50.
			for(ISourcePage page : this.pages)
				max = Math.min(Math.min(max, page.getSize().getWidthmm() * .5), page.getSize().getHeightmm() * .5);
				
			this.overlapSpinner.setmmMaximum(max);

			// Update check boxes
			int overlapCount = 0;
			// Counts pages whose mode name contains the string from AboutTab.A_B_C_D. Zero, all or
			// some of the pages then choose one of the three branches below.
			for(ISourcePage page : this.pages) {
				if(page.getTilingPolicy().mode.toString().contains(AboutTab.A_B_C_D("PXHRIEW")))
					overlapCount++;
			}
			
			// No page is in overlap mode, so the overlap checkbox and every mark control are
			// cleared and the inner overlap controls are disabled.
			if(overlapCount == 0) {
				// Disable overlap controls
				this.enableOverlapCB.setSelected(false);
				this.enableZeroLineCB.setSelected(false);
				this.enableDottedOverlapCB.setSelected(false);
				this.topDottedOverlapCB.setSelected(false);
				this.leftDottedOverlapCB.setSelected(false);
				this.bottomDottedOverlapCB.setSelected(false);
				this.rightDottedOverlapCB.setSelected(false);
				this.overlapSpinner.setValue(0.0);
				
				this.overlapLabel.setForeground(this.fgd);
				this.colorLabel.setForeground(this.fgd);
				this.enableTilingControls(false);	
				
				this.markColorButton.setColor(Color.BLACK);
				this.markColor = Color.BLACK;
			}
			else if(overlapCount == this.pages.size()) {
				// Enable overlap controls
				this.enableOverlapCB.setSelected(true);
				this.enableOverlapCB.setEnabled(true);
				this.markColorButton.setEnabled(true);
				this.colorLabel.setForeground(this.fg);
				
				// The button shows the shared mark color only when every page has the same one.
				// Otherwise it shows black, and black becomes the color for new marks.
				boolean allSame = true;
				Color firstColor = null;
				for(ISourcePage page : this.pages) {
					if(firstColor == null) {
						firstColor = page.getMarkColor();
					}
					else {
						if(!firstColor.equals(page.getMarkColor())) {
							allSame = false;
							break;
						}
					}
				}
				if(allSame) {
					this.markColorButton.setColor(firstColor);
					this.markColor = firstColor;
				} else {
					this.markColorButton.setColor(Color.BLACK);
					this.markColor = Color.BLACK;
				}
								
				this.overlapSpinner.setEnabled(true);
				this.overlapLabel.setForeground(this.fg);

				// -1 marks differing overlap sizes, and the spinner then shows its null display
				// instead of a value. Sizes are compared as exact doubles.
				double first = this.pages.get(0).getTilingOverlapSize();
				double ret = first;
				for(ISourcePage page : this.pages) {
					if(page.getTilingOverlapSize() != first) {
						ret = -1;
						break;
					}
				}
				
				if(ret == -1) {
					this.overlapSpinner.setNullDisplay(true);
				} else {
					this.overlapSpinner.setNullDisplay(false);
					this.overlapSpinner.setmmValue(ret);
				}			
				
				// Only these two mark checkboxes are enabled here. The four side checkboxes wait
				// for the dotted-overlap state that is worked out below.
				this.enableZeroLineCB.setEnabled(true);
				this.enableDottedOverlapCB.setEnabled(true);
								
				// Check source marks
				int zeroLineCount = 0;
				int dottedOverlapCount = 0;
				int topDottedCount = 0;
				int leftDottedCount = 0;
				int bottomDottedCount = 0;
				int rightDottedCount = 0;
				
				// dottedOverlapCount and zeroLineCount count sources that hold at least one such
				// factory. The side counts count factories, so a source with two top-marked dotted
				// factories adds 2 to topDottedCount.
				if(this.sources != null && this.sources.size() > 0) {
					for(ISource source : this.sources) {
						ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
						
						boolean sourceDottedOverlapFlag = false;
						boolean sourceZeroLineFlag = false;
						for(ISourceMarkFactory mark : marks) {
							if(mark instanceof TileDottedOverlapMarkFactory) {
								sourceDottedOverlapFlag = true;
								
								TileDottedOverlapMarkFactory factory = (TileDottedOverlapMarkFactory)mark;
								if(factory.isTopMark())
									topDottedCount++;
								
								if(factory.isBottomMark())
									bottomDottedCount++;
								
								if(factory.isLeftMark())
									leftDottedCount++;
								
								if(factory.isRightMark())
									rightDottedCount++;
							}
							else if(mark instanceof ZeroLineTileMarkFactory)
								sourceZeroLineFlag = true;
						}
						
						if(sourceDottedOverlapFlag)
							dottedOverlapCount++;
						
						if(sourceZeroLineFlag)
							zeroLineCount++;
					}
				}
				
				// Set zero line check box
				if(zeroLineCount == 0)
					this.enableZeroLineCB.setSelected(false);
				else if(zeroLineCount == this.sources.size())
					this.enableZeroLineCB.setSelected(true);
				else
					this.enableZeroLineCB.setState(TristateCheckBox.DONT_CARE);
				
				// Set dotted overlap and selection check boxes
				if(dottedOverlapCount == 0) {
					this.enableDottedOverlapCB.setSelected(false);
					this.topDottedOverlapCB.setSelected(false);
					this.leftDottedOverlapCB.setSelected(false);
					this.bottomDottedOverlapCB.setSelected(false);
					this.rightDottedOverlapCB.setSelected(false);
				}
				else if(dottedOverlapCount == this.sources.size()) {
					this.enableDottedOverlapCB.setSelected(true);
					
					if(topDottedCount == 0)
						this.topDottedOverlapCB.setSelected(false);
					else if(topDottedCount == this.sources.size())
						this.topDottedOverlapCB.setSelected(true);
					else 
						this.topDottedOverlapCB.setState(TristateCheckBox.DONT_CARE);
					
					if(bottomDottedCount == 0)
						this.bottomDottedOverlapCB.setSelected(false);
					else if(bottomDottedCount == this.sources.size())
						this.bottomDottedOverlapCB.setSelected(true);
					else
						this.bottomDottedOverlapCB.setState(TristateCheckBox.DONT_CARE);
					
					if(leftDottedCount == 0)
						this.leftDottedOverlapCB.setSelected(false);
					else if(leftDottedCount == this.sources.size())
						this.leftDottedOverlapCB.setSelected(true);
					else
						this.leftDottedOverlapCB.setState(TristateCheckBox.DONT_CARE);
					
					if(rightDottedCount == 0)
						this.rightDottedOverlapCB.setSelected(false);
					else if(rightDottedCount == this.sources.size())
						this.rightDottedOverlapCB.setSelected(true);
					else
						this.rightDottedOverlapCB.setState(TristateCheckBox.DONT_CARE);
				}
				else {
					// Some sources have dotted overlap and some do not, so the parent shows
					// DONT_CARE and the sides are cleared.
					this.enableDottedOverlapCB.setState(TristateCheckBox.DONT_CARE);
					this.topDottedOverlapCB.setSelected(false);
					this.leftDottedOverlapCB.setSelected(false);
					this.bottomDottedOverlapCB.setSelected(false);
					this.rightDottedOverlapCB.setSelected(false);
				}
				
				// Enable sub-controls based on whether the enableDottedOverlapCB is selected
				boolean value = this.enableDottedOverlapCB.getState().equals(TristateCheckBox.SELECTED);			
				this.topDottedOverlapCB.setEnabled(value);
				this.bottomDottedOverlapCB.setEnabled(value);
				this.leftDottedOverlapCB.setEnabled(value);
				this.rightDottedOverlapCB.setEnabled(value);
			}
			else {
				// Both overlap and non-overlap source pages exist.
				this.enableOverlapCB.setState(TristateCheckBox.DONT_CARE);
				this.enableOverlapCB.setEnabled(true);		
				this.enableDottedOverlapCB.setSelected(false);
				this.topDottedOverlapCB.setSelected(false);
				this.leftDottedOverlapCB.setSelected(false);
				this.bottomDottedOverlapCB.setSelected(false);
				this.rightDottedOverlapCB.setSelected(false);
				this.overlapSpinner.setValue(0.0);
				
				this.overlapLabel.setForeground(this.fgd);
				this.enableTilingControls(false);	
				
				this.markColorButton.setColor(Color.BLACK);
			}
		
			// With a single page, setup needs a preview image, so it is disabled even when the
			// mode controls are enabled.
			if(this.pages.size() == 1) {
				if(!this.pages.get(0).hasPreviewImage()) {
					// Disable setup button if there's no image preview
					this.setupBtn.setEnabled(false);
				}
			}
	
			// Show invalid tiling label if any page has an invalid tiling policy
			boolean disableInvalidLabels = true;
			// One invalid policy is enough to show the warning icon.
			for(ISourcePage page : this.pages) {
				if(!page.isTilingPolicyValid()) {
					disableInvalidLabels = false;
					break;
				}
			}									
			this.invalidTilingLabel.setVisible(!disableInvalidLabels);
		}
		
		this.updatingUI = false;
	}
	
	/**
	 * Enables and disables tiling controls, but also sets the tiling tool
	 * controls to the disabled color when disabled.
	 * @param value Whether to enable the tiling controls.
	 */
	private void enableTilingControls(boolean value) {
		this.overlapLabel.setForeground(value ? this.fg : this.fgd);
		this.colorLabel.setForeground(value ? this.fg : this.fgd);
		this.markColorButton.setEnabled(value);
		this.overlapSpinner.setEnabled(value);
		this.enableZeroLineCB.setEnabled(value);
		this.enableDottedOverlapCB.setEnabled(value);
		this.topDottedOverlapCB.setEnabled(value);
		this.leftDottedOverlapCB.setEnabled(value);
		this.bottomDottedOverlapCB.setEnabled(value);
		this.rightDottedOverlapCB.setEnabled(value);
	}
	
	/**
	 * Switches the mode-level controls, the overlap checkbox and the menu items. It leaves the
	 * inner overlap controls to enableTilingControls.
	 */
	private void enableControls(boolean value) {
		this.autoBtn.setEnabled(value);
		this.autoEvenBtn.setEnabled(value);
		this.manualBtn.setEnabled(value);
		this.setupBtn.setEnabled(value);
		this.titledPane.setEnabled(value);
		this.invalidTilingLabel.setEnabled(value);		
		this.enableOverlapCB.setEnabled(value);		
		this.autoItem.setEnabled(value);
		this.autoEvenItem.setEnabled(value);
		this.manualItem.setEnabled(value);
		this.overlapItem.setEnabled(value);
	}
	
	/**
	 * Creates the main tiling mode panel.
	 * @return JPanel to hold the tiling mode controls.
	 */
	private JPanel createToolPanel() {
		// The warning label, the two auto buttons, a manual row and a spacer are stacked in that
		// order.
		JPanel stackedPanel = ToolPanelUI.getStackedBorderPanel();
	
		// Create tiling mode button group panel
		this.tilingDisabledLabel = ToolPanelUI.getWrappingEditorPane(getString(AboutTab.A_B_C_D("uiokkcZdb{ljaik")), this);
		tilingDisabledLabel.setForeground(Color.red);
		tilingDisabledLabel.setVisible(false);
		this.autoBtn = ToolPanelUI.getRadioButton(getString(AboutTab.A_B_C_D("buwmjesolW\u007fcaeai")));
		this.autoBtn.addActionListener(this);
		this.autoEvenBtn = ToolPanelUI.getRadioButton(getString(AboutTab.A_B_C_D("buwm\\aqcgW\u007fcaeai")));
		this.autoEvenBtn.addActionListener(this);
		this.manualBtn = ToolPanelUI.getRadioButton(getString(AboutTab.A_B_C_D("namwfjZtbfdfl")));
		this.manualBtn.addActionListener(this);
		
		ButtonGroup group = new ButtonGroup();
		group.add(this.autoBtn);
		group.add(this.autoEvenBtn);
		group.add(this.manualBtn);
		// Auto is the default selection before any page has been seen, matching the reset in
		// updateProxy.
		this.autoBtn.setSelected(true);
		
		// Setup opens the manual tiling dialog from actionPerformed.
		this.setupBtn = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("tewwu")), null);
		this.setupBtn.addActionListener(this);
				
		this.invalidTilingLabel = new JLabel();
		this.invalidTilingLabel.setIcon(ImageUtil.createImageIcon(TilingTool.class, AboutTab.A_B_C_D("jmdebw*vnnV}n\u0080ag\u007fwNazu{|7ju}")));
		this.invalidTilingLabel.setToolTipText(getString(AboutTab.A_B_C_D("jpucimcY}agcck")));
		this.invalidTilingLabel.setVisible(false);
		
		// The warning is added to the layout only when the security provider supports the
		// image-template layout feature. Without it, setVisible on the label has no visible
		// effect.
		if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_IMAGE_TEMPLATES))
			stackedPanel.add(tilingDisabledLabel, AboutTab.A_B_C_D("Ooqxm"));
		
		// Puts the manual button, the setup button and the invalid-tiling icon together in one
		// sub-panel, so they appear as one row under the auto buttons.
		JPanel p = new JPanel();
		p.setLayout(new StackedBorderLayout(10,10));
		p.add(this.manualBtn, AboutTab.A_B_C_D("Xerx"));
		p.add(this.setupBtn, AboutTab.A_B_C_D("Xerx"));
		p.add(this.invalidTilingLabel, AboutTab.A_B_C_D("Xerx"));
		
		stackedPanel.add(this.autoBtn, AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(this.autoEvenBtn, AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(p, AboutTab.A_B_C_D("Ooqxm"));
		
		stackedPanel.add(Box.createVerticalStrut(5), AboutTab.A_B_C_D("Ooqxm"));
		
		return stackedPanel;
	}
	
	/**
	 * Creates the overlap page panel.
	 * @return JPanel to hold the overlap page controls.
	 */
	private JPanel createOverlapPanel() {
		JPanel stackedPanel = ToolPanelUI.getStackedBorderPanel();

		stackedPanel = new JPanel(new StackedBorderLayout());
		
		// Create overlap distance spinner 							
		this.overlapLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("pxhriewY|aqo")));
		// Creates the overlap spinner through ToolPanelUI with the arguments 0.0, 2.0 and 0.1.
		// updateProxy later replaces the maximum with a limit taken from the page sizes.
		this.overlapSpinner = ToolPanelUI.getInchEdit(0.0, 2.0, 0.1);			
		// Must run after the spinner exists, because it sets the spinner's units and precision.
		setDisplayUnits();
		this.overlapSpinner.setValue(0.0);
		// Value changes reach stateChanged, which writes the millimetre value to the pages.
		this.overlapSpinner.addChangeListener(this);
		
		// Create mark color button	
		this.colorLabel = new JLabel(getString(AboutTab.A_B_C_D("doomw")));			
		// Clicks reach actionPerformed, which pushes the chosen color to every page and mark
		// factory.
		this.markColorButton = new OnxColorChooserConfigureButton(Color.BLACK, true, null, false, false, null);
		this.markColorButton.addActionListener(this);
		
		// Create zero line tile checkbox
		this.enableZeroLineCB = getCheckBox(getString(AboutTab.A_B_C_D("fpdbiaZ~n|fUaeak")));
		
		// Create dotted overlap checkbox
		this.enableDottedOverlapCB = getCheckBox(getString(AboutTab.A_B_C_D("fpdbiaZdh~\u007foiSbzvd\u007fse")));
		this.topDottedOverlapCB = getCheckBox(getString(AboutTab.A_B_C_D("uos")));
		this.bottomDottedOverlapCB = getCheckBox(getString(AboutTab.A_B_C_D("cowxli")));
		this.leftDottedOverlapCB = getCheckBox(getString(AboutTab.A_B_C_D("meex")));
		this.rightDottedOverlapCB = getCheckBox(getString(AboutTab.A_B_C_D("siflq")));

		// A throwaway JCheckBox is measured, and half its preferred width becomes the indent for
		// the four side checkboxes so they sit under the dotted-overlap checkbox.
		JCheckBox cb = new JCheckBox(AboutTab.A_B_C_D(""));
		int width = cb.getPreferredSize().width / 2;
		
		/* Add controls to the panel */
		stackedPanel.add(ToolPanelUI.getGluePanel(this.overlapLabel, this.overlapSpinner), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(Box.createVerticalStrut(10), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGluePanel(this.colorLabel, this.markColorButton), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGlueLeftPanel(this.enableZeroLineCB, null), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGlueLeftPanel(this.enableDottedOverlapCB, null), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGlueLeftPanel(Box.createHorizontalStrut(width), this.topDottedOverlapCB), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGlueLeftPanel(Box.createHorizontalStrut(width), this.leftDottedOverlapCB), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGlueLeftPanel(Box.createHorizontalStrut(width), this.bottomDottedOverlapCB), AboutTab.A_B_C_D("Ooqxm"));
		stackedPanel.add(ToolPanelUI.getGlueLeftPanel(Box.createHorizontalStrut(width), this.rightDottedOverlapCB), AboutTab.A_B_C_D("Ooqxm"));
		
		return stackedPanel;
	}

	/**
	 * Handles every button, checkbox and menu item. Menu items replay the matching button's branch
	 * through a synthetic ActionEvent, so each change goes through the same code.
	 */
	public void actionPerformed(ActionEvent e) {
		if(this.updatingUI)
			return;
		
		// Auto acts only on the first page. The overlap checkbox picks AUTO_OVERLAP or AUTO, and a
		// real mode change also empties the column and row lists.
		if(e.getSource() == this.autoBtn) {
			// Change tiling mode of the first page to auto if it is not already auto.			
			TilingPolicy tp = this.pages.get(0).getTilingPolicy();			
			if(this.enableOverlapCB.isSelected()) {
				if(tp.mode != TilingPolicy.TilingMode.AUTO_OVERLAP) {
					tp.mode = TilingPolicy.TilingMode.AUTO_OVERLAP;
					tp.columnList = new ArrayList<>();
					tp.rowList = new ArrayList<>();
					this.pages.get(0).setTilingPolicy(tp);
				}
			}
			else {
				if(tp.mode != TilingPolicy.TilingMode.AUTO) {
					tp.mode = TilingPolicy.TilingMode.AUTO;
					tp.columnList = new ArrayList<>();
					tp.rowList = new ArrayList<>();
					this.pages.get(0).setTilingPolicy(tp);
				}
			}
		}
		else if(e.getSource() == this.autoEvenBtn) {
			// Change tiling mode of the first page to auto even if it is not already auto even.			
			TilingPolicy tp = this.pages.get(0).getTilingPolicy();			
			if(this.enableOverlapCB.isSelected()) {
				if(tp.mode != TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP) {
					tp.mode = TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP;
					tp.columnList = new ArrayList<>();
					tp.rowList = new ArrayList<>();
					this.pages.get(0).setTilingPolicy(tp);
				}
			}
			else {
				if(tp.mode != TilingPolicy.TilingMode.AUTO_EVEN) {
					tp.mode = TilingPolicy.TilingMode.AUTO_EVEN;
					tp.columnList = new ArrayList<>();
					tp.rowList = new ArrayList<>();
					this.pages.get(0).setTilingPolicy(tp);
				}
			}
		}
		else if(e.getSource() == this.manualBtn) {
			// Takes effect only when the first page is in one of the four auto modes. Otherwise
			// the click changes nothing.
			if(this.pages.get(0).getTilingPolicy().mode == TilingPolicy.TilingMode.AUTO
					|| this.pages.get(0).getTilingPolicy().mode == TilingPolicy.TilingMode.AUTO_OVERLAP
					|| this.pages.get(0).getTilingPolicy().mode == TilingPolicy.TilingMode.AUTO_EVEN
					|| this.pages.get(0).getTilingPolicy().mode == TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP) {
				
				// Switch the first page from an auto mode to manual tiling
				this.setupBtn.setEnabled(this.pages.get(0).hasPreviewImage());
				
				TilingPolicy tp = this.pages.get(0).getTilingPolicy();				
				if(this.enableOverlapCB.isSelected()) {
					if(tp.mode != TilingPolicy.TilingMode.MANUAL_OVERLAP) {
						tp.mode = TilingPolicy.TilingMode.MANUAL_OVERLAP;
						this.pages.get(0).setTilingPolicy(tp);
					}
				}
				else {
					if(tp.mode != TilingPolicy.TilingMode.MANUAL) {
						tp.mode = TilingPolicy.TilingMode.MANUAL;
						this.pages.get(0).setTilingPolicy(tp);
					}
				}
						
				// Returns so that nothing more runs after switching from auto to manual.
				return;
			}
		}
		else if(e.getSource() == this.setupBtn) {
			// Setup forces a manual mode first when the manual button is not selected, so the
			// dialog always starts from a manual policy.
			TilingPolicy tp = this.pages.get(0).getTilingPolicy();
			if(!this.manualBtn.isSelected()) {
				// Manual tiling button isn't selected, so force mode to manual.
				this.manualBtn.setSelected(true);
				
				if(this.enableOverlapCB.isSelected())
					tp.mode = TilingPolicy.TilingMode.MANUAL_OVERLAP;
				else
					tp.mode = TilingPolicy.TilingMode.MANUAL;
				
				this.pages.get(0).setTilingPolicy(tp);
			}
			
			// Open up manual tiling dialog
			ManualTilingDialog dialog = new ManualTilingDialog(this.pages.get(0), this.toolUtilities, true);				
			// Set dialog's column and row list and mode
			dialog.setMode(tp, tp.columnList, tp.rowList);
			// Once setVisible returns, acceptPressed tells whether the dialog's mode, lists and
			// cell size should replace the policy.
			dialog.setVisible(true);
			
			if(dialog.acceptPressed()) {
				// Set the new tiling mode depending on the dialog's mode,
				// and set the column and row list.
				tp.mode = dialog.getTilingMode();
				tp.columnList = dialog.getColumnList();
				tp.rowList = dialog.getRowList();
				Dimension d = dialog.getColumnRowSize();
				tp.columnWidth = d.width;
				tp.rowHeight = d.height;
				
				// Take care of overlap mode if overlap check box is selected
				if(tp.mode == TilingPolicy.TilingMode.MANUAL && this.enableOverlapCB.isSelected())
					tp.mode = TilingPolicy.TilingMode.MANUAL_OVERLAP;
				else if(tp.mode == TilingPolicy.TilingMode.EQUAL && this.enableOverlapCB.isSelected())
					tp.mode = TilingPolicy.TilingMode.EQUAL_OVERLAP;
				else if(tp.mode == TilingPolicy.TilingMode.EVEN && this.enableOverlapCB.isSelected())
					tp.mode = TilingPolicy.TilingMode.EVEN_OVERLAP;
				
				this.pages.get(0).setTilingPolicy(tp);
				dialog.cleanup();								
			}			
		}
		else if(e.getSource() == this.enableOverlapCB) {
			// If overlap check box is selected, set mode to overlap if currently not.
			if(this.enableOverlapCB.isSelected()) {
				// Overlap on: each page's non-overlap mode becomes its overlap twin. Pages already
				// in an overlap mode keep it, and every policy is written back either way.
				for(ISourcePage page : this.pages) {
					TilingPolicy tp = page.getTilingPolicy();
					if(tp.mode == TilingPolicy.TilingMode.AUTO)
						tp.mode = TilingPolicy.TilingMode.AUTO_OVERLAP;
					else if(tp.mode == TilingPolicy.TilingMode.AUTO_EVEN)
						tp.mode = TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP;
					else if(tp.mode == TilingPolicy.TilingMode.MANUAL)
						tp.mode = TilingPolicy.TilingMode.MANUAL_OVERLAP;
					else if(tp.mode == TilingPolicy.TilingMode.EQUAL)
						tp.mode = TilingPolicy.TilingMode.EQUAL_OVERLAP;
					else if(tp.mode == TilingPolicy.TilingMode.EVEN)
						tp.mode = TilingPolicy.TilingMode.EVEN_OVERLAP;
					
					page.setTilingPolicy(tp);
				}
			}
			else {
				// Overlap off: the mapping is reversed, and zero-line and dotted marks are then
				// removed from every source, because they only make sense with overlap.
				for(ISourcePage page : this.pages) {
					TilingPolicy tp = page.getTilingPolicy();
					if(tp.mode == TilingPolicy.TilingMode.AUTO_OVERLAP)
						tp.mode = TilingPolicy.TilingMode.AUTO;
					else if(tp.mode == TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP)
						tp.mode = TilingPolicy.TilingMode.AUTO_EVEN;
					else if(tp.mode == TilingPolicy.TilingMode.MANUAL_OVERLAP)
						tp.mode = TilingPolicy.TilingMode.MANUAL;
					else if(tp.mode == TilingPolicy.TilingMode.EQUAL_OVERLAP)
						tp.mode = TilingPolicy.TilingMode.EQUAL;
					else if(tp.mode == TilingPolicy.TilingMode.EVEN_OVERLAP)
						tp.mode = TilingPolicy.TilingMode.EVEN;
										
					page.setTilingPolicy(tp);
				}
				
				// If overlap were disabled, then clear all the zero line and dotted overlaps from the source marks.
				for(ISource source : this.sources) {
					ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>();
					
					ArrayList<ISourceMarkFactory> sourceMarks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
					for(ISourceMarkFactory factory : sourceMarks) {
						if(!(factory instanceof ZeroLineTileMarkFactory)
								&& !(factory instanceof TileDottedOverlapMarkFactory)) {
		
							marks.add(factory);
						}
					}
					
					// Writes back only when a mark was actually removed, so unchanged sources get
					// no change notification.
					if(marks.size() != sourceMarks.size())
						source.setSourceMarks(marks, MarkCommandType.OVERLAP);
				}
			}
		}
		else if(e.getSource() == this.enableZeroLineCB) {
			// Appends one new zero-line factory in the current markColor to each source's mark
			// list.
			if(this.enableZeroLineCB.isSelected()) {
				// Add zero line tile mark for each source
				for(ISource source : this.sources) {					
					ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
					marks.add(new ZeroLineTileMarkFactory(this.markColor));
					source.setSourceMarks(marks, MarkCommandType.ZERO_LINE);
				}
			}
			else {				
				// Remove zero line tile marks from each source
				for(ISource source : this.sources) {
					ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>();
					
					ArrayList<ISourceMarkFactory> sourceMarks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
					for(ISourceMarkFactory factory : sourceMarks) {
						if(!(factory instanceof ZeroLineTileMarkFactory)) {
							marks.add(factory);
						}
					}
					
					if(marks.size() != sourceMarks.size())
						source.setSourceMarks(marks, MarkCommandType.ZERO_LINE);
				}				
			}
		}	
		else if(e.getSource() == this.enableDottedOverlapCB) {
			// Same as the zero-line branch, for dotted-overlap factories.
			if(this.enableDottedOverlapCB.isSelected()) {
				// Add dotted overlap tile mark factory to each source
				for(ISource source : this.sources) {
					ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
					marks.add(new TileDottedOverlapMarkFactory(this.markColor));
					source.setSourceMarks(marks, MarkCommandType.DOTTED_OVERLAP);
				}
			}
			else {				
				// Remove dotted overlap tile marks from each source
				for(ISource source : this.sources) {
					ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>();
					
					ArrayList<ISourceMarkFactory> sourceMarks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
					for(ISourceMarkFactory factory : sourceMarks) {
						if(!(factory instanceof TileDottedOverlapMarkFactory)) {
							marks.add(factory);
						}
					}
					
					if(marks.size() != sourceMarks.size())
						source.setSourceMarks(marks, MarkCommandType.DOTTED_OVERLAP);
				}				
			}
		}
		else if(e.getSource() == this.topDottedOverlapCB) {
			// Add or remove top of page dotted overlap where needed
			for(ISource source : this.sources) {
				ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
				
				for(ISourceMarkFactory mark : marks) {
					if(mark instanceof TileDottedOverlapMarkFactory) {
						((TileDottedOverlapMarkFactory)mark).setTopMark(this.topDottedOverlapCB.isSelected());
					}
				}
				
				source.setSourceMarks(marks, MarkCommandType.DOTTED_TOP);
			}
		}
		else if(e.getSource() == this.leftDottedOverlapCB) {
			// Add or remove left of page dotted overlap where needed
			for(ISource source : this.sources) {
				ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
				
				for(ISourceMarkFactory mark : marks) {
					if(mark instanceof TileDottedOverlapMarkFactory) {
						((TileDottedOverlapMarkFactory)mark).setLeftMark(this.leftDottedOverlapCB.isSelected());
					}
				}
				
				source.setSourceMarks(marks, MarkCommandType.DOTTED_LEFT);
			}
		}
		else if(e.getSource() == this.bottomDottedOverlapCB) {
			// Add or remove bottom of page dotted overlap where needed
			for(ISource source : this.sources) {
				ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
				
				for(ISourceMarkFactory mark : marks) {
					if(mark instanceof TileDottedOverlapMarkFactory) {
						((TileDottedOverlapMarkFactory)mark).setBottomMark(this.bottomDottedOverlapCB.isSelected());
					}
				}
				
				source.setSourceMarks(marks, MarkCommandType.DOTTED_BOTTOM);
			}
		}
		else if(e.getSource() == this.rightDottedOverlapCB) {
			// Add or remove right of page dotted overlap where needed
			for(ISource source : this.sources) {
				ArrayList<ISourceMarkFactory> marks = new ArrayList<ISourceMarkFactory>(source.getSourceMarks());
				
				for(ISourceMarkFactory mark : marks) {
					if(mark instanceof TileDottedOverlapMarkFactory) {
						((TileDottedOverlapMarkFactory)mark).setRightMark(this.rightDottedOverlapCB.isSelected());
					}
				}
				
				source.setSourceMarks(marks, MarkCommandType.DOTTED_RIGHT);
			}	
		}
		else if(e.getSource() == this.autoItem) {
			// Change the radio button selection for the source pages
			TilingPolicy tp = this.pages.get(0).getTilingPolicy();
			if(tp.mode != TilingPolicy.TilingMode.AUTO || tp.mode != TilingPolicy.TilingMode.AUTO_OVERLAP)
				actionPerformed(new ActionEvent(this.autoBtn, 0, AboutTab.A_B_C_D("")));						
		}
		else if(e.getSource() == this.autoEvenItem) {
			// Change the radio button selection for the source pages
			TilingPolicy tp = this.pages.get(0).getTilingPolicy();
			if(tp.mode != TilingPolicy.TilingMode.AUTO_EVEN || tp.mode != TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP)
				actionPerformed(new ActionEvent(this.autoEvenBtn, 0, AboutTab.A_B_C_D("")));						
		}
		else if(e.getSource() == this.manualItem) {
			// Change the radio button selection for the source pages and open up the manual tiling dialog
			TilingPolicy tp = this.pages.get(0).getTilingPolicy();
			if(tp.mode != TilingPolicy.TilingMode.MANUAL || tp.mode != TilingPolicy.TilingMode.MANUAL_OVERLAP) {
				actionPerformed(new ActionEvent(this.manualBtn, 0, AboutTab.A_B_C_D("")));
				actionPerformed(new ActionEvent(this.setupBtn, 0, AboutTab.A_B_C_D("")));
				return;
			}
			
			actionPerformed(new ActionEvent(this.setupBtn, 0, AboutTab.A_B_C_D("")));
		}
		else if(e.getSource() == this.overlapItem) {
			// Toggle the check box value for the source pages
			this.enableOverlapCB.setSelected(!this.enableOverlapCB.isSelected());
			actionPerformed(new ActionEvent(this.enableOverlapCB, 0, AboutTab.A_B_C_D("")));
		}
		else if(e.getSource() == this.markColorButton) {
			this.markColor = this.markColorButton.getSelectedColor();
			
			// Set all the page and source mark colors
			for(ISourcePage page : this.pages)
				page.setMarkColor(this.markColor);
			
			for(ISource source : this.sources) {
				ArrayList<ISourceMarkFactory> marks = source.getSourceMarks();				
				for(ISourceMarkFactory factory : marks)
					factory.setMarkColor(this.markColor);
				
				source.setSourceMarks(marks, MarkCommandType.DOTTED_OVERLAP);
			}
		}		
	}

	/**
	 * Handles only the overlap spinner. Events are ignored while updatingUI is set and while the
	 * spinner reports isChanging, so the size is written once the user settles on a value.
	 */
	public void stateChanged(ChangeEvent e) {
		if(this.updatingUI)
			return;
		
		if(e.getSource().equals(this.overlapSpinner)) {
			if(this.overlapSpinner.isChanging())
				return;
			
			double value = this.overlapSpinner.getmmValue();
			
			// Update source page overlap values if they aren't aligned with the current value
			for(ISourcePage page : this.pages) {
				// Sizes are written only while the overlap checkbox is selected, and only to pages
				// whose current size differs.
				if(this.enableOverlapCB.isSelected() && page.getTilingOverlapSize() != value)
					page.setTilingOverlapSize(value);
			}
		}
	}

	/**
	 * An admin settings change can switch units or precision, so the spinner is reconfigured.
	 */
	public void receiveMessage(Object oSender, Message msg) {
		if(msg instanceof AdminSettingsChangedMessage)
			setDisplayUnits();
	}
	
	/** 
	 * Sets the display units and spinner precision based on administration properties.
	 */
	private void setDisplayUnits() {
		if(Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D("newrng"))))
			this.overlapSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		else
			this.overlapSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
		
		// When the property is absent, precision 1 is used for this call, and a default value is
		// stored so that later reads find the property set.
		int precision = 1;
		String str = OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig"));
		if(str != null) {
			precision = Integer.parseInt(str);
		}
		else {
			// Store a default precision property when none is set.
			OnyxApp.setProperty(AboutTab.A_B_C_D("qthanwpig"), AboutTab.A_B_C_D("2"));
		}
		
		this.overlapSpinner.setPrecision(precision);
	}

	/**
	 * Every page change rebuilds the whole panel, and the two flags are not read.
	 */
	public void sourcePageChanged(ISourcePage page, boolean tileSize, boolean flag) {
		updateProxy(null);
	}

	/**
	 * Source changes also rebuild the whole panel, since mark lists and interpretation state feed
	 * updateProxy.
	 */
	public void sourceChanged(ISource source, boolean tilingFlag, boolean flag) {
		updateProxy(null);
	}
}
