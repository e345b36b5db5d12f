/*
 * Swing panel that shows and edits the size, magnification, disproportionate-scaling lock and copy
 * count of the selected source pages, and offers crop, fit-to-page, rotate and flip actions. The
 * host passes the selection in through setSourcePages and setSourceTiles. These attach this panel
 * as a change listener and call updateProxy, which reads every selected page and fills the
 * controls, or marks a control as mixed when the pages disagree. Spinner edits arrive in
 * stateChanged, which writes new magnifications back to each page and then refreshes once.
 * Buttons, menu items and the lock button all go through actionPerformed. Two flags keep these
 * paths from feeding back into each other: updating while controls are being filled, and
 * updatingSizes while pages are being written.
 */
package onyx.core.source.sizecrop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.padding.Padding;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.ISourceTile;
import onyx.core.source.ISourceTileAccepter;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourceBorder;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.source.SourceRenderHint;
import onyx.core.source.SourceTileChangeListener;
import onyx.core.util.ITool;
import onyx.framework.controls.comboboxes.UnitsComboBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;

/**
 * Provides a tool for use with source pages which resize and crop the pages.
 */
@LanguageResourceKey("core/sourcetool/sizecrop")
public class SizeCropTool extends JPanel
    implements ITool,
               ISourcePageAccepter,
               ISourceTileAccepter,
               ActionListener,
               ChangeListener,
               ISubscriber,
               SourcePageChangeListener,
               SourceTileChangeListener
{
    /**
     * Lock states shared by updateProxy, actionPerformed and LockButton; updateProxy derives
     * MIXED_DIS_SCALING when the selected pages disagree on getAllowDisproScaling.
     */
    private static final int           ALLOW_DIS_SCALING = 0;
    private static final int     DONT_ALLOW_DIS_SCALING = 1;
    private static final int             MIXED_DIS_SCALING = 2;

    /**
     * Size spinners hold millimetre values through setmmValue/getmmValue. updateSpinnerPanel shows
     * them only when the units combo is not set to MAGNIFICATION.
     */
    private InchEdit                   heightSpinner;
    private InchEdit                   widthSpinner;

    /**
     * Percent spinners that take the place of the size spinners in the same rows, under the same
     * labels, when MAGNIFICATION is chosen.
     */
    private PercentEdit                magnificationXSpinner;
    private PercentEdit                magnificationYSpinner;

    private IntegerEdit                copiesSpinner;

    private JButton                    cropButton;
    private JButton                    fitToPageButton;
    private JButton                    rotateButton;
    private JButton                    flipHorizontalButton;
    private JButton                    flipVerticalButton;
    /**
     * LockPanel's constructor creates the LockButton and stores it in lockButton, so lockButton is
     * set once createSizePanel has run.
     */
    private LockPanel                  lockPanel;
    private LockButton                 lockButton;

    private JPanel                     spinnerPanel;

    private UnitsComboBox              unitsCombo;

    private JLabel                     widthLabel;
    private JLabel                     heightLabel;
    private JLabel                     copiesLabel;

    /**
     * Either null or a non-empty collection as stored by setSourcePages; other methods therefore
     * test only for null before iterating. The caller's collection is kept by reference.
     */
    private Collection<ISourcePage>    activeSourcePages;
    private Collection<ISourceTile>    activeSourceTiles;

    /**
     * Label and lock-line colours read from the UI defaults; enableControls and LockPanel.paint
     * use fg when enabled and fgd when disabled.
     */
    private Color                      fg    = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,ai{mnzdyal"));
    private Color                      fgd   = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,co|iihjjIacuvb|ayt"));

    /**
     * True while updateProxy writes values into the spinners, so stateChanged ignores those
     * programmatic changes instead of pushing them back to the pages.
     */
    private boolean                    updating = false;

    /**
     * True while stateChanged writes to the pages. sourcePageChanged and sourceTileChanged then
     * return early, so every setMagnification does not trigger its own refresh; a single
     * updateProxy follows the loop.
     */
    private boolean                    updatingSizes = false;

    /**
     * Kept only to hand to CropDialog.
     */
    private ISourceToolUtilities       toolUtilities;

    /**
     * Menu that offers the same commands as the buttons; every item reports to actionPerformed
     * like its button does.
     */
    private JMenu                      menu;
    private JMenuItem                  rotate90Item;
    private JMenuItem                  rotate180Item;
    private JMenuItem                  rotate270Item;
    private JMenuItem                  flipVerticalItem;
    private JMenuItem                  flipHorizontalItem;
    private JMenuItem                  cropItem;
    private JMenuItem                  fitToPageItem;

    /**
     * Constructs a new <code>SizeCropTool</code>.
     */
    public SizeCropTool(ISourceToolUtilities toolUtilities) {
        // Must be stored before any CropDialog can be opened from actionPerformed.
        this.toolUtilities = toolUtilities;

        setLayout(new StackedBorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The spinners register their change listeners inside createSizePanel, before units and
        // precision are applied, so this flag makes stateChanged ignore events raised while the
        // panels are built.
        updating = true;
        // The size panel has to come first: createBottomPanel only makes buttons, while
        // createSizePanel creates the spinners, combo and lock button that enableControls and
        // updateProxy use.
        add(createSizePanel(),   AboutTab.A_B_C_D("Ooqxm"));
        add(createBottomPanel(), AboutTab.A_B_C_D("OoqxmGdj}my"));
        updating = false;

        // Add a menu for use with the combo menu item.
        menu = new JMenu(getToolName());
        menu.setIcon(ImageUtil.createImageIcon(SizeCropTool.class, AboutTab.A_B_C_D("jmdebw*uh}yijS~gkuNqg{gImwvx3nqy"), new Dimension(16, 16)));

        // The items use the same label keys as the matching buttons in createBottomPanel, so the
        // menu and button texts stay in step.
        rotate90Item = new JMenuItem(getString(AboutTab.A_B_C_D("sowcqa@8")));
        rotate90Item.addActionListener(this);
        rotate180Item = new JMenuItem(getString(AboutTab.A_B_C_D("sowcqa8@9")));
        rotate180Item.addActionListener(this);
        rotate270Item = new JMenuItem(getString(AboutTab.A_B_C_D("sowcqa519")));
        rotate270Item.addActionListener(this);
        flipVerticalItem = new JMenuItem(getString(AboutTab.A_B_C_D("gnlt\\tdv}ajka")));
        flipVerticalItem.addActionListener(this);
        flipHorizontalItem = new JMenuItem(getString(AboutTab.A_B_C_D("gnlt\\njvbtffymc")));
        flipHorizontalItem.addActionListener(this);
        cropItem = new JMenuItem(getString(AboutTab.A_B_C_D("dtnt\\htt}ge")));
        cropItem.addActionListener(this);
        fitToPageItem = new JMenuItem(getString(AboutTab.A_B_C_D("giw]qkZxjop")));
        fitToPageItem.addActionListener(this);

        menu.add(rotate90Item);
        menu.add(rotate180Item);
        menu.add(rotate270Item);
        menu.addSeparator();
        menu.add(flipVerticalItem);
        menu.add(flipHorizontalItem);
        menu.addSeparator();
        menu.add(cropItem);
        menu.add(fitToPageItem);

        // After this, receiveMessage reapplies units and precision whenever the admin settings
        // change.
        Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
    }

    /* (non-Javadoc)
     * @see onyx.core.source.ISourcePageAccepter#setSourcePages(java.util.Collection)
     */
    public void setSourcePages(Collection<ISourcePage> newSourcePages)
    {
        // Detach from the previous selection first; otherwise pages no longer shown would still
        // call sourcePageChanged.
        if (activeSourcePages != null && activeSourcePages.size() > 0)
        {
            for (ISourcePage sp: activeSourcePages)
                sp.removeSourcePageChangeListener(this);
        }

        // A null or empty selection is stored as null, which keeps the non-empty invariant of
        // activeSourcePages.
        if (newSourcePages != null && newSourcePages.size() > 0)
        {
            activeSourcePages = newSourcePages;
            for (ISourcePage sp: activeSourcePages)
                sp.addSourcePageChangeListener(this);
        }
        else
        {
            activeSourcePages = null;
        }

        // Refreshes the controls, and disables them when the selection is now null.
        updateProxy(null);
    }

    /* (non-Javadoc)
     * @see onyx.core.source.ISourceTileAccepter#setSourceTiles(java.util.Collection)
     */
    public void setSourceTiles(Collection<ISourceTile> newSourceTiles)
    {
        // Same detach-then-attach sequence as setSourcePages, but for tiles; only the flip actions
        // use the tiles.
        if (activeSourceTiles != null && activeSourceTiles.size() > 0)
        {
            for (ISourceTile st: activeSourceTiles)
                st.removeSourceTileChangeListener(this);
        }

        if (newSourceTiles != null && newSourceTiles.size() > 0)
        {
            activeSourceTiles = newSourceTiles;
            for (ISourceTile st: activeSourceTiles)
                st.addSourceTileChangeListener(this);
        }
        else
        {
            activeSourceTiles = null;
        }

        // updateProxy reads only the pages, so a new tile selection alone changes nothing unless
        // pages are also selected.
        updateProxy(null);
    }

    public JComponent getComponent() {
        return this;
    }

    public String getToolName() {
        return getString(AboutTab.A_B_C_D("tiyghxjxX~feaSao~u"));
    }

    public ImageIcon getToolIcon() {
        return ImageUtil.createImageIcon(SizeCropTool.class, AboutTab.A_B_C_D("jmdebw*uh}yijS~gkuNqg{gImwvx3nqy"));
    }

    public JMenu getToolMenu()
    {
        return menu;
    }

    /**
     * Refreshes the controls from the active source pages.
     */
    public void updateProxy(Object sender) {
        // Disable the controls if there's no active page.
        if (activeSourcePages == null || activeSourcePages.size()==0) {
            // With no pages, enableControls(false) also zeroes the spinners; this runs while
            // updating is false, but stateChanged then finds activeSourcePages null and writes
            // nothing.
            enableControls(false);
            return;
        }
        enableControls(true);
        // Every spinner write below raises change events, and this flag tells stateChanged to
        // ignore them.
        updating = true;

        // The first page supplies the reference values. Any page that differs replaces a value
        // with the -1 sentinel, meaning mixed.
        ISourcePage sp = activeSourcePages.iterator().next();

        double width      = sp.getSize().getWidthmm();
        double height     = sp.getSize().getHeightmm();
        double xMagnification = sp.getMagnification().x;
        double yMagnification = sp.getMagnification().y;
        boolean allowDisproScaling = sp.getAllowDisproScaling();
        // Starts from the first page's lock state and becomes MIXED_DIS_SCALING as soon as one
        // page disagrees.
        int disScaling    = allowDisproScaling ? ALLOW_DIS_SCALING : DONT_ALLOW_DIS_SCALING;
        int totalCopies   = sp.getNumCopies();

        // The loop also visits the first page, which always matches itself. For example, widths
        // 100 mm and 120 mm set width to -1 while equal heights are kept.
        for (ISourcePage depSp: activeSourcePages)
        {
            ImageDimension dep = depSp.getSize();

            if (dep.getWidthmm() != width)
                width = -1;

            if (dep.getHeightmm() != height)
                height = -1;

            if (Double.compare(depSp.getMagnification().x, xMagnification) != 0)
                xMagnification = -1;

            if (Double.compare(depSp.getMagnification().y, yMagnification) != 0)
                yMagnification = -1;

            if (depSp.getAllowDisproScaling() != allowDisproScaling)
                disScaling = MIXED_DIS_SCALING;

            if (totalCopies != depSp.getNumCopies())
                totalCopies = -1;
        }

        // A mixed value is flagged with setNullDisplay(true) and is not written, so the spinner
        // keeps whatever value it had before.
        if (width != -1)
        {
            widthSpinner.setmmValue(width);
            widthSpinner.setNullDisplay(false);
        }
        else
        {
            widthSpinner.setNullDisplay(true);
        }

        if (height != -1)
        {
            heightSpinner.setmmValue(height);
            heightSpinner.setNullDisplay(false);
        }
        else
        {
            heightSpinner.setNullDisplay(true);
        }

        if (xMagnification != -1)
        {
            magnificationXSpinner.setValue(xMagnification);
            magnificationXSpinner.setNullDisplay(false);
        }
        else
        {
            magnificationXSpinner.setNullDisplay(true);
        }

        if (yMagnification != -1)
        {
            magnificationYSpinner.setValue(yMagnification);
            magnificationYSpinner.setNullDisplay(false);
        }
        else
        {
            magnificationYSpinner.setNullDisplay(true);
        }

        // This sets the icon only; LockButton.setState raises no action, so no page is toggled
        // here.
        lockButton.setState(disScaling);

        if (totalCopies != -1)
        {
            copiesSpinner.setValue(totalCopies);
            copiesSpinner.setNullDisplay(false);
        }
        else
        {
            copiesSpinner.setNullDisplay(true);
        }

        // Cleared only at the end, after all spinners and the lock button hold their new values.
        updating = false;
    }

    /**
     * Turns every control on or off together; crop is additionally limited to a single suitable
     * page.
     */
    private void enableControls(boolean enabled)
    {
        widthSpinner.setEnabled(enabled);
        heightSpinner.setEnabled(enabled);
        copiesSpinner.setEnabled(enabled);
        magnificationXSpinner.setEnabled(enabled);
        magnificationYSpinner.setEnabled(enabled);
        unitsCombo.setEnabled(enabled);
        lockPanel.setEnabled(enabled);
        fitToPageButton.setEnabled(enabled);

        // Cropping works on one page through CropDialog, so the button is off unless exactly one
        // page is selected.
        if (activeSourcePages == null || activeSourcePages.size() != 1)
        {
            cropButton.setEnabled(false);
        }
        else
        {
            ISourcePage       sp = activeSourcePages.iterator().next();
            // That page must also have a preview or stub image, which matches the check
            // actionPerformed repeats before opening the dialog.
            cropButton.setEnabled(enabled && (sp.hasPreviewImage() || sp.hasStubImage()));
        }

        rotateButton.setEnabled(enabled);
        flipHorizontalButton.setEnabled(enabled);
        flipVerticalButton.setEnabled(enabled);

        rotate90Item.setEnabled(enabled);
        rotate180Item.setEnabled(enabled);
        rotate270Item.setEnabled(enabled);
        flipVerticalItem.setEnabled(enabled);
        flipHorizontalItem.setEnabled(enabled);
        fitToPageItem.setEnabled(enabled);

        // Same single-page rule as the crop button, applied to the menu item.
        if (activeSourcePages == null || activeSourcePages.size() != 1)
        {
            cropItem.setEnabled(false);
        }
        else
        {
            ISourcePage       sp = activeSourcePages.iterator().next();
            cropItem.setEnabled(enabled && (sp.hasPreviewImage() || sp.hasStubImage()));
        }

        Color clr = enabled ? fg : fgd;
        widthLabel.setForeground(clr);
        heightLabel.setForeground(clr);
        copiesLabel.setForeground(clr);

        // Clears the displayed numbers when disabled; the change events this causes find no active
        // pages in stateChanged and do nothing.
        if (!enabled)
        {
            widthSpinner.setValue(0.0);
            heightSpinner.setValue(0.0);
            copiesSpinner.setValue(0);
            magnificationXSpinner.setValue(0.0);
            magnificationYSpinner.setValue(0.0);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // LockButton calls this method directly with itself as the source, because its own
        // addActionListener discards listeners; an identity check is enough here.
        if (e.getSource() == lockButton) {
            // LockButton has already moved to its new state, and mixed always moves to
            // ALLOW_DIS_SCALING, so state is ALLOW or DONT_ALLOW here.
            int state = lockButton.getState();
            if (activeSourcePages != null)
            {
                // Pages expose only a toggle, so each page is flipped only when its flag differs
                // from the requested state; pages that already match are left alone.
                for (ISourcePage sp: activeSourcePages)
                {
                    if (state == ALLOW_DIS_SCALING && !sp.getAllowDisproScaling())
                        sp.toggleDisproportionateScaling();
                    else if (state == DONT_ALLOW_DIS_SCALING && sp.getAllowDisproScaling())
                        sp.toggleDisproportionateScaling();
                }
            }
        } else if (e.getSource().equals(unitsCombo)) {
            // Switching units rebuilds the rows so they show either the size spinners or the
            // magnification spinners.
            updateSpinnerPanel();
        } else if (e.getSource().equals(cropButton) || e.getSource() == cropItem) { // Crop button pressed.
            // The crop conditions are checked again here because the menu item can be triggered
            // independently of the button's enabled state.
            if (activeSourcePages != null && activeSourcePages.size() == 1) {
                ISourcePage       sp = activeSourcePages.iterator().next();
                if (sp.hasPreviewImage() || sp.hasStubImage()) {
                    BasicDialog       bd= new CropDialog(sp, toolUtilities);
                    bd.setVisible(true);
                }
            }
        } else if (e.getSource().equals(rotateButton) || e.getSource() == rotate90Item) {
            // Rotate button pressed.
            if (activeSourcePages != null)
            {
                // The rotate button and the 90 degree item share this branch; each selected page
                // is rotated once.
                for (ISourcePage sp: activeSourcePages)
                    sp.rotatePage90Degrees();
            }
        } else if (e.getSource().equals(rotate180Item)) {
            // Rotate 180 menu item selected.
            if (activeSourcePages != null)
            {
                for (ISourcePage sp: activeSourcePages)
                    sp.rotatePage180Degrees();
            }
        } else if (e.getSource().equals(rotate270Item)) {
            // Rotate 270 menu item selected.
            if (activeSourcePages != null)
            {
                for (ISourcePage sp: activeSourcePages)
                    sp.rotatePage270Degrees();
            }
        } else if (e.getSource().equals(flipHorizontalButton) || e.getSource() == flipHorizontalItem) {
            // Flip horizontal button pressed.
            if (activeSourceTiles != null)
            {
                // Flips act on the selected tiles, not the pages, so they do nothing when no tiles
                // were set.
                for (ISourceTile st: activeSourceTiles)
                    st.flipTileHorizontal();
            }
        } else if (e.getSource().equals(flipVerticalButton) || e.getSource() == flipVerticalItem) {
            // Flip vertical button pressed.
            if (activeSourceTiles != null)
            {
                for (ISourceTile st: activeSourceTiles)
                    st.flipTileVertical();
            }
        } else if (e.getSource().equals(fitToPageButton) || e.getSource() == fitToPageItem) {
            // Fit to page button pressed.
            if (activeSourcePages != null)
            {
                // Fit to page scales every selected page so its content plus borders or marks fits
                // the placement area, keeping the aspect ratio.
                for (ISourcePage sp: activeSourcePages)
                {
                    ImageDimension dim;
                    ImageDimension id = sp.getSize();
                    // This return leaves the whole handler, so pages later in the selection are
                    // not fitted either.
                    if (id == null)
                        return;
                    // The measured size prefers the preview rendering, then the thumbnail
                    // rendering, and otherwise the page's own size.
                    if (sp.hasPreviewImage())
                        dim = sp.createRendering(SourceRenderHint.PREVIEW,
                                Resolution.getScreenResolution(), null).getSize();
                    else if (sp.hasStubImage())
                        dim = sp.createRendering(SourceRenderHint.THUMBNAIL,
                                Resolution.getScreenResolution(), null).getSize();
                    else
                        dim = id;
                    // The target is the placement area of page 0 of the page's placement target.
                    // Its width and height are reduced in place below.
                    Dimension targetSize = sp.getSource().getPlacementTarget().getPlacementAreaForPage(0).getSize();
                    // Only the height is cast to int; the width goes to the Dimension constructor
                    // as getWidthmm returns it.
                    Dimension sourceSize = new Dimension(dim.getWidthmm(), (int)dim.getHeightmm());

                    ISource       source = sp.getSource();

                    // Make sure the marks will fit on the media
                    Collection    marks = source.getSourceMarks();

                    // Now handle the border
                    // Without marks, only the border padding is subtracted.
                    SourceBorder  sBorder = source.getSourceBorder();
                    // The border padding is subtracted on its own only when there are no marks;
                    // with marks, the border is combined with the mark padding instead.
                    if (sBorder.getType() != SourceBorder.BorderType.BORDER_NONE &&
                        (marks == null || marks.size() == 0))
                    {
                        Padding border = sBorder.getPadding();
                        targetSize.width -= border.getXPad();
                        targetSize.height -= border.getYPad();
                    }

                    else if (marks != null && marks.size() != 0)
                    {

                        // Compute our current zoom factor to get our padding correct
                        double         zoomFactor = source.getPlacementTarget().getZoom();

                        // The mark padding is computed at screen resolution scaled by the current
                        // zoom, so it matches the units of the placement area.
                        Padding mPad = ISourceMarkFactory.Factory.getPadding(marks,
                                Resolution.getScreenResolution().getScaledInstance(zoomFactor, zoomFactor), false);

                        // Create sub-area for area around mark
                        if (sBorder.getType() != SourceBorder.BorderType.BORDER_NONE)
                        {
                            Padding border = sBorder.getPadding();

                            // When the border overlaps the marks, the two paddings are merged with
                            // maxPadding; otherwise they are stacked with addPadding.
                            if (sBorder.getOverlapMarks())
                                mPad = mPad.maxPadding(border);
                            else
                                mPad = mPad.addPadding(border);

                            targetSize.width -= mPad.getXPad();
                            targetSize.height -= mPad.getYPad();
                        }

                        // If no border, create sub-area totally removed from mark
                        else
                        {
                            // Without a border, only the mark padding is removed from the target
                            // area.
                            targetSize.width -= mPad.getXPad();
                            targetSize.height -= mPad.getYPad();
                        }
                    }

                    Point2D.Double mag = sp.getMagnification();
                    Point2D.Double origMag = sp.getMagnification();
                    // Per-axis scale factors. For example, a 300x200 target and a 100x50 source
                    // give tX 3 and tY 4.
                    double tX = (double)targetSize.width/sourceSize.width;
                    double tY = (double)targetSize.height/sourceSize.height;

                    // The smaller factor (3 in that example) is applied to both axes, so the
                    // scaled source fits in both directions and keeps its shape.
                    double min = Math.min(tX, tY);
                    mag.x *= min;
                    mag.y *= min;

                    // setMagnification is called only when the product differs from the value read
                    // at the start.
                    if (mag.equals(origMag) == false)
                        sp.setMagnification(mag.x, mag.y);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // Each spinner branch first ignores events while the spinner reports isChanging, then
        // ignores events caused by updateProxy, before writing to the pages.
        if (e.getSource().equals(magnificationXSpinner))
        {
            if (magnificationXSpinner.isChanging()) {
                return;
            }
            if (updating) {
                return;
            }
            if (activeSourcePages != null)
            {
                // Suppresses the page-change refresh for each write; one updateProxy after the
                // loop shows the final state.
                updatingSizes = true;
                for (ISourcePage sp: activeSourcePages)
                {
                    double iWidth = (Double)magnificationXSpinner.getValue();
                    double iHeight = sp.getMagnification().y;

                    // A locked page gets the same value on both axes. Setting X to 150 gives (150,
                    // 150) for a locked page, and (150, 80) for an unlocked page whose Y was 80.
                    if (!sp.getAllowDisproScaling())
                        iHeight = iWidth;

                    sp.setMagnification(iWidth, iHeight);
                }
                updatingSizes = false;
                updateProxy(null);
            }
        }
        if (e.getSource().equals(magnificationYSpinner))
        {
            if (magnificationYSpinner.isChanging()) {
                return;
            }
            if (updating) {
                return;
            }
            if (activeSourcePages != null)
            {
                updatingSizes = true;
                for (ISourcePage sp: activeSourcePages)
                {
                    // Here iWidth holds the new Y value and iHeight the page's current X, so the
                    // call below passes them in (x, y) order.
                    double iWidth = (Double)magnificationYSpinner.getValue();
                    double iHeight = sp.getMagnification().x;

                    // A locked page copies the new Y value onto X as well.
                    if (!sp.getAllowDisproScaling())
                        iHeight = iWidth;

                    sp.setMagnification(iHeight, iWidth);
                }
                updatingSizes = false;
                updateProxy(null);
            }
        } else if (e.getSource().equals(widthSpinner)) {
            if (widthSpinner.isChanging()) {
                return;
            }
            if (updating) {
                return;
            }
            if (activeSourcePages != null)
            {
                updatingSizes = true;
                for (ISourcePage sp: activeSourcePages)
                {
                    ImageDimension id = sp.getSize();
                    // Pages already at the entered width are skipped, so they keep their
                    // magnification unchanged.
                    if (id.getWidthmm() == widthSpinner.getmmValue())
                        continue;

                    // Width divided by the X magnification gives the unmagnified width. For
                    // example, 200 mm at magnification 2 gives 100, and entering 150 mm then gives
                    // magnification 1.5.
                    double unmag = id.getWidthmm() / sp.getMagnification().x;
                    Double iMag = widthSpinner.getmmValue() / unmag;
                    double yMag = sp.getMagnification().y;

                    // A locked page takes the same factor on Y, so its height scales in
                    // proportion.
                    if (!sp.getAllowDisproScaling())
                        yMag = iMag;

                    sp.setMagnification(iMag, yMag);
                }
                updatingSizes = false;
                updateProxy(null);
            }
        } else if (e.getSource().equals(heightSpinner)) {
            if (heightSpinner.isChanging()) {
                return;
            }
            if (updating) {
                return;
            }
            if (activeSourcePages != null)
            {
                updatingSizes = true;
                for (ISourcePage sp: activeSourcePages)
                {
                    ImageDimension id = sp.getSize();
                    if (id.getHeightmm() == heightSpinner.getmmValue())
                        continue;

                    // Same calculation on the Y axis: height divided by the Y magnification, then
                    // the entered height divided by that result.
                    double unmag = id.getHeightmm() / sp.getMagnification().y;
                    Double iMag = heightSpinner.getmmValue() / unmag;
                    double xMag = sp.getMagnification().x;

                    // A locked page takes the new factor on X as well.
                    if (!sp.getAllowDisproScaling())
                        xMag = iMag;

                    sp.setMagnification(xMag, iMag);
                }
                updatingSizes = false;
                updateProxy(null);
            }
        } else if (e.getSource().equals(copiesSpinner)) {
            if (copiesSpinner.isChanging()) {
                return;
            }
            if (updating) {
                return;
            }
            if (activeSourcePages != null)
            {
                updatingSizes = true;
                // Every selected page receives the same copy count; the loop does not scale or
                // validate the value.
                for (ISourcePage sp: activeSourcePages)
                    sp.setNumCopies(copiesSpinner.getValue());
                updatingSizes = false;
                updateProxy(null);
            }
        }

    }

    /**
     * Creates the panel that holds the spin controls.
     */
    private JPanel createSizePanel() {

        widthLabel = new JLabel(getString(AboutTab.A_B_C_D("xigxm[fiege")));
        // Each spinner registers this panel as its change listener, and every edit therefore ends
        // up in stateChanged.
        widthSpinner = new InchEdit();
        widthSpinner.enablePopup(false);
        widthSpinner.addChangeListener(this);

        heightLabel = new JLabel(getString(AboutTab.A_B_C_D("ielemrZehfff")));
        heightSpinner = new InchEdit();
        heightSpinner.enablePopup(false);
        heightSpinner.addChangeListener(this);

        copiesLabel = new JLabel(getString(AboutTab.A_B_C_D("doskbwZehfff")));
        copiesSpinner = new IntegerEdit();
        copiesSpinner.addChangeListener(this);

        magnificationXSpinner = new PercentEdit();
        // Maximum set to Double.MAX_VALUE, so the magnification spinners have no practical upper
        // bound.
        magnificationXSpinner.setMaximum(Double.MAX_VALUE);
        magnificationXSpinner.addChangeListener(this);

        magnificationYSpinner = new PercentEdit();
        magnificationYSpinner.setMaximum(Double.MAX_VALUE);
        magnificationYSpinner.addChangeListener(this);

        unitsCombo = new UnitsComboBox();
        // Selects the first unit before the action listener is attached, so this selection does
        // not reach actionPerformed; setDisplayUnits later picks the actual unit.
        unitsCombo.setSelectedIndex(0);
        unitsCombo.addActionListener(this);

        // Every spinner gets the same width. It is the larger of the combo width plus 40 and the
        // width spinner's preferred width, but never less than 80. For example, a 60 px combo and
        // a 90 px spinner give max(100, 90) = 100.
        Dimension        fixedDimension = unitsCombo.getPreferredSize();

        // Adjust to the width of the units combo box
        fixedDimension.width = Math.max(fixedDimension.width + 40,
                                        widthSpinner.getPreferredSize().width);

        // Adjust to mininum width
        fixedDimension.width = Math.max(fixedDimension.width, 80);

        widthSpinner.setPreferredSize(fixedDimension);
        widthSpinner.setMaximumSize(fixedDimension);

        heightSpinner.setPreferredSize(fixedDimension);
        heightSpinner.setMaximumSize(fixedDimension);

        copiesSpinner.setPreferredSize(fixedDimension);
        copiesSpinner.setMaximumSize(fixedDimension);

        magnificationXSpinner.setPreferredSize(fixedDimension);
        magnificationXSpinner.setMaximumSize(fixedDimension);

        magnificationYSpinner.setPreferredSize(fixedDimension);
        magnificationYSpinner.setMaximumSize(fixedDimension);

        // The combo keeps its own preferred height but takes the shared width, so the right-hand
        // column lines up.
        fixedDimension = new Dimension(fixedDimension.width, unitsCombo.getPreferredSize().height);

        unitsCombo.setPreferredSize(fixedDimension);
        unitsCombo.setMaximumSize(fixedDimension);

        spinnerPanel = new JPanel();
        spinnerPanel.setOpaque(false);
        spinnerPanel.setLayout(new StackedBorderLayout(5, 5));

        // Needs spinnerPanel and unitsCombo to exist already; this fills the rows for the current
        // units.
        updateSpinnerPanel();

        JPanel spinAndLockPanel = new JPanel();
        spinAndLockPanel.setOpaque(false);
        spinAndLockPanel.setLayout(new StackedBorderLayout(5, 5));
        spinAndLockPanel.add(spinnerPanel, AboutTab.A_B_C_D("Demxbx"));
        // The lock panel is always created so that enableControls and updateProxy can use
        // lockPanel and lockButton, even when it is not added to the layout.
        lockPanel = new LockPanel();
        // If dis-pro scaling is not supported, the lock panel is not added.
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_DISPROPORTIONAL_SCALING)) {
            Dimension       dim = new Dimension();
            dim.width = lockPanel.getPreferredSize().width + 6;
            // The lock panel spans the width and height rows: both spinner heights plus the 5 px
            // gap used by the spinner panel's layout.
            dim.height = widthSpinner.getPreferredSize().height + heightSpinner.getPreferredSize().height + 5;

            lockPanel.setSize(dim);
            lockPanel.setPreferredSize(dim);
            spinAndLockPanel.add(lockPanel, AboutTab.A_B_C_D("FarxQkw"));
        }

        JPanel sizePanel = new JPanel();
        sizePanel.setOpaque(false);
        sizePanel.setLayout(new StackedBorderLayout(5, 5));
        sizePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        sizePanel.add(spinAndLockPanel, AboutTab.A_B_C_D("Ooqxm"));

        // Runs after the combo's action listener is registered, so the unit it selects here
        // reaches actionPerformed and rebuilds the rows.
        setDisplayUnits();

        return sizePanel;
    }

    /**
     * Updates the spinner panel when units selection changes.
     */
    private void updateSpinnerPanel()
    {
        // The rows are rebuilt from scratch on each units change. Re-adding an existing component
        // moves it into the new row.
        spinnerPanel.removeAll();

        JPanel r1 = new JPanel();
        r1.setOpaque(false);
        r1.setLayout(new BoxLayout(r1, BoxLayout.X_AXIS));
        JPanel r2 = new JPanel();
        r2.setOpaque(false);
        r2.setLayout(new BoxLayout(r2, BoxLayout.X_AXIS));
        JPanel rc = new JPanel();
        rc.setOpaque(false);
        rc.setLayout(new BoxLayout(rc, BoxLayout.X_AXIS));
        rc.add(copiesLabel);
        rc.add(Box.createHorizontalGlue());
        rc.add(copiesSpinner);
        JPanel r3 = new JPanel();
        r3.setOpaque(false);
        r3.setLayout(new BoxLayout(r3, BoxLayout.X_AXIS));
        // Both branches reuse the same two labels; only the spinner next to each label changes.
        if (unitsCombo.getSelectedItem() != UnitsComboBox.Units.MAGNIFICATION)
        {
            r1.add(widthLabel);
            r1.add(Box.createHorizontalGlue());
            r1.add(widthSpinner);
            r2.add(heightLabel);
            r2.add(Box.createHorizontalGlue());
            r2.add(heightSpinner);

            Object un = unitsCombo.getSelectedItem();
            // Inches is the fallback for any unit not matched below.
            InchEdit.DISPLAY_TYPE ut = InchEdit.DISPLAY_TYPE.INCHES;
            if (un.equals(UnitsComboBox.Units.FEET))
                ut = InchEdit.DISPLAY_TYPE.FEET;
            else if (un.equals(UnitsComboBox.Units.MILLIMETERS))
                ut = InchEdit.DISPLAY_TYPE.MILLIMETERS;
            else if (un.equals(UnitsComboBox.Units.CENTIMETERS))
                ut = InchEdit.DISPLAY_TYPE.CENTIMETERS;
            else if (un.equals(UnitsComboBox.Units.METERS))
                ut = InchEdit.DISPLAY_TYPE.METERS;

            widthSpinner.setDisplay(ut);
            heightSpinner.setDisplay(ut);
        }
        else
        {
            r1.add(widthLabel);
            r1.add(Box.createHorizontalGlue());
            r1.add(magnificationXSpinner);
            r2.add(heightLabel);
            r2.add(Box.createHorizontalGlue());
            r2.add(magnificationYSpinner);
        }

        r3.add(Box.createHorizontalGlue());
        r3.add(unitsCombo);


        // Rows are stacked in order: width, height, units, a 5 px gap, then copies.
        spinnerPanel.add(r1, AboutTab.A_B_C_D("Ooqxm"));
        spinnerPanel.add(r2, AboutTab.A_B_C_D("Ooqxm"));
        spinnerPanel.add(r3, AboutTab.A_B_C_D("Ooqxm"));
        spinnerPanel.add(Box.createVerticalStrut(5), AboutTab.A_B_C_D("Ooqxm"));
        spinnerPanel.add(rc, AboutTab.A_B_C_D("Ooqxm"));
        // validate and repaint are needed because the children changed after the panel may already
        // be on screen.
        spinnerPanel.validate();
        spinnerPanel.repaint();
    }

    /**
     * Creates the panel that contains the crop, fit, rotate and flip buttons.
     */
    private JPanel createBottomPanel()
    {
        JPanel bottomPanel = new JPanel();
        bottomPanel.setOpaque(false);
        bottomPanel.setLayout(new StackedBorderLayout(5, 5));

        // Label keys match the menu items created in the constructor; every button reports to
        // actionPerformed.
        cropButton = new JButton(getString(AboutTab.A_B_C_D("dtnt\\htt}ge")), ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("jmdebw*e{g{&}dj")));
        cropButton.setHorizontalAlignment(SwingConstants.LEFT);
        cropButton.addActionListener(this);

        fitToPageButton = new JButton(getString(AboutTab.A_B_C_D("giw]qkZxjop")), ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("jmdebw*bb~_e]mjk?b}u")));
        fitToPageButton.setHorizontalAlignment(SwingConstants.LEFT);
        fitToPageButton.addActionListener(this);

        rotateButton = new JButton(getString(AboutTab.A_B_C_D("sowcqa@8")), ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("jmdebw*v'zem")));
        rotateButton.setHorizontalAlignment(SwingConstants.LEFT);
        rotateButton.addActionListener(this);

        flipHorizontalButton = new JButton(getString(AboutTab.A_B_C_D("gnlt\\njvbtffymc")), ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("jmdebw*bea{Ue$\u007fbx")));
        flipHorizontalButton.setHorizontalAlignment(SwingConstants.LEFT);
        flipHorizontalButton.addActionListener(this);

        flipVerticalButton = new JButton(getString(AboutTab.A_B_C_D("gnlt\\tdv}ajka")), ImageUtil.createImageIcon(SizeCropTool.class, AboutTab.A_B_C_D("jmdebw*bea{U{$\u007fbx")));
        flipVerticalButton.setHorizontalAlignment(SwingConstants.LEFT);
        flipVerticalButton.addActionListener(this);

        bottomPanel.add(cropButton, AboutTab.A_B_C_D("Ooqxm"));
        bottomPanel.add(fitToPageButton, AboutTab.A_B_C_D("Ooqxm"));
        bottomPanel.add(rotateButton, AboutTab.A_B_C_D("Ooqxm"));
        bottomPanel.add(flipHorizontalButton, AboutTab.A_B_C_D("Ooqxm"));
        bottomPanel.add(flipVerticalButton, AboutTab.A_B_C_D("Ooqxm"));

        return bottomPanel;
    }

   /**
     * Retrieves a value from the bundle the values of which are used to localize this panel.
     * @param key  the key of value
     * @return the localized value
     */
    private static String getString(String key) {
        // Looks up the label keyed by SizeCropTool.class, shared by the panel, the menu and
        // getToolName.
        return ResourceProvider.Factory.getInstance().getString(SizeCropTool.class, key);
    }

    /**
     * Receives the admin settings changed message.
     */
    public void receiveMessage(Object sender, Message message)
    {
        // Only admin-settings messages are handled; the units and precision properties are read
        // again.
        if (message instanceof AdminSettingsChangedMessage)
        {
            setDisplayUnits();
        }
    }

    /**
     * Sets the measurement units to be used when displaying these dimensions.
     */
    private void setDisplayUnits()
    {
        // parseBoolean returns false for a null or non-"true" property, so the display then falls
        // back to inches.
        String strUseCentimeters = OnyxApp.getProperty(AboutTab.A_B_C_D("newrng"));
        boolean bUseCentimeters = Boolean.parseBoolean(strUseCentimeters);
        if(bUseCentimeters)
        {
            widthSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            heightSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            // Changing the combo selection reaches actionPerformed, which rebuilds the spinner
            // rows for the new unit.
            unitsCombo.setSelectedItem(UnitsComboBox.Units.CENTIMETERS);
        }
        else
        {
            widthSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            heightSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            unitsCombo.setSelectedItem(UnitsComboBox.Units.INCHES);
        }

        String precision;
        // When the property is missing, prec stays 1 for now and a value is stored in the
        // properties for later reads.
        int prec = 1;
        if ((precision = OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig"))) != null)
        {
            // parseInt throws NumberFormatException if the stored property is not an integer.
            prec = Integer.parseInt(precision);
        }
        else
        {
            OnyxApp.setProperty(AboutTab.A_B_C_D("qthanwpig"), AboutTab.A_B_C_D("2"));
        }
        // Precision applies to the size and magnification spinners; the copies spinner is left
        // unchanged.
        widthSpinner.setPrecision(prec);
        heightSpinner.setPrecision(prec);
        magnificationXSpinner.setPrecision(prec);
        magnificationYSpinner.setPrecision(prec);

    }

    /* (non-Javadoc)
     * @see onyx.core.source.SourcePageChangeListener#sourcePageChanged(onyx.core.source.ISourcePage, boolean, boolean)
     */
    public void sourcePageChanged(ISourcePage sp,
        boolean sizeAndResolutionChanged, boolean extRenderChanged)
    {
        // Ignores the echo of this panel's own setMagnification and setNumCopies calls;
        // stateChanged refreshes once afterwards.
        if (updatingSizes)
        {
            return;
        }
        // Refreshes only for a size, resolution or rendering change on a page that is still
        // selected.
        if (activeSourcePages != null && (sizeAndResolutionChanged || extRenderChanged) && activeSourcePages.contains(sp))
        {
            updateProxy(null);
        }
    }

    /* (non-Javadoc)
     * @see onyx.core.source.SourceTileChangeListener#sourceTileChanged(onyx.core.source.ISourceTile, boolean)
     */
    public void sourceTileChanged(ISourceTile st, boolean sizeOrPlacementChanged) {
        // Same echo suppression as sourcePageChanged.
        if (updatingSizes)
        {
            return;
        }
        // Any change to a selected tile triggers a refresh, whatever sizeOrPlacementChanged says;
        // updateProxy then re-reads the pages.
        if (activeSourceTiles != null && activeSourceTiles.contains(st))
        {
            updateProxy(null);
        }
    }

    /**
     * A specialized button that has three states: locked, unlocked and mixed.
     * In the locked mode, the icon for the button appears as a locked lock, in
     * the unlocked mode it appears as an unlocked lock. In the mixed mode, it appears
     * as a half locked lock. Pressing this button reverses its state. That is in locked
     * mode it changes to unlocked, and vice versa. If in the mixed mode, it changes to
     * unlocked mode.
     */
    private class LockButton extends JButton
    {
        /**
         * One of the three lock constants; setState keeps it in step with the icon.
         */
        private int        state;

        private Icon       lockedIcon;
        private Icon       unlockedIcon;
        private Icon       mixedIcon;

        /**
         * Constructs the LockButton
         */
        public LockButton()
        {
            // The margin is removed so the button is only as large as its icon.
            setFocusPainted(false);
            setMargin(new Insets(0, 0, 0, 0));
            lockedIcon = ImageUtil.createImageIcon(SizeCropTool.class, AboutTab.A_B_C_D("jmdebw*lhkb&}dj"));
            unlockedIcon = ImageUtil.createImageIcon(SizeCropTool.class, AboutTab.A_B_C_D("jmdebw*sgffih$\u007fbx"));
            mixedIcon = ImageUtil.createImageIcon(SizeCropTool.class, AboutTab.A_B_C_D("jmdebw*kbrppacne?b}u"));

            // Starts locked, with disproportionate scaling not allowed, until updateProxy sets the
            // real state.
            setState(DONT_ALLOW_DIS_SCALING);

            // Drawn flat; the mouse listener below fills the content area only while hovered.
            setContentAreaFilled(false);
            setRolloverEnabled(true);

            // super.addActionListener is used because this class's own addActionListener override
            // discards listeners.
            super.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // A click toggles between allow and don't-allow, and a mixed state always goes
                    // to allow.
                    if (state == ALLOW_DIS_SCALING)
                    {
                        state = DONT_ALLOW_DIS_SCALING;

                    }
                    else if (state == DONT_ALLOW_DIS_SCALING)
                    {
                        state = ALLOW_DIS_SCALING;
                    }
                    else if (state == MIXED_DIS_SCALING)
                    {
                        state = ALLOW_DIS_SCALING;
                    }
                    setState(state);
                    // The event carries this button as source, which matches the identity test on
                    // lockButton in actionPerformed.
                    SizeCropTool.this.actionPerformed(new ActionEvent(LockButton.this, 0, AboutTab.A_B_C_D("")));
                }
            });

            // Fill the content area only while the mouse hovers over the button.
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    // Disabled buttons get no hover fill.
                    if (isEnabled()) {
                        setContentAreaFilled(true);
                    }
                }

                public void mouseExited(MouseEvent e) {
                    setContentAreaFilled(false);
                }
            });
        }

        /**
         * Sets the state for the lock button.
         *
         * @param state
         *     the state for the button. Valid values are
         *     ALLOW_DIS_SCALING, DONT_ALLOW_DIS_SCALING and
         *     MIXED_DIS_SCALING.
         */
        public void setState(int state)
        {
            // A value outside the three constants is stored but leaves the current icon unchanged.
            this.state = state;
            switch (state)
            {
            case ALLOW_DIS_SCALING:
                this.setIcon(unlockedIcon);
                break;
            case DONT_ALLOW_DIS_SCALING:
                this.setIcon(lockedIcon);
                break;
            case MIXED_DIS_SCALING:
                this.setIcon(mixedIcon);
                break;
            }
        }

        /**
         * Returns the state of the button.
         */
        public int getState()
        {
            // Read by actionPerformed right after a click, when the state has already been
            // flipped.
            return state;
        }

        /**
         * Ignored; the button notifies the tool directly.
         */
        public void addActionListener(ActionListener al)
        {
        }
    }

    /**
     * A panel that contains the lock button. This panel is rendered
     *  to include a line drawn from the top of the panel to the
     *  lock button, and from the lock button to the bottom of the
     *  panel. The panel renders the line color based on the enabled
     *  state of the panel.
     */
    private class LockPanel extends JPanel
    {
        /**
         * Construtes the Lock Panel.
         */
        public LockPanel()
        {
            setOpaque(false);
            setLayout(new StackedBorderLayout());

            // Assigns the outer lockButton field, which is why the lock button exists only after
            // this panel is built.
            lockButton = new LockButton();

            add(lockButton, AboutTab.A_B_C_D("DemxbxIig[\u007fzjznhvv"));
        }

        /**
         * Called to enable or disable this panel. The lock button is set to
         * the same state.
         * @param b
         *     whether this panel should be enabled or disabled.
         */
        public void setEnabled(boolean b)
        {
            // The button follows the panel's enabled state, so enableControls needs to switch only
            // lockPanel.
            super.setEnabled(b);
            lockButton.setEnabled(b);
        }

        /**
         * Called to paint this panel.
         * @param gr
         *     Graphics object to use for rendering.
         */
        public void paint(Graphics gr)
        {
            // The children are painted first, so the lines drawn next lie on top of them.
            super.paint(gr);

            Dimension       d = getSize();
            Point           p = lockButton.getLocation();

            // Set the graphics drawing color based on the enabled
            // state of this panel.
            gr.setColor(isEnabled() ? fg : fgd);

            // Draw line from top of panel to colapsed lock button
            gr.drawLine(0, 0, d.width / 2, 0);
            // Draws a bracket on the left edge: along the top, then down the centre to 3 px above
            // the button. For a 30 px wide panel, the vertical line runs at x = 15.
            gr.drawLine(d.width / 2, 0, d.width / 2, p.y - 3);

            // Draw line from from colapsed lock button to bottom of panel
            gr.drawLine(0, d.height - 1, d.width / 2, d.height - 1);
            // The bottom half mirrors the top, rising from the bottom edge to 3 px below the
            // button.
            gr.drawLine(d.width / 2, d.height - 1, d.width / 2, p.y + lockButton.getHeight() + 3);
        }
    }
}
