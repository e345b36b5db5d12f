/*
 * Builds a Swing tool panel that sets the color profile, the color-table flag, color correction
 * and color replacements for the selected source pages. setSourcePages registers the panel as
 * change listener on each page and picks a single active page when exactly one is given. It then
 * calls updateProxy, which compares profile and color-table flag across all pages to show either a
 * shared or an undetermined value. Profile and color-table edits become undoable commands per
 * page, and the correction windows open after createPreviewImage has stored a scaled preview in
 * idata. Which sub-panels and menu items are shown depends on layout features checked once in
 * initialize.
 */
package onyx.core.source.colormanagement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Vector;

import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.core.printer.PrinterSettings;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.source.SourceRenderHint;
import onyx.core.source.SourceState;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.util.ITool;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.undomanager.ICommand;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/sourcetool/colormanagment")
public class ColorManagementTool extends JPanel implements ActionListener, ITool, ISourcePageAccepter
, SourcePageChangeListener {

	/**
	 * Pages the tool currently acts on, or null when none are set. Listener registration follows
	 * this collection, so it must only be replaced through setSourcePages.
	 */
	private Collection<ISourcePage> activeSourcePages;
	/**
	 * Set only when activeSourcePages holds exactly one page, otherwise null; correction,
	 * replacement and preview work act on this page alone.
	 */
	private ISourcePage activeSourcePage;
	private ISourceToolUtilities toolUtilities;

	/**
	 * Color for titles and labels of a usable section; fgd below is the one used when a section
	 * cannot be used.
	 */
	private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));
	private Color fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));

	private ColorManagementPanel cmPanel;
	private JPanel ccPanel;
	private ColorReplacementPanel crPanel;
	
	private TitledBorder cmBorder;
	private TitledBorder ccBorder;
	private TitledBorder crBorder;
	
	/**
	 * Color-correction data of the single active page, or null otherwise; createPreviewImage
	 * writes the scaled preview into it before a correction window gets it.
	 */
	private ICData idata;
	
	private JButton basicButton;
	private JLabel basicLabel;
	private JButton advancedButton;
	private JLabel advancedLabel;
	private JMenu menu;
	/**
	 * Created only when the matching correction feature is supported, so both items may stay null;
	 * enableControls checks for that.
	 */
	private JMenuItem basicItem;
	private JMenuItem advancedItem;
	
	/**
	 * The utilities supply printer settings to the replacement panel; initialize builds every
	 * sub-panel, so all UI fields are set before the constructor returns.
	 */
	public ColorManagementTool(ISourceToolUtilities toolUtilities) {
		super();
		assert toolUtilities != null;
		this.toolUtilities = toolUtilities;
		initialize();
	}
	
	public void setSourcePages(Collection<ISourcePage> newActivePages) {
		
		// Old pages lose this listener and picking is switched off first, so pages no longer
		// selected stop calling back into the tool.
		if (activeSourcePages != null) {

			crPanel.setPicking(false);
			for(ISourcePage page: activeSourcePages)
				page.removeSourcePageChangeListener(this);
		}
		
		this.activeSourcePages = newActivePages;
		activeSourcePage = null;
		if (activeSourcePages != null) {

			for(ISourcePage page: activeSourcePages)
				page.addSourcePageChangeListener(this);
			// With one page its own correction and replacement data are loaded; with several pages
			// both are cleared, as there is no single page to edit.
			if(activeSourcePages.size() == 1) {
				activeSourcePage = activeSourcePages.iterator().next(); 				
				idata = activeSourcePage.getColorCorrectionData();
				crPanel.setReplacements(activeSourcePage.getColorReplacementData());
			}
			else {
				idata = null;
				crPanel.setReplacements(null);
			}

			enableControls(true);
		}
		else {
			idata = null;
			crPanel.setReplacements(null);
			enableControls(false);
		}
		// Recomputes the shared profile and color-table display for the new selection.
		updateProxy(null);
	}
	
	/**
	 * A requested enable is narrowed for a single active page: it holds only when the page has a
	 * preview image and its source is not UNINTERPRETED. Color management follows that result,
	 * while correction and replacement also need no more than one active page. Example: two pages
	 * with enable true leave only the management panel usable.
	 */
	private void enableControls(boolean enable) {
		
		if (enable && activeSourcePage != null){
			if (activeSourcePage.hasPreviewImage()){
				if(activeSourcePage.getSource().getSourceState().equals(SourceState.UNINTERPRETED)) {
					enable = false;
				}  
			}else{
				enable = false;
			}
		}  
		
		boolean multi = (activeSourcePages != null && activeSourcePages.size() > 1);		
	
		cmBorder.setTitleColor(enable ? fg : fgd);
		// fgd also marks sections blocked by the multi-page rule, not only by the enable flag.
		Color notActive = (enable && multi == false) ? fg : fgd;
		ccBorder.setTitleColor(notActive);
		basicLabel.setForeground(notActive);
		advancedLabel.setForeground(notActive);
		crBorder.setTitleColor(notActive);
		
		cmPanel.setEnabled(enable);
		ccPanel.setEnabled(enable && multi == false);
		basicButton.setEnabled(enable && multi == false);
		advancedButton.setEnabled(enable && multi == false);
		crPanel.enableControls(enable && multi == false);
		

		if (basicItem != null)
			basicItem.setEnabled(enable && multi == false);
		if (advancedItem != null)
			advancedItem.setEnabled(enable && multi == false);
		
		repaint();
	}

	public JComponent getComponent() {
		return this;
	}

	public String getToolName() {
		return getString(AboutTab.A_B_C_D(""));
	}

	public ImageIcon getToolIcon() {
		return ImageUtil.createImageIcon(ColorManagementTool.class, AboutTab.A_B_C_D(""));
	}

	public JMenu getToolMenu() {
		return menu;
	}

	/**
	 * Undoable profile change for one source. The previous profile is read when the command is
	 * built, so it must be created before the new profile is applied; unexecute restores that
	 * value.
	 */
	private class CCXDataCommand implements ICommand {		
		
		private CCXData oldData;
		private CCXData newData; 
		private ISource source;
		
		public CCXDataCommand(ISource source, CCXData newData) {
			this.source = source;
			this.oldData = source.getCCXData();
			this.newData = newData;
		}
		
		/* (non-Javadoc)
		 * @see onyx.framework.undomanager.ICommand#execute()
		 */
		public void execute() {
			source.setCCXData(newData);
		}

		/* (non-Javadoc)
		 * @see onyx.framework.undomanager.ICommand#unexecute()
		 */
		public void unexecute() {
			source.setCCXData(oldData);
		}

		/* (non-Javadoc)
		 * @see onyx.framework.undomanager.ICommand#getCommandName()
		 */
		public String getCommandName() {
			return getString(AboutTab.A_B_C_D(""));
		}
	}
	
	/**
	 * Undoable color-table switch. The flag is read from the management panel when the command is
	 * built, and unexecute applies its inverse rather than a stored previous value.
	 */
	private class ColorTableCommand implements ICommand {

		private ISource source;
		private boolean use;
		public ColorTableCommand(ISource source) {
			this.source = source;
			this.use = cmPanel.getUseColorTable();
		}
		
		/* (non-Javadoc)
		 * @see onyx.framework.undomanager.ICommand#execute()
		 */
		public void execute() {
			source.useColorTable(use);
			
		}

		/* (non-Javadoc)
		 * @see onyx.framework.undomanager.ICommand#unexecute()
		 */
		public void unexecute() {
			source.useColorTable(!use);		
		}
		
		/* (non-Javadoc)
		 * @see onyx.framework.undomanager.ICommand#getCommandName()
		 */
		public String getCommandName() {
			return getString(AboutTab.A_B_C_D(""));
		}
	}

	/**
	 * The first page's source is the reference and every page with a source is compared to it.
	 * Equal profiles show that profile, differing ones clear the selection; a differing
	 * color-table flag shows the tristate DONT_CARE, but only with spot color matching supported.
	 * Example: three pages where one does not use the color table show DONT_CARE.
	 */
	public void updateProxy(Object data) {

		if (activeSourcePages != null && activeSourcePages.size() > 0) {
			
			ISource source = activeSourcePages.iterator().next().getSource();
			
			CCXData ccxData = source.getCCXData();
			boolean useColorTable = source.usesColorTable();    		

			boolean ccxEquals = true;
			boolean colorTableEqual = true;
			
			for (ISourcePage srcPage : activeSourcePages) {
				source = srcPage.getSource();
				// Pages without a source are skipped rather than counted as differing.
				if (source == null) continue;

				if (!source.getCCXData().equals(ccxData))
					ccxEquals = false;
				
				if (source.usesColorTable() != useColorTable)
					colorTableEqual = false;    			
			}
			
			if (ccxEquals)
				cmPanel.setSelectedProfile(ccxData);
			else    			
				cmPanel.setSelectedProfile(null);

	    	if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_SPOT_COLOR_MATCHING)) {
				if (colorTableEqual)
					cmPanel.setUseColorTable(useColorTable);
				else
					cmPanel.setUseColorTable(TristateCheckBox.DONT_CARE);
	    	}
		}
		else {
			// With no pages the replacement list is emptied and every control is disabled.
			crPanel.setReplacements(null);
			enableControls(false);
		}
		// The table and the layout are refreshed in both branches.
		crPanel.refreshTable();
		this.validate();
	}

	/**
	 * Localized text is looked up for the runtime class of this tool.
	 */
	private String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	/**
	 * Each create method assigns the panel and border fields that enableControls uses at the end,
	 * so all three sections are built even when their feature is not supported and they are never
	 * added.
	 */
	private void initialize() {

		ToolPanelUI.setStackedBorderPanel(this);
		
		createManagementPanel();
		this.add(cmPanel, AboutTab.A_B_C_D(""));
		
		createCCPanel();
		boolean advanced = OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_CORRECTION_ADVANCED);
		boolean basic = OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_CORRECTION_BASIC);
		
		// The correction section and the tool menu exist only if at least one correction level is
		// supported; otherwise menu stays null and getToolMenu returns null.
		if(advanced || basic){		
			this.add(ccPanel, AboutTab.A_B_C_D(""));
			menu = new JMenu(getToolName());
			menu.setIcon(ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D(""), new Dimension(16, 16)));
			
			if (basic){
				basicItem = new JMenuItem(getString(AboutTab.A_B_C_D("")));
				basicItem.addActionListener(this);
				menu.add(basicItem);
			}			
			if(advanced){
				advancedItem = new JMenuItem(getString(AboutTab.A_B_C_D("")));
				advancedItem.addActionListener(this);
				menu.add(advancedItem);
			}		
		}
		
		createReplacementPanel();
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_REPLACEMENT)){
			this.add(crPanel, AboutTab.A_B_C_D(""));	
		}		

		enableControls(false);
	}

	private void createManagementPanel() {
		
		// Both callbacks add one command per active page that has a source, so one change in the
		// panel is recorded separately for each such page.
		ColorManagementPanel.IColorManagementListener listener = 
			new ColorManagementPanel.IColorManagementListener() {

				public void selectedProfileChanged(CCXData newProfile) {
					
					if (activeSourcePages == null) return;
					
					for (ISourcePage srcPage : activeSourcePages) {
						ISource source = srcPage.getSource();
						if (source == null) continue;

						UndoManager.getInstance().addCommand(srcPage, new CCXDataCommand(source, newProfile));						
					}
					
				}

				public void useColorTableChanged() {
					
					// Color-table changes are ignored without spot color matching, the same
					// feature updateProxy requires before it sets the checkbox.
					if (!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_SPOT_COLOR_MATCHING))
						return;

					if (activeSourcePages == null) return;
					
					for (ISourcePage srcPage : activeSourcePages) {
						ISource source = srcPage.getSource();
						if (source == null) continue;

						UndoManager.getInstance().addCommand(srcPage, new ColorTableCommand(source));						
					}
				}			
			};
			
	        cmPanel = new ColorManagementPanel(listener);

	        cmBorder = BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D("")));
	        cmPanel.setBorder(cmBorder);
	}

	/**
	 * The basic controls are always built so basicButton and basicLabel exist for enableControls,
	 * but they are added only when basic correction is supported; the label text depends on
	 * whether advanced correction is supported as well.
	 */
	private void createCCPanel() {
		
		ccPanel = ToolPanelUI.getStackedBorderPanel(BoxLayout.X_AXIS);
		
        ccBorder = BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D("")));
        ccPanel.setBorder(ccBorder);

        JPanel simplePanel = ToolPanelUI.getStackedBorderPanel(BoxLayout.X_AXIS);
		basicButton = ToolPanelUI.getButton(null, ImageUtil.createImageIcon(getClass(),  AboutTab.A_B_C_D("")));
		basicButton.setPressedIcon(ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("")));
		// Alpha zero makes the button background fully transparent, so only the icon is seen.
		basicButton.setBackground(new Color(0, 0, 0, 0));
		basicButton.addActionListener(this);
		// Equal minimum and maximum of 35 by 35 keep the icon button at a fixed square size within
		// the X-axis box layout.
		basicButton.setMinimumSize(new Dimension(35, 35));
		basicButton.setMaximumSize(new Dimension(35, 35)); 		

		if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_CORRECTION_ADVANCED) == false)
		{
			basicLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		}
		else
		{
			basicLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		}

		simplePanel.add(ToolPanelUI.getGlueLeftPanel(basicButton, basicLabel, 10));
		if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_CORRECTION_BASIC))
		{
			ccPanel.add(simplePanel, AboutTab.A_B_C_D(""));		
		}
		
        JPanel advancedPanel = createAdvancedCCPanel();
        if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_CORRECTION_ADVANCED))
        {
        	ccPanel.add(advancedPanel, AboutTab.A_B_C_D(""));
        }
	}
	
	/**
	 * Built like the basic controls; the caller decides whether to add the panel, and the label
	 * text depends on whether basic correction is supported.
	 */
	private JPanel createAdvancedCCPanel() {
		
		JPanel advancedPanel = ToolPanelUI.getStackedBorderPanel(BoxLayout.X_AXIS);
		advancedButton = ToolPanelUI.getButton(null, ImageUtil.createImageIcon(getClass(),  AboutTab.A_B_C_D("")));
		advancedButton.setPressedIcon(ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("")));
		advancedButton.setBackground(new Color(0, 0, 0, 0));
		advancedButton.addActionListener(this);
		advancedButton.setMinimumSize(new Dimension(35, 35));
		advancedButton.setMaximumSize(new Dimension(35, 35));

		if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COLOR_CORRECTION_BASIC) == false)
		{
			advancedLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		}
		else
		{
			advancedLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		}

		advancedPanel.add(ToolPanelUI.getGlueLeftPanel(advancedButton, advancedLabel, 10));
		
		return advancedPanel;

	}
	
	
    /**
     * The replacement panel reaches the page only through these callbacks, and most of them act on
     * activeSourcePage, so they have an effect only while exactly one page is active.
     */
    private void createReplacementPanel(){
    	ColorReplacementPanel.IColorReplacementPanelUser user = 
    		new ColorReplacementPanel.IColorReplacementPanelUser() {

				public PrinterSettings getPrinterSettings() {
					return toolUtilities.getPrinterSettings();
				}
				public boolean isSourceStateInterpreted() {
					return activeSourcePage.getSource().getSourceState().equals(SourceState.INTERPRETED);
				}
				public ColorSpace getSourceColorSpace() {
					ISourcePage sourcePage = activeSourcePage;
					PlanarImage image = null;
					if (sourcePage != null) {
						// A fresh preview rendering is made just to read its color space; null is
						// returned when there is no page or no planar image.
						ISourceImage sourceImage = sourcePage.createRendering(SourceRenderHint.PREVIEW, null, null);
						image = sourceImage.getPlanarImage();
					}
					if (image == null) return null;
					return image.getColorModel().getColorSpace();
				}

				public CCXData getSourceProfileData() {
					return activeSourcePage.getSource().getCCXData();
				}
				public void setSourcePicking(boolean enable) {
					if (activeSourcePage != null) {
						activeSourcePage.getSource().setPickingColor(enable);
					}
				}
				public void setSourceReplacementData(Vector<ColorReplacement> replacements, boolean finalChange) {
					if(activeSourcePage != null) {
						activeSourcePage.setColorReplacementData(replacements, finalChange);    							
					}
				}
    			
    		};
    	crPanel = new ColorReplacementPanel(user);
    	this.crBorder = BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D("")));
        crPanel.setBorder(crBorder);
    }
    
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		if ((event.getSource() == basicButton) || (event.getSource() == basicItem)) {				
			if(createPreviewImage(true) == true)
			{
				new BasicAdjustmentsWindow(idata, activeSourcePage);
			}
		} else if ((event.getSource() == advancedButton) || (event.getSource() == advancedItem)) {
			if(createPreviewImage(false) == true)
			{
				new AdvancedAdjustmentsWindow(idata, activeSourcePage);
			}
		}
	}
	
    // Scales the page preview to the size of the chosen adjustment window and stores it in idata.
    private boolean createPreviewImage(boolean basicColorCorrectionTool)
    {
    	boolean result = false;
    	// Without a single active page there is no preview, so false is returned and no window
    	// opens.
    	if(activeSourcePage == null)
    	{
    		return result;
    	}
    	
    	ISourceImage sourceImage = null;
    	ImageIcon theIcon = null; 
		if (activeSourcePage != null) {
			sourceImage = activeSourcePage.getUnRenderedSourceImage(SourceRenderHint.PREVIEW);
			BufferedImage bufferedImage = null;
			if (sourceImage != null)
			{
				bufferedImage = sourceImage.getBufferedImage();
			}
			
			// 120 by 110 is the size of the blank black preview used when the page yields no
			// image.
			int w = 120, h = 110;
			if (bufferedImage != null) {
				w = bufferedImage.getWidth();
				h = bufferedImage.getHeight();
			}
			// The preview is drawn at identity transform into a new RGB image of the same size, so
			// the icon holds an RGB copy.
			BufferedImage nullImage = ImageUtil.createOnscreenImage(w, h, BufferedImage.TYPE_INT_RGB);
			
			if (bufferedImage != null)
				nullImage.createGraphics().drawImage(bufferedImage, new AffineTransform(), null);
			theIcon = new ImageIcon(nullImage);
		}
		else {
			BufferedImage nullImage = ImageUtil.createOnscreenImage(120, 110, BufferedImage.TYPE_INT_RGB);
			theIcon = new ImageIcon(nullImage);
		}
		
		// The icon size is multiplied by the display scale factors so the aspect ratio matches how
		// the page is shown.
		double w = theIcon.getIconWidth();
		double h =  theIcon.getIconHeight();
		
		if (sourceImage != null) {
			ImageDimension size = sourceImage.getSize();			 
			w *= size.getDisplayScaleX();
			h *= size.getDisplayScaleY();
		}
		
		int width, height;
		// The longer side is fitted to the window: 120 wide or 110 high for basic, 180 or 165 for
		// advanced, and the other side keeps the ratio. Example: a 400 by 200 preview in the basic
		// window gets width 120 and height 120 * 200 / 400 = 60.
		if (w > h) {
			width = basicColorCorrectionTool ? 120 : 180;
			height = (int)(width * h / w);
		}
		else {
			height = basicColorCorrectionTool ? 110 : 165;
			width = (int)(height * w / h);
		}
		theIcon.setImage( ImageUtil.toBufferedImage(theIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH)));
		// The scaled image is stored in idata, which actionPerformed then passes to the adjustment
		// window.
		idata.originalImage = theIcon.getImage();
		
		result = true;
		
    	return result;
    }

	/**
	 * Only content changes of the active page reload replacements, and the panel's list is
	 * replaced only when it differs from the page's list. Controls follow whether the page has a
	 * preview, and every event, even for other pages, reruns updateProxy so shared values stay
	 * current.
	 */
	public void sourcePageChanged(ISourcePage page, boolean viewing, boolean contentsChanged) 
	{
		if (contentsChanged) 
    	{
			if (activeSourcePage != null && page.equals(activeSourcePage)) 
			{
				if( activeSourcePage.hasPreviewImage() )
				{

					Vector newReplacements = activeSourcePage.getColorReplacementData();
					if (!crPanel.getReplacements().equals(newReplacements))
						crPanel.setReplacements(newReplacements);
					crPanel.refreshTable();

					enableControls(true);
				}
				else 
				{
					enableControls( false );
				}
			}
		}
    	updateProxy(null);
	}

}
