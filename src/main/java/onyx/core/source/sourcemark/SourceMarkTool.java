/*
 * Shows a Swing panel with three tristate check boxes and a custom-mark combo box that display and
 * edit which mark factories are attached to a set of sources. setSources registers the tool as a
 * change listener on each source. Source changes, new source sets and custom-mark catalog messages
 * all lead to updateProxy, which recomputes each control from the sources' current mark lists.
 * User actions flow the other way through actionPerformed, which rebuilds each source's mark list
 * with one factory type removed or re-added and passes it back with a MarkCommandType. The refresh
 * code detaches this listener from a control while setting it, so those updates do not echo back
 * into the sources.
 */
package onyx.core.source.sourcemark;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.UIManager;

import onyx.core.admin.AboutTab;
import onyx.core.marks.CropSourceMarkFactory;
import onyx.core.marks.CustomCropMarkFactory;
import onyx.core.marks.CustomMarkProvider;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.marks.OutlineSourceMarkFactory;
import onyx.core.marks.RegistrationSourceMarkFactory;
import onyx.core.marks.messages.CustomCropMarkDeletedMessage;
import onyx.core.marks.messages.CustomCropMarkUpdatedMessage;
import onyx.core.source.ISource;
import onyx.core.source.ISourceAccepter;
import onyx.core.source.SourceChangeListener;
import onyx.core.util.ITool;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.utils.ImageUtil;

/**
 * Source Tool used to set Registration, Crop, Outline and Custom marks for sources.
 */
