package onyx.core.source.sourcebleed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.core.source.ISource;
import onyx.core.source.ISourceAccepter;
import onyx.core.source.SourceBorder;
import onyx.core.source.SourceChangeListener;
import onyx.core.util.ITool;
import onyx.framework.color.colorchooser.OnxColorChooserConfigureButton;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

/**
 * This source tool displays the bleed tool UI.
 */
@LanguageResourceKey("core/sourcetool/sourcebleed")
public class SourceBleedTool extends JPanel implements ITool, ISourceAccepter, ActionListener, ChangeListener, ISubscriber, SourceChangeListener {
    /**
     * Display scaling is allowed.
     */
    private static final int ALLOW_DIS_SCALING = 0;
    /**
     * Display scaling is not allowed.
     */
    private static final int DONT_ALLOW_DIS_SCALING = 1;
    /**
     * Mixed state for display scaling.
     */
    private static final int MIXED_DIS_SCALING = 2;
    //the list of sources for this tool
    private ArrayList<ISource> sources;
    //the type selector
    private JLabel typeLabel;
    private JComboBox typeCombo;
    //the color selector (for colored bleeds)
    private JLabel colorLabel;
    private OnxColorChooserConfigureButton colorButton;

    //the sizing options
    private JPanel sizePanel;
    private TitledBorder sizeBorder;
    private JLabel sizeTLabel;
    private JLabel sizeLLabel;
    private JLabel sizeRLabel;
    private JLabel sizeBLabel;
    private InchEdit sizeTSpinner;
    private InchEdit sizeLSpinner;
    private InchEdit sizeRSpinner;
    private InchEdit sizeBSpinner;
    private LockPanel lockPanel;
    private LockButton lockButton;
    //the overlap preview checkbox
    private TristateCheckBox placeMarksOutside;
    //coloring information
    private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,ai{mnzdyal"));
    private Color fgd;
    //atomic value to determine change status
    private AtomicBoolean updating;


    public SourceBleedTool() {
        //grab the foreground color to color the borders with
        if (fg == null) {
            fg = Color.GRAY;
        }

        //grab the disabled foreground color to color the borders with
        fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,co|iihjjIacuvb|ayt"));
        if (fgd == null) {
            fgd = fg.brighter();
        }

        //set change status
        updating = new AtomicBoolean(false);

        //build tool panel
        sources = new ArrayList<ISource>();
        setLayout(new StackedBorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(createTypePanel(), AboutTab.A_B_C_D("Ooqxm"));
        add(Box.createVerticalStrut(5), AboutTab.A_B_C_D("Ooqxm"));
        add(createSizePanel(), AboutTab.A_B_C_D("Ooqxm"));

        placeMarksOutside = new TristateCheckBox(getString(AboutTab.A_B_C_D("qndabidj}")));
        placeMarksOutside.addActionListener(this);
        add(placeMarksOutside, AboutTab.A_B_C_D("OoqxmJdb}"));

        setDisplayUnits();

        Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
    }

    /**
     * Creates the type selection panel.
     * @return The type selection panel.
     */
    private JPanel createTypePanel() {
        JPanel typePanel = new JPanel();
        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
        typePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        typeLabel = new JLabel(getString(AboutTab.A_B_C_D("uysg")));
        typeCombo = new JComboBox();
        for (SourceBorder.BorderType type : SourceBorder.getAllBorders()) {
            typeCombo.addItem(type);
        }
        typeCombo.addActionListener(this);

        leftPanel.add(typeLabel);
        leftPanel.add(Box.createHorizontalGlue());
        leftPanel.add(typeCombo);

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
        colorLabel = new JLabel(getString(AboutTab.A_B_C_D("doomw")));
        colorButton = new OnxColorChooserConfigureButton(Color.WHITE, true, null, false, false, null);
        colorButton.addActionListener(this);

        rightPanel.add(colorLabel);
        rightPanel.add(Box.createHorizontalGlue());
        rightPanel.add(colorButton);

        // The combo is widened to the color button's width when it is narrower, so the two
        // controls line up on the right; it is never made narrower.
        int maxWidth = Math.max(typeCombo.getPreferredSize().width, colorButton.getPreferredSize().width);
        Dimension newSize = typeCombo.getPreferredSize();
        if (newSize.width < maxWidth) {
            newSize.width = maxWidth;
            typeCombo.setPreferredSize(newSize);
            typeCombo.setMaximumSize(newSize);
            typeCombo.setSize(newSize);
        }

        typePanel.add(leftPanel);
        typePanel.add(Box.createVerticalStrut(8));
        typePanel.add(rightPanel);

        return typePanel;
    }

    /**
     * Creates the size selection panel.
     * @return The size selection panel.
     */
    private JPanel createSizePanel() {
        //create the size panel
        sizeBorder = BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D("tiyg")));
        sizePanel = new JPanel();
        sizePanel.setLayout(new StackedBorderLayout(5, 5));
        sizePanel.setOpaque(false);
        Border blank = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        sizePanel.setBorder(BorderFactory.createCompoundBorder(sizeBorder, blank));

        //set the possible max bleed
        double xMaxBleed = 10;
        double yMaxBleed = 10;

        //build size controls in their own control panel
        JPanel sizeControlPanel = new JPanel();
        sizeControlPanel.setLayout(new StackedBorderLayout(5, 5));
        sizeControlPanel.setOpaque(false);

        //bleed top
        sizeTLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("uos")));
        sizeTSpinner = ToolPanelUI.getInchEdit(0, yMaxBleed, 0.1);
        sizeTSpinner.addChangeListener(this);
        sizeControlPanel.add(getPanel(sizeTLabel, sizeTSpinner), AboutTab.A_B_C_D("Ooqxm"));

        //bleed bottom
        sizeBLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("cowxli")));
        sizeBSpinner = ToolPanelUI.getInchEdit(0, yMaxBleed, 0.1);
        sizeBSpinner.addChangeListener(this);
        sizeControlPanel.add(getPanel(sizeBLabel, sizeBSpinner), AboutTab.A_B_C_D("Ooqxm"));

        //bleed left
        sizeLLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("meex")));
        sizeLSpinner = ToolPanelUI.getInchEdit(0, xMaxBleed, 0.1);
        sizeLSpinner.addChangeListener(this);
        sizeControlPanel.add(getPanel(sizeLLabel, sizeLSpinner), AboutTab.A_B_C_D("Ooqxm"));

        //bleed right
        sizeRLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("siflq")));
        sizeRSpinner = ToolPanelUI.getInchEdit(0, xMaxBleed, 0.1);
        sizeRSpinner.addChangeListener(this);
        sizeControlPanel.add(getPanel(sizeRLabel, sizeRSpinner), AboutTab.A_B_C_D("Ooqxm"));

        //add the control panel
        sizePanel.add(sizeControlPanel, AboutTab.A_B_C_D("Demxbx"));

        //add the lock panel
        lockPanel = new LockPanel();
        Dimension lpsize = new Dimension();
        // The extra 6 pixels leave room beside the button for the lines painted by paint.
        lpsize.width = lockPanel.getPreferredSize().width + 6;
        // Tall enough to span the four spinner rows and the 5-pixel gaps between them: for a
        // 20-pixel spinner, 20 * 4 + 15 = 95.
        lpsize.height = sizeTSpinner.getPreferredSize().height * 4 + 15;
        lockPanel.setSize(lpsize);
        lockPanel.setPreferredSize(lpsize);
        sizePanel.add(lockPanel, AboutTab.A_B_C_D("FarxQkw"));

        return sizePanel;
    }

    /**
     * Gets a panel with the two given components in it.
     *
     * @param left  The left component.
     * @param right The right component.
     * @return A panel with left on left and right on right.
     */
    private JPanel getPanel(JComponent left, JComponent right) {
        JPanel newPanel = new JPanel();

        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.X_AXIS));
        newPanel.add(left);
        newPanel.add(Box.createHorizontalGlue());
        newPanel.add(right);

        return newPanel;
    }

    /**
     * Sets the sources in the accepter.
     *
     * @param sources A collection of sources to be shown in the accepter.
     */
    public void setSources(Collection<ISource> sources) {
        //unregister old sources
        if (this.sources != null) {
            for (ISource s : this.sources) {
                s.removeSourceChangeListener(this);
            }
        }

        //register new sources
        if (sources != null) {
            // The collection is copied so later changes to the caller's collection do not alter
            // the tool's list.
            this.sources = new ArrayList<ISource>(sources);
            for (ISource s : this.sources) {
                s.addSourceChangeListener(this);
            }
        } else if (this.sources != null) {
            this.sources.clear();
        }

        // Rebuild the controls for the new selection right away.
        updateProxy(null);
    }

    /**
     * Updates the tool when change in source occurs.
     *
     * @param source       The source that changed.
     * @param structChange If the struct changed.
     * @param movement     True if the source moved, false otherwise.
     */
    public void sourceChanged(ISource source, boolean structChange, boolean movement) {
        //update the tool
        updateProxy(null);
    }

    /**
     * Gets an internationalized string based on the given name.
     *
     * @param name The name of the string to get.
     * @return An internationalized string based on the given name.
     */
    private String getString(String name) {
        return ResourceProvider.Factory.getInstance().getString(getClass(), name);
    }

    /**
     * The name of this tool.
     *
     * @return The name of this tool.
     */
    public String getToolName() {
       return getString(AboutTab.A_B_C_D("toxrhaZthggUcmdk"));
    }

    /**
     * The icon for this tool.
     *
     * @return The icon for this tool.
     */
    public ImageIcon getToolIcon() {
        return ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("jmdebw*uh}yijSmdvuwMa{z|7ju}"));
    }

    /**
     * The menu for this tool.
     *
     * @return The menu for this tool.
     */
    public JMenu getToolMenu() {
        return null;
    }

    /**
     * Get the component for this tool.
     *
     * @return The component for this tool.
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * The message handler for this tool.
     *
     * @param sender  The sender of the message.
     * @param message The message to be received.
     */
    public void receiveMessage(Object sender, Message message) {
        if (message instanceof AdminSettingsChangedMessage) {
            setDisplayUnits();
        }
    }

    /**
     * Updates the tool panel state and values based on the list of sources.
     *
     * @param caller Object that called this update.
     */
    public void updateProxy(Object caller) {
        //value to hold first source border found to use as an example
        SourceBorder first = null;
        //flag indicating border types intra-source match
        boolean typeSame = true;
        //flag indicating values intra-source match
        boolean topSame = true;
        boolean bottomSame = true;
        boolean leftSame = true;
        boolean rightSame = true;
        boolean colorSame = true;
        boolean overlapSame = true;
        boolean uniformSame = true;

        // Set before any control is changed so that actionPerformed and stateChanged ignore the
        // events these programmatic updates fire; every branch below falls through to the reset at
        // the end, so no early return may be added between the two.
        updating.set(true);

        //empty source list
        if (sources.size() == 0) {
            //set reasonable defaults for border
            SourceBorder b = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, null, null);

            //set values to blank
            sizeTSpinner.setmmValue(0);
            sizeLSpinner.setmmValue(0);
            sizeRSpinner.setmmValue(0);
            sizeBSpinner.setmmValue(0);

            //disable values
            enableControls(false);
            enableSizeControls(false);
            enableColorControls(false);

            //set the controls
            typeCombo.setSelectedItem(b.getType());

        } else if (sources.size() == 1) {
            SourceBorder b;
            //if there is a border on the first source
            if (sources.get(0).getSourceBorder() == null) {
                b = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, null, null);
            } else {
                b = new SourceBorder(sources.get(0).getSourceBorder());
            }

            //set values
            sizeTSpinner.setNullDisplay(false);
            sizeLSpinner.setNullDisplay(false);
            sizeRSpinner.setNullDisplay(false);
            sizeBSpinner.setNullDisplay(false);

            sizeTSpinner.setmmValue(b.getPadding().getTopPad());
            sizeLSpinner.setmmValue(b.getPadding().getLeftPad());
            sizeRSpinner.setmmValue(b.getPadding().getRightPad());
            sizeBSpinner.setmmValue(b.getPadding().getBottomPad());

            lockButton.setState(b.getUniformPadding() ? LockButton.LOCKED : LockButton.UNLOCKED);

            colorButton.setSelectedColor(b.getColor(), null);

            // The checkbox shows the inverse of the overlap flag: checked means marks are placed
            // outside, that is, they do not overlap.
            placeMarksOutside.setSelected(!b.getOverlapMarks());

            //enable values
            enableControls(true);
            enableSizeControls(b.getType() != SourceBorder.BorderType.BORDER_NONE);
            enableColorControls(b.getType() == SourceBorder.BorderType.BORDER_COLORED);

            //set the controls
            typeCombo.setSelectedItem(b.getType());
        } else {
            //get first border to compare
            first = sources.get(0).getSourceBorder();
            if (first == null) {
                first = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, null, null);
            }

            //loop through all sources
            for (ISource source : sources) {
                //grab border to check
                SourceBorder next = source.getSourceBorder();
                if (next == null) {
                    next = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, null, null);
                }
                //break out if there is a type mismatch
                if (first.getType() != next.getType()) {
                    typeSame = topSame = leftSame = rightSame = bottomSame = colorSame = uniformSame = false;
                    break;
                }

                //determine value similarity
                Padding pad1 = first.getPadding();
                Padding pad2 = next.getPadding();
                if (pad1.getTopPad() != pad2.getTopPad()) {
                    topSame = false;
                }
                if (pad1.getBottomPad() != pad2.getBottomPad()) {
                    bottomSame = false;
                }
                if (pad1.getLeftPad() != pad2.getLeftPad()) {
                    leftSame = false;
                }
                if (pad1.getRightPad() != pad2.getRightPad()) {
                    rightSame = false;
                }

                //determine the color similarity
                if (first.getColor() != next.getColor()) {
                    colorSame = false;
                }

                //determine lock state similarity
                if (first.getUniformPadding() != next.getUniformPadding()) {
                    uniformSame = false;
                }

                //determine overlap similarity
                if (first.getOverlapMarks() != next.getOverlapMarks()) {
                    overlapSame = false;
                }
            }


            //set colors
            if (colorSame) {
                colorButton.setSelectedColor(first.getColor(), null);
            } else {
                colorButton.setSelectedColor(Color.WHITE, null);
            }

            //set size, null display if not same
            sizeTSpinner.setNullDisplay(!topSame);
            sizeLSpinner.setNullDisplay(!leftSame);
            sizeRSpinner.setNullDisplay(!rightSame);
            sizeBSpinner.setNullDisplay(!bottomSame);

            if (topSame) {
                sizeTSpinner.setmmValue(first.getPadding().getTopPad());
            }
            if (bottomSame) {
                sizeBSpinner.setmmValue(first.getPadding().getBottomPad());
            }
            if (leftSame) {
                sizeLSpinner.setmmValue(first.getPadding().getLeftPad());
            }
            if (rightSame) {
                sizeRSpinner.setmmValue(first.getPadding().getRightPad());
            }

            if (uniformSame) {
                lockButton.setState(first.getUniformPadding() ? LockButton.LOCKED : LockButton.UNLOCKED);
            } else {
                lockButton.setState(LockButton.MIXED);
            }

            if (overlapSame) {
                // The same inversion as for a single source: overlapping marks show as not
                // selected.
                placeMarksOutside.setState(first.getOverlapMarks() ? TristateCheckBox.NOT_SELECTED : TristateCheckBox.SELECTED);
            } else {
                placeMarksOutside.setState(TristateCheckBox.DONT_CARE);
            }

            //enable the border controls (always happens for >1 list)
            enableControls(true);
            //determine size enabledness if there is a type match
            if (typeSame) {
                enableSizeControls(first.getType() != SourceBorder.BorderType.BORDER_NONE);
                enableColorControls(first.getType() == SourceBorder.BorderType.BORDER_COLORED);

                //set the controls
                typeCombo.setSelectedItem(first.getType());
            } else {
                enableSizeControls(false);
                enableColorControls(false);

                // Index -1 clears the combo selection so that no single type is shown for a mixed
                // selection; no event reaches the sources because updating is still set.
                typeCombo.setSelectedIndex(-1);
            }
        }

        //all updates have been made
        updating.set(false);
    }

    /**
     * Sets all controls to enabled or disabled based on the given parameter.
     *
     * @param enable True to enable all controls, False to disable all controls.
     */
    private void enableControls(boolean enable) {
        typeCombo.setEnabled(enable);
        typeLabel.setEnabled(enable);
        placeMarksOutside.setEnabled(enable);
    }

    /**
     * Sets all border sizing controls to enabled or disabled based on the given parameter.
     *
     * @param enable True to enable all controls, False to disable all controls.
     */
    private void enableSizeControls(boolean enable) {
        sizePanel.setEnabled(enable);
        sizeBorder.setTitleColor(enable ? fg : fgd);
        lockPanel.setEnabled(enable);

        sizeTLabel.setEnabled(enable);
        sizeLLabel.setEnabled(enable);
        sizeRLabel.setEnabled(enable);
        sizeBLabel.setEnabled(enable);

        sizeTSpinner.setEnabled(enable);
        sizeLSpinner.setEnabled(enable);
        sizeRSpinner.setEnabled(enable);
        sizeBSpinner.setEnabled(enable);
    }

    /**
     * Sets all color controls to enabled or disabled based on the given parameter.
     *
     * @param enable True to enable all controls, False to disable all controls.
     */
    private void enableColorControls(boolean enable) {
        colorLabel.setEnabled(enable);
        colorButton.setEnabled(enable);
        // When color is unavailable the button shows the disabled foreground color; the selected
        // color is not changed, so updateProxy restores it on the next update.
        if (!enable) {
            colorButton.setColor(fgd);
        }
    }

    /**
     * Handle all basic buttons and comboboxes in the tool panel.
     *
     * @param e The even to be handled.
     */
    public void actionPerformed(ActionEvent e) {
        // Events fired while updateProxy is pushing source values into the controls are echoes of
        // the update itself, not user edits, and are dropped here so they are not written back to
        // every source.
        if (updating.get()) {
            return;
        }

        if (e.getSource() == typeCombo) {
            //set the type on the source
            if (sources.size() > 0) {
                SourceBorder.BorderType type = (SourceBorder.BorderType) typeCombo.getSelectedItem();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //set the border type on all sources
                    if (border != null) {
                        border.setType(type);
                        source.setSourceBorder(border, BleedCommandType.TYPE);
                    }
                }
            }

            //update the tool panel for the new state
            updateProxy(null);
        } else if (e.getSource() == lockButton) {
            //change uniform padding setting on source
            if (sources.size() > 0) {
                int state = lockButton.getState();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //set the uniform padding property on sources
                    if (border != null) {
                        border.setUniformPadding(state == LockButton.LOCKED);
                        source.setSourceBorder(border, BleedCommandType.SIZE);
                    }
                }
            }

            //update the tool panel to accommodate any padding change
            updateProxy(null);
        } else if (e.getSource() == colorButton) {
            //change coloring setting on source
            if (sources.size() > 0) {
                //get the new color
                OnxColor color = colorButton.getSelectedColor();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //set the color on all sources
                    if (border != null) {
                        border.setColor(color);
                        source.setSourceBorder(border, BleedCommandType.COLOR);
                    }
                }
            }
        } else if (e.getSource() == placeMarksOutside) {
            //change overlap handling on source
            if (sources.size() > 0) {
                boolean state = placeMarksOutside.isSelected();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //set the overlap property on sources
                    if (border != null) {
                        // Stored inverted, matching how updateProxy shows it, so the checkbox and
                        // the overlap flag stay opposite.
                        border.setOverlapMarks(!state);
                        source.setSourceBorder(border, BleedCommandType.PLACEMENT);
                    }
                }
            }
        }
    }

    /**
     * Handle all spinner changes in the tool panel.
     *
     * @param e The even to be handled.
     */
    public void stateChanged(ChangeEvent e) {
        //if currently updating the UI, ignore events
        if (updating.get()) {
            return;
        }

        //top border changed
        if (e.getSource().equals(sizeTSpinner)) {
            //don't handle event if still changing
            if (sizeTSpinner.isChanging()) {
                return;
            }

            //change top border on source
            if (sources.size() > 0) {
                // The millimetre value is truncated to a whole number, so 3.9 mm is stored as 3
                // mm; each side is kept in whole millimetres.
                int value = (int) sizeTSpinner.getmmValue();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //variable to hold padding for setting later
                    Padding pad;

                    if (border != null) {
                        //lock button was not pressed
                        if (lockButton.getState() == LockButton.UNLOCKED) {
                            pad = new Padding(
                                    value,
                                    border.getPadding().getBottomPad(),
                                    border.getPadding().getLeftPad(),
                                    border.getPadding().getRightPad()
                            );
                        } else {
                            // Uniform padding: all four sides take the edited value, for example 5
                            // mm on each side.
                            pad = new Padding(value, value, value, value);
                        }

                        //set the border on source
                        border.setPadding(pad);
                        source.setSourceBorder(border, BleedCommandType.SIZE);
                    }
                }
            }
        }
        //left border changed
        else if (e.getSource().equals(sizeLSpinner)) {
            //don't handle event if still changing
            if (sizeLSpinner.isChanging()) {
                return;
            }

            //change left border on source
            if (sources.size() > 0) {
                int value = (int) sizeLSpinner.getmmValue();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //variable to hold padding for setting later
                    Padding pad;

                    if (border != null) {
                        //lock button was not pressed
                        if (lockButton.getState() == LockButton.UNLOCKED) {
                            pad = new Padding(
                                    border.getPadding().getTopPad(),
                                    border.getPadding().getBottomPad(),
                                    value,
                                    border.getPadding().getRightPad()
                            );
                        } else {
                            pad = new Padding(value, value, value, value);
                        }

                        //set the border on source
                        border.setPadding(pad);
                        source.setSourceBorder(border, BleedCommandType.SIZE);
                    }
                }
            }
        }
        //right border changed
        else if (e.getSource().equals(sizeRSpinner)) {
            //don't handle event if still changing
            if (sizeRSpinner.isChanging()) {
                return;
            }

            //change right border on source
            if (sources.size() > 0) {
                int value = (int) sizeRSpinner.getmmValue();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //variable to hold padding for setting later
                    Padding pad;

                    if (border != null) {
                        //lock button was not pressed
                        if (lockButton.getState() == LockButton.UNLOCKED) {
                            pad = new Padding(
                                    border.getPadding().getTopPad(),
                                    border.getPadding().getBottomPad(),
                                    border.getPadding().getLeftPad(),
                                    value
                            );
                        } else {
                            pad = new Padding(value, value, value, value);
                        }

                        //set the border on source
                        border.setPadding(pad);
                        source.setSourceBorder(border, BleedCommandType.SIZE);
                    }
                }
            }
        }
        //bottom border changed
        else if (e.getSource().equals(sizeBSpinner)) {
            //don't handle event if still changing
            if (sizeBSpinner.isChanging()) {
                return;
            }

            //change bottom border on source
            if (sources.size() > 0) {
                int value = (int) sizeBSpinner.getmmValue();

                //iterate through all sources
                for (ISource source : sources) {
                    SourceBorder border = source.getSourceBorder();

                    //variable to hold padding for setting later
                    Padding pad;

                    if (border != null) {
                        //lock button was not pressed
                        if (lockButton.getState() == LockButton.UNLOCKED) {
                            pad = new Padding(
                                    border.getPadding().getTopPad(),
                                    value,
                                    border.getPadding().getLeftPad(),
                                    border.getPadding().getRightPad()
                            );
                        } else {
                            pad = new Padding(value, value, value, value);
                        }

                        //set the border on source
                        border.setPadding(pad);
                        source.setSourceBorder(border, BleedCommandType.SIZE);
                    }
                }
            }
        }
    }

    /**
     * Set the display units for the tool panel spinners so they match the global units. Also set the decimal position.
     */
    private void setDisplayUnits() {
        if (Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D("newrng")))) {
            sizeTSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            sizeBSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            sizeLSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            sizeRSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        } else {
            sizeTSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            sizeBSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            sizeLSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            sizeRSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        }

        //now change the precision
        int decimalPosition;
        String decimalPositionString = OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig"));
        if (decimalPositionString != null) {
            // A value that is not a number throws NumberFormatException here.
            decimalPosition = Integer.parseInt(decimalPositionString);
        } else {
            // When nothing is stored, this panel uses one decimal place but stores a different
            // default, so the next call uses that stored value instead.
            decimalPosition = 1;
            OnyxApp.setProperty(AboutTab.A_B_C_D("qthanwpig"), AboutTab.A_B_C_D("2"));
        }
        sizeTSpinner.setPrecision(decimalPosition);
        sizeBSpinner.setPrecision(decimalPosition);
        sizeLSpinner.setPrecision(decimalPosition);
        sizeRSpinner.setPrecision(decimalPosition);
    }

    /**
     * Button that locks the spinners.
     */
    private class LockButton extends JButton {
        //variables for button state
        private int state;
        static final int LOCKED = 1;
        static final int UNLOCKED = 0;
        static final int MIXED = 2;

        //icons for the button states
        private Icon lockedIcon;
        private Icon unlockedIcon;
        private Icon mixedIcon;

        /**
         * Constructor for the bleed locking button.
         */
        public LockButton() {
            setFocusPainted(false);
            setMargin(new Insets(0, 0, 0, 0));

            //setup loading of icons (used to switch locked/unlocked state)
            lockedIcon = ImageUtil.createImageIcon(SourceBleedTool.class, AboutTab.A_B_C_D("jmdebw*lhkb&}dj"));
            unlockedIcon = ImageUtil.createImageIcon(SourceBleedTool.class, AboutTab.A_B_C_D("jmdebw*sgffih$\u007fbx"));
            mixedIcon = ImageUtil.createImageIcon(SourceBleedTool.class, AboutTab.A_B_C_D("jmdebw*kbrppacne?b}u"));

            //set default icon
            setState(LOCKED);
            setContentAreaFilled(false);
            setRolloverEnabled(true);

            //add listener to swap between locked and unlocked
            super.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    //change states
                    if (state == UNLOCKED) {
                        state = LOCKED;
                    } else if (state == LOCKED) {
                        state = UNLOCKED;
                    } else if (state == MIXED) {
                        state = UNLOCKED;
                    }

                    //change the icon
                    setState(state);

                    //causes changes to the border size
                    SourceBleedTool.this.actionPerformed(new ActionEvent(LockButton.this, 0, AboutTab.A_B_C_D("")));
                }
            });

            //add mouse listener to fill the button while hovered
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    //fill the panel (raised)
                    if (isEnabled()) {
                        setContentAreaFilled(true);
                    }
                }

                public void mouseExited(MouseEvent e) {
                    //don't fill the panel (return to flat)
                    setContentAreaFilled(false);
                }
            });
        }

        /**
         * Set the locked state for the button.
         *
         * @param state The state to set the button to.
         */
        public void setState(int state) {
            this.state = state;

            //switch on button state
            switch (state) {
                case UNLOCKED:
                    setIcon(unlockedIcon);
                    break;
                case MIXED:
                    setIcon(mixedIcon);
                    break;
                case LOCKED:
                    setIcon(lockedIcon);
                    break;
            }
        }

        /**
         * Gets the locked state for the button.
         *
         * @return The locked state for the button.
         */
        public int getState() {
            return state;
        }

        /**
         * Ignores action listeners added from outside; the button reports its own changes to the tool.
         *
         * @param listener The action listener to add to the button.
         */
        public void addActionListener(ActionListener listener) {
        }
    }

    /**
     * Custom panel for holding the lock button.
     */
    private class LockPanel extends JPanel {
        /**
         * Constructs the panel.
         */
        public LockPanel() {
            setOpaque(false);

            //build UI
            setLayout(new StackedBorderLayout());
            // The outer tool's lockButton field is first set here, so updateProxy and the size
            // handlers must not run before createSizePanel has built this panel.
            lockButton = new LockButton();
            add(lockButton, AboutTab.A_B_C_D("DemxbxIig[\u007fzjznhvv"));
        }

        /**
         * Sets the panel to be enabled or disabled.
         *
         * @param enabled True if the panel is enabled, false otherwise.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            lockButton.setEnabled(enabled);
        }

        /**
         * Paints the lines for the lock.
         *
         * @param g The graphics context.
         */
        public void paint(Graphics g) {
            super.paint(g);
            Dimension s = getSize();
            Point bp = lockButton.getLocation();

            //paint lines
            g.setColor(isEnabled() ? fg : fgd);
            g.drawLine(0, 0, s.width / 2, 0);
            g.drawLine(s.width / 2, 0, s.width / 2, bp.y - 3);
            g.drawLine(0, s.height - 1, s.width / 2, s.height - 1);
            g.drawLine(s.width / 2, s.height - 1, s.width / 2, bp.y + lockButton.getHeight() + 3);
        }
    }
}
