/*
 * Renders each row of the media setup tree: it picks an icon and a grayed twin for the disabled
 * state from the node's kind, and for mode data from its CMS type. Icons are loaded once in the
 * constructor, while the highlight path and the captured colors are state shared by every later
 * render call. The tree calls getTreeCellRendererComponent once per visible row and reuses this
 * one component, so each call must reset whatever an earlier row changed. ICC rows get a creation
 * date added to their text, and default mode data is returned wrapped in a panel beside a marker
 * label.
 */
package onyx.mediamanager.media;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.modedata.ICCModeData;
import onyx.printer.modedata.ICCRevisedModeData;

/**
 * Media Tree cell renderer.
 *
 */
@LanguageResourceKey("mediamanager/media")
@SuppressWarnings("serial")
public class MediaTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Enabled icons, loaded in the constructor; each has a matching disabled icon in the fields
	 * further down.
	 */
	private ImageIcon mediaGroupIcon;
	private ImageIcon mediaIcon;
	private ImageIcon modeIcon;
	private ImageIcon dataIcon;
	private ImageIcon linearizationIcon;
	private ImageIcon inkLimitIcon;
	private ImageIcon greyBalanceIcon;
	private ImageIcon iccIcon;
	private ImageIcon gcrIcon;
	private ImageIcon sepsIcon;
	private ImageIcon inkResIcon;
	private ImageIcon dotPatternIcon;
	private ImageIcon lockIcon;
	private ImageIcon spotEngineIcon;
	/**
	 * Disabled icons are grayed copies of the enabled ones, handed to setDisabledIcon so the label
	 * shows them whenever it is disabled.
	 */
	private ImageIcon mediaGroupIconDisabled;
	private ImageIcon mediaIconDisabled;
	private ImageIcon modeIconDisabled;
	private ImageIcon dataIconDisabled;
	private ImageIcon linearizationIconDisabled;
	private ImageIcon inkLimitIconDisabled;
	private ImageIcon greyBalanceIconDisabled;
	private ImageIcon iccIconDisabled;
	private ImageIcon gcrIconDisabled;
	private ImageIcon sepsIconDisabled;
	private ImageIcon inkResIconDisabled;
	private ImageIcon dotPatternIconDisabled;
	private ImageIcon lockIconDisabled;
	private ImageIcon spotEngineIconDisabled;

	/**
	 * Path whose last node gets the tinted background; null means no row is highlighted.
	 */
	private TreePath highlightPath;
	/**
	 * Both colors stay null until the first render, and that null is what triggers capturing them;
	 * nonSelectionColor keeps the original background so it can be restored on rows that are not
	 * highlighted.
	 */
	private Color selectionColor = null;
	private Color nonSelectionColor = null;
	
	/**
	 * A single label and panel shared by all rows; the panel is emptied and refilled on each
	 * render of default mode data.
	 */
	private JLabel defaultLabel;
	private JPanel defaultPanel;

	/**
	 * Constructor.
	 */
	public MediaTreeCellRenderer()
	{
	    // Each icon is loaded as a resource relative to this class; the disabled copies below call
	    // getImage on these, so each one must load.
	    mediaGroupIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		mediaIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		modeIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		dataIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		linearizationIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		inkLimitIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		greyBalanceIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		iccIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		gcrIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		sepsIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		inkResIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		dotPatternIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		lockIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		spotEngineIcon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));

		// GrayFilter.createDisabledImage builds a grayed, lightened version of the image.
		mediaGroupIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(mediaGroupIcon.getImage()));
		mediaIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(mediaIcon.getImage()));
		modeIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(modeIcon.getImage()));
		dataIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(dataIcon.getImage()));
		linearizationIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(linearizationIcon.getImage()));
		inkLimitIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(inkLimitIcon.getImage()));
		greyBalanceIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(greyBalanceIcon.getImage()));
		iccIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(iccIcon.getImage()));
		gcrIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(gcrIcon.getImage()));
		sepsIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(sepsIcon.getImage()));
		inkResIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(inkResIcon.getImage()));
		dotPatternIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(dotPatternIcon.getImage()));
		lockIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(lockIcon.getImage()));
		spotEngineIconDisabled = new ImageIcon(GrayFilter.createDisabledImage(spotEngineIcon.getImage()));

		// Icon for the marker that flags default mode data.
		ImageIcon icon = ImageUtil.createImageIcon(MediaTreeCellRenderer.class, MainMenuButtonInfo.A_B_C_D(""));
		this.defaultLabel = new JLabel(icon);
		this.defaultPanel = new JPanel();
		// A non-opaque panel lets the tree's background show through around the label and its
		// marker.
		this.defaultPanel.setOpaque(false);
		this.defaultPanel.setLayout(new StackedBorderLayout(2,2));

		setOpaque(false);
	}

	/**
	 * Highlighting compares node identity with ==, so the path must hold the same node objects the
	 * tree passes to the renderer.
	 */
	public void setHighlightPath(TreePath highlightPath)
	{
		this.highlightPath = highlightPath;
	}

	public TreePath getHighlightPath()
	{
		return this.highlightPath;
	}

	/**
	 * Get the component to render the node.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{
		// The superclass sets the text, the selection state and a default icon on this renderer
		// and returns it, so r is this component.
		Component r = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Alpha 192 of 255 makes the highlight about 75% opaque; a selection color of (51,153,255)
		// becomes (51,153,255,192).
		if (this.selectionColor == null)
		{
			Color c = this.getBackgroundSelectionColor();
			this.selectionColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), 192);
			this.nonSelectionColor = this.getBackgroundNonSelectionColor();
		}

		// Because the renderer is reused, the else branch must restore the normal background, or
		// the highlight color would carry over to every row drawn afterwards.
		if (this.highlightPath != null && value == this.highlightPath.getLastPathComponent())
		{
			this.setBackgroundNonSelectionColor(this.selectionColor);
		}
		else
		{
			this.setBackgroundNonSelectionColor(this.nonSelectionColor);
		}

		if (value != null)
		{
			// The first matching branch wins, and CMS_Mode nodes reuse the media group icons.
			if ((value instanceof IMediaGroup) || (value instanceof IMediaGroup))
			{
				this.setIcon(this.mediaGroupIcon);
				this.setDisabledIcon(this.mediaGroupIconDisabled);
			}
			else if ((value instanceof IMedia) || (value instanceof IMedia))
			{
				this.setIcon(this.mediaIcon);
				this.setDisabledIcon(this.mediaIconDisabled);
			}
			else if ((value instanceof CMS_Mode) || (value instanceof CMS_Mode))
			{
				this.setIcon(this.mediaGroupIcon);
				this.setDisabledIcon(this.mediaGroupIconDisabled);
			}
			else if ((value instanceof IMode) || (value instanceof IMode))
			{
				this.setIcon(this.modeIcon);
				this.setDisabledIcon(this.modeIconDisabled);
			}
			else if ((value instanceof IModeData) || (value instanceof ModeDataNode))
			{
				// Mode data may arrive bare or wrapped in a ModeDataNode; both paths yield the
				// same IModeData.
				IModeData modeData;
				if (value instanceof IModeData)
				{
					modeData = (IModeData)value;
				}
				else
				{
				    modeData = ((ModeDataNode)value).getModeData();
				}
				
				this.defaultPanel.removeAll();
				CMSType cmsType = modeData.getType();
    		
				// Related CMS types share an icon, and any type not listed here falls through to
				// the generic data icon.
				if (cmsType == CMSType.INKLIMIT)
				{
					this.setIcon(this.inkLimitIcon);
					this.setDisabledIcon(this.inkLimitIconDisabled);
				}
				else if (cmsType == CMSType.LINEAR || cmsType == CMSType.LNMODEL || cmsType == CMSType.LNCALB)
				{
					this.setIcon(this.linearizationIcon);
					this.setDisabledIcon(this.linearizationIconDisabled);
				}
				else if (cmsType == CMSType.GREYBAL || cmsType == CMSType.GBPROFILE)
				{
					this.setIcon(this.greyBalanceIcon);
					this.setDisabledIcon(this.greyBalanceIconDisabled);
				}
				else if (cmsType == CMSType.ICC || cmsType == CMSType.ICCLINK || cmsType == CMSType.ICCSCANNER || cmsType == CMSType.ICC2STEP)
				{
					// Only ICC and ICC2STEP supply a date, and their data must be ICCModeData or
					// ICCRevisedModeData respectively, or the cast throws ClassCastException;
					// ICCLINK and ICCSCANNER keep the initial string.
					String dateStr = MainMenuButtonInfo.A_B_C_D("");
					if (cmsType == CMSType.ICC)
					{
						dateStr = ((ICCModeData)modeData).getCreationDate();
					}
					else if (cmsType == CMSType.ICC2STEP)
					{
						dateStr = ((ICCRevisedModeData)modeData).getCreationDate();						
					}
					// A resource format string receives two arguments: the text the superclass
					// already set and the date string.
					this.setText(String.format(getString(MainMenuButtonInfo.A_B_C_D("")), getText(), dateStr));
					
    				// Encrypted ICC data shows the lock icon in place of the ICC icon.
    				if (modeData.isEncrypted())
    				{
    					this.setIcon(this.lockIcon);
    					this.setDisabledIcon(this.lockIconDisabled);
    				}
    				else
    				{
            			this.setIcon(this.iccIcon);
            			this.setDisabledIcon(this.iccIconDisabled);
					}
				}
				else if (cmsType == CMSType.GCR  || cmsType == CMSType.GCRPROFILE)
				{
					this.setIcon(this.gcrIcon);
					this.setDisabledIcon(this.gcrIconDisabled);
				}
				else if (cmsType == CMSType.ASEP)
				{
					this.setIcon(this.sepsIcon);
					this.setDisabledIcon(this.sepsIconDisabled);
				}
				else if (cmsType == CMSType.DPCONFIG)
				{
					this.setIcon(this.dotPatternIcon);
					this.setDisabledIcon(this.dotPatternIconDisabled);
				}				
				else if (cmsType == CMSType.SCET)
				{
					this.setIcon(this.spotEngineIcon);
					this.setDisabledIcon(this.spotEngineIconDisabled);
				}				
				else if (cmsType == CMSType.INKRESTRICTION)
				{
					this.setIcon(this.inkResIcon);
					this.setDisabledIcon(this.inkResIconDisabled);
				}
                else
                {
					this.setIcon(this.dataIcon);
					this.setDisabledIcon(this.dataIconDisabled);
                }

				// Clearing first keeps the shared panel from piling up children from earlier rows.
				this.defaultPanel.removeAll();
				// For default data the panel holds the marker label and this renderer, laid out
				// with 2-pixel gaps, and the panel is returned in place of the bare label.
				if (modeData.isDefault())
				{
					this.defaultPanel.add(this.defaultLabel, MainMenuButtonInfo.A_B_C_D(""));
					this.defaultPanel.add(r);
					return this.defaultPanel;
				}
			}			
		}

		// Every other row, including a null value, renders as the label itself.
		return this;
	}

	/**
	 * Gets a resource string.
	 *
	 * @param key property string to get
	 * @return property string value
	 */
	private String getString(String key)
	{
		// The key is looked up for the runtime class of this renderer through the shared
		// ResourceProvider instance.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}
}