@LanguageResourceKey("core/sourcetool/sourcemark")
public class SourceMarkTool extends JPanel implements ITool, ISourceAccepter, ActionListener, ISubscriber,
		 SourceChangeListener {

    // Strings
    private final String NONE_STRING = getString(AboutTab.A_B_C_D("oomg"));

     // Sources
    private ArrayList<ISource> sources;

    // Components
    private JPanel markPanel;
    /**
     * Its first item is always NONE_STRING, followed by the factories from CustomMarkProvider;
     * actionPerformed treats NONE_STRING as "remove any custom mark".
     */
    private JComboBox customMarkCombo;
	private JLabel customMarkLabel;
    /**
     * Each box shows SELECTED, NOT_SELECTED or DONT_CARE for one built-in mark type across all
     * current sources.
     */
    private TristateCheckBox registrationCB, cropCB, outlineCB;

    // Colors
    private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,ai{mnzdyal"));

    private Color fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,co|iihjjIacuvb|ayt"));

    // Lock to keep from updating combo methods if it is currently being updated
    private AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Default constructor.
     */
    public SourceMarkTool() {
        // Starts with an empty list so updateCombo, which runs during createMarkPanel, and
        // updateProxy can iterate without a null check.
        sources = new ArrayList<ISource>();

        this.setLayout(new StackedBorderLayout());
        this.setOpaque(false);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.add(createMarkPanel(), AboutTab.A_B_C_D("Ooqxm"));

        // Subscribing to both catalog messages lets receiveMessage rebuild the combo whenever a
        // custom crop mark is edited or deleted elsewhere.
        Messenger.subscribe(this, CustomCropMarkUpdatedMessage.CUSTOM_CROP_MARK_UPDATED);
        Messenger.subscribe(this, CustomCropMarkDeletedMessage.CUSTOM_CROP_MARK_DELETED);
    }

    private String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(SourceMarkTool.class, key);
    }

    private JPanel createMarkPanel() {

        markPanel = new JPanel();
        markPanel.setLayout(new StackedBorderLayout());
        markPanel.setOpaque(false);
        markPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        registrationCB = new TristateCheckBox(getString(AboutTab.A_B_C_D("sefkxrug}affT\u007fb{csxMzue}")));
        registrationCB.addActionListener(this);

        cropCB = new TristateCheckBox(getString(AboutTab.A_B_C_D("dtnt\\wjs{kpUbm}e")));
        cropCB.addActionListener(this);

        outlineCB = new TristateCheckBox(getString(AboutTab.A_B_C_D("puwpnldY|g\u0080zpiRcrdz")));
        outlineCB.addActionListener(this);

        customMarkLabel = new JLabel(getString(AboutTab.A_B_C_D("durxliZkj|b")));

        customMarkCombo = new JComboBox();
        // NONE_STRING goes in first, so with no sources updateCombo can select it as the "no
        // custom mark" entry.
        customMarkCombo.addItem(NONE_STRING);
        CustomMarkProvider.getInstance();
        // The catalog may return null, and then the combo holds only NONE_STRING.
        if (CustomMarkProvider.getAllCustomMarks() != null) {
        	for (ISourceMarkFactory mark : CustomMarkProvider.getAllCustomMarks()) {
        		customMarkCombo.addItem(mark);
        	}
        }

        customMarkCombo.addActionListener(this);
        // At this point sources is empty, so updateCombo finds no marks and selects NONE_STRING.
        updateCombo();

        markPanel.add(registrationCB, AboutTab.A_B_C_D("OoqxmJdb}"));
        markPanel.add(cropCB, AboutTab.A_B_C_D("OoqxmJdb}"));
        markPanel.add(outlineCB, AboutTab.A_B_C_D("OoqxmJdb}"));
        // The combo and label are always built and kept in sync, but they are only placed on the
        // panel when the security provider reports custom crop mark support.
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS)) {
        	JPanel pane = new JPanel();
        	pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
        	pane.setOpaque(false);
        	pane.add(customMarkLabel);
        	pane.add(Box.createHorizontalGlue());
        	pane.add(customMarkCombo);
        	markPanel.add(pane, AboutTab.A_B_C_D("Ooqxm"));
        }

        return markPanel;
    }

    /**
     * Sets the sources for this tool.
     * @param sources - List of ISource sources
     */
    public void setSources(Collection<ISource> sources) {
        // Detaches from the previous sources first, so sources that are no longer shown stop
        // calling sourceChanged.
        if (this.sources != null && this.sources.size() > 0) {
            for (ISource src : this.sources) {
                src.removeSourceChangeListener(this);
            }
        }

        if (sources != null) {
            // Copies the caller's collection, so later changes to that collection do not alter the
            // tool's list; a null argument clears the current list instead.
            this.sources = new ArrayList<ISource>(sources);
        } else if (this.sources != null) {
            this.sources.clear();
        }

        if (this.sources != null && this.sources.size() > 0) {
            for (ISource src : this.sources) {
                src.addSourceChangeListener(this);
            }
        }

        // Refreshes every control from the new source set, or disables them all when it is empty.
        this.updateProxy(null);
    }

    /**
     * Method used for detecting changes made on the sources associated with this tool.
     * @see onyx.core.source.SourceChangeListener
     */
    public void sourceChanged(ISource source, boolean major, boolean text) {
        this.updateProxy(null);
    }

    /**
     * Returns the name of this tool.
     */
    public String getToolName() {
        return getString(AboutTab.A_B_C_D("toxrhaZthggUcmdk"));
    }

    /**
     * Returns the icon for this tool.
     */
    public ImageIcon getToolIcon() {
        return ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D("jmdebw*uh}yijSdoc{Nh|{{:ix~"));
    }

    /**
     * Returns any menu used by this tool.
     */
    public JMenu getToolMenu() {
        return null;
    }

    /**
     * Returns the user-interface component for this tool.
     */
    public JComponent getComponent() {
        return this;
    }

    private void updateRegistrationCB() {
        registrationCB.removeActionListener(this);

        int count = 0;
        // Counts matching factories across all sources and compares the total with the number of
        // sources. For example, with 4 sources of which 2 carry a registration mark, count is 2
        // and the box shows DONT_CARE; 0 gives NOT_SELECTED and 4 gives SELECTED.
        for (ISource source : sources) {
            for (ISourceMarkFactory factory : source.getSourceMarks()) {
                if (factory instanceof RegistrationSourceMarkFactory) {
                    count++;
                }
            }
        }

        if (count == 0) {
            registrationCB.setState(TristateCheckBox.NOT_SELECTED);
        } else {
            if (count < sources.size()) {
                registrationCB.setState(TristateCheckBox.DONT_CARE);
            } else {
                registrationCB.setState(TristateCheckBox.SELECTED);
            }
        }

        registrationCB.addActionListener(this);
    }

    private void updateOutlineCB() {
        outlineCB.removeActionListener(this);

        int count = 0;
        // Uses the same count-to-state rule as updateRegistrationCB, applied to outline factories.
        for (ISource source : sources) {
            for (ISourceMarkFactory factory : source.getSourceMarks()) {
                if (factory instanceof OutlineSourceMarkFactory) {
                    count++;
                }
            }
        }

        if (count == 0) {
            outlineCB.setState(TristateCheckBox.NOT_SELECTED);
        } else {
            if (count < sources.size()) {
                outlineCB.setState(TristateCheckBox.DONT_CARE);
            } else {
                outlineCB.setState(TristateCheckBox.SELECTED);
            }
        }

        outlineCB.addActionListener(this);
    }

    private void updateCropCB() {
        cropCB.removeActionListener(this);

        int count = 0;
        // Uses the same count-to-state rule as updateRegistrationCB, applied to crop factories.
        for (ISource source : sources) {
            for (ISourceMarkFactory factory : source.getSourceMarks()) {
                if (factory instanceof CropSourceMarkFactory) {
                    count++;
                }
            }
        }

        if (count == 0) {
            cropCB.setState(TristateCheckBox.NOT_SELECTED);
        } else {
            if (count < sources.size()) {
                cropCB.setState(TristateCheckBox.DONT_CARE);
            } else {
                cropCB.setState(TristateCheckBox.SELECTED);
            }
        }

        cropCB.addActionListener(this);
    }

    public void updateProxy(Object dummy) {
        // With no sources the controls are only disabled and unchecked; the combo keeps whatever
        // selection it last had.
        if (sources.size() == 0) {
            enableMarkControls(false);
        } else {
            enableMarkControls(true);
            updateRegistrationCB();
            updateOutlineCB();
            updateCropCB();
            updateCombo();
        }
    }

    private synchronized void updateCombo() {
        customMarkCombo.removeActionListener(this);

        // Holds one slot per source, indexed in iteration order. A slot holds that source's custom
        // crop factory, the last one if there are several, or stays null when the source has none.
        ISourceMarkFactory[] list = new ISourceMarkFactory[sources.size()];
        int i = 0;
        for (ISource source : sources) {
            for (ISourceMarkFactory factory : source.getSourceMarks()) {
                if (factory instanceof CustomCropMarkFactory) {
                    list[i] = factory;
                }
            }
            i++;
        }

        boolean sameSelection = true;
        ISourceMarkFactory sel = null;
        // Selections are compared by reference, so two distinct factory objects count as
        // different. For example, slots [M, M, null] give sameSelection false, while [M, M, M]
        // keeps M.
        for (int idx = 0; idx < list.length; idx++) {
            if (idx == 0) {
                sel = list[idx];
            } else {
                if (list[idx] != sel) {
                    sameSelection = false;
                }
            }
        }

        if (sameSelection) {
            if (sel == null) {
                // With no source carrying a custom mark, or no sources at all, the combo shows
                // NONE_STRING.
                customMarkCombo.setSelectedItem(NONE_STRING);
            } else {
                customMarkCombo.setSelectedItem(sel);
            }
        } else {
            // Mixed selections clear the combo. actionPerformed ignores index -1, so this blank
            // state never rewrites the sources.
            customMarkCombo.setSelectedIndex(-1);
        }

        Dimension size = customMarkCombo.getPreferredSize();
        // Pins the combo to its preferred size, at least 100 pixels wide, so the BoxLayout row
        // does not stretch or shrink it.
        if (size.width < 100) {
            size.width = 100;
        }
        customMarkCombo.setPreferredSize(size);
        customMarkCombo.setMaximumSize(size);
        customMarkCombo.setMinimumSize(size);

        customMarkCombo.addActionListener(this);
    }

    private void enableMarkControls(boolean state) {
        registrationCB.setEnabled(state);
        cropCB.setEnabled(state);
        outlineCB.setEnabled(state);
        customMarkCombo.setEnabled(state);
        customMarkLabel.setEnabled(state);
        markPanel.setEnabled(state);

        // Disabling also unchecks the three boxes, so they do not keep showing the state of
        // sources that are gone.
        if (state == false) {
            registrationCB.setSelected(false);
            cropCB.setSelected(false);
            outlineCB.setSelected(false);
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (updating.get()) {
            return;
        }

        if (event.getSource() == registrationCB) {
            ArrayList<ISourceMarkFactory> list;
            // For each source, keeps every existing factory except registration ones, then adds a
            // fresh RegistrationSourceMarkFactory only if the box is now checked. Toggling
            // therefore never leaves two registration marks on a source.
            for (ISource src : sources) {

                list = new ArrayList<ISourceMarkFactory>();

                // Iterates over a copy of getSourceMarks, so the loop reads a snapshot rather than
                // the source's live list.
                for (ISourceMarkFactory factory : new ArrayList<ISourceMarkFactory>(src.getSourceMarks())) {
                    if (factory instanceof RegistrationSourceMarkFactory == false) {
                        list.add(factory);
                    }
                }

                if (registrationCB.isSelected()) {
                    list.add(new RegistrationSourceMarkFactory());
                }

                src.setSourceMarks(list, MarkCommandType.REGISTRATION);
            }
        } else if (event.getSource() == cropCB) {
            ArrayList<ISourceMarkFactory> list;

            for (ISource src : sources) {

                list = new ArrayList<ISourceMarkFactory>();

                for (ISourceMarkFactory factory : new ArrayList<ISourceMarkFactory>(src.getSourceMarks())) {
                    if (factory instanceof CropSourceMarkFactory == false) {
                        list.add(factory);
                    }
                }

                if (cropCB.isSelected()) {
                    list.add(new CropSourceMarkFactory());
                }

                src.setSourceMarks(list, MarkCommandType.CROP);
            }
        } else if (event.getSource() == outlineCB) {
            ArrayList<ISourceMarkFactory> list;

            for (ISource src : sources) {

                list = new ArrayList<ISourceMarkFactory>();

                for (ISourceMarkFactory factory : new ArrayList<ISourceMarkFactory>(src.getSourceMarks())) {
                    if (factory instanceof OutlineSourceMarkFactory == false) {
                        list.add(factory);
                    }
                }

                if (outlineCB.isSelected()) {
                    list.add(new OutlineSourceMarkFactory());
                }

                src.setSourceMarks(list, MarkCommandType.OUTLINE);
            }
        } else if (event.getSource() == customMarkCombo) {
            // Index -1 is the mixed state set by updateCombo, not a user choice, so no source is
            // changed.
            if (customMarkCombo.getSelectedIndex() == -1) {
                return;
            }

            boolean custMark = false;
            Object selected = customMarkCombo.getSelectedItem();
            // NONE_STRING, null or any non-factory item means the custom mark should be removed
            // from every source.
            if (selected == null || selected.equals(NONE_STRING) || selected instanceof ISourceMarkFactory == false) {
                custMark = false;
            } else {
                custMark = true;
            }

            ArrayList<ISourceMarkFactory> list;

            for (ISource src : sources) {

                list = new ArrayList<ISourceMarkFactory>();

                for (ISourceMarkFactory factory : new ArrayList<ISourceMarkFactory>(src.getSourceMarks())) {
                    if (factory instanceof CustomCropMarkFactory == false) {
                        list.add(factory);
                    }
                }

                if (custMark) {
                    // The same factory instance is shared by all sources, which lets updateCombo's
                    // reference comparison treat them as one selection.
                    list.add((ISourceMarkFactory) selected);
                }

                src.setSourceMarks(list, MarkCommandType.CUSTOM);
            }
        }
    }
    

	/**
	 * Receives messages from the Messenger class.
	 * 
	 * @param src The object sending the message.
	 * @param msg The message.
	 */
	public void receiveMessage(Object src, Message msg) {
		if (msg instanceof CustomCropMarkUpdatedMessage || msg instanceof CustomCropMarkDeletedMessage) {
			// The listener is removed while the items are rebuilt, so the selection changes caused
			// by removeAllItems and addItem do not strip custom marks from the sources.
			customMarkCombo.removeActionListener(this);
			customMarkCombo.removeAllItems();
			customMarkCombo.addItem(NONE_STRING);
			if (CustomMarkProvider.getAllCustomMarks() != null) {
				for (ISourceMarkFactory mark : CustomMarkProvider.getAllCustomMarks()) {
					customMarkCombo.addItem(mark);
				}
			}
			customMarkCombo.addActionListener(this);
			// Reselects the entry that matches the sources' current custom marks. This only
			// happens when at least one source is set.
			updateProxy(null);
		}
	}
}
