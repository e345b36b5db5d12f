/*
 * A Swing tool panel that lets the user generate or remove a cut file for one selected source
 * page, and set a cut-image border flag on one or more selected pages. setSourcePages moves its
 * change-listener registration to the new pages and calls updateProxy, which raises the updating
 * flag while enableTools refreshes the controls. actionPerformed and sourcePageChanged return
 * early while that flag is up, so the refresh cannot feed back into itself. Generation and
 * expansion are deferred to the Swing event thread and always use the first selected page.
 */
package onyx.core.source.cutting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.source.SourceRenderHint;
import onyx.core.util.ITool;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/sourcetool/cutting")
public class CutPathTool extends JPanel implements ActionListener, ITool, ISourcePageAccepter, SourcePageChangeListener {

    private JButton generateButton;
    private JButton removeButton;

    /**
     * Tristate in the multi-page case: SELECTED when every selected source has the cut-image
     * border, NOT_SELECTED when none has it, DONT_CARE for a mix.
     */
    private TristateCheckBox weedborderCB;

    /**
     * Never null: created in the constructor and only cleared and refilled by setSourcePages; this
     * panel is registered as change listener on each page it holds.
     */
    private LinkedList<ISourcePage> sourcePages;

    /**
     * Set at the end of createCutPanel; enableTools returns immediately before then, because the
     * buttons and checkbox would still be null.
     */
    private boolean initialized = false;
    /**
     * True only while updateProxy runs enableTools, so listener callbacks triggered by that
     * refresh are ignored.
     */
    private boolean updating = false;

    /**
     * Replaced with a new instance on each deferred run; only the most recent one is kept.
     */
    private CutPathGenerator cutGen;
    private CutPathExpander cutExp;

    public CutPathTool() {
        super();
        sourcePages = new LinkedList<ISourcePage>();

        setLayout(new StackedBorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(createCutPanel(), AboutTab.A_B_C_D(""));
    }

    /**
     * Both buttons start disabled; enableTools turns them on only for exactly one selected page
     * that has a preview image.
     */
    public JPanel createCutPanel() {

        //weedborder checkbox
        weedborderCB = new TristateCheckBox(getString(AboutTab.A_B_C_D("")));
        // This panel is the single ActionListener for all three controls; actionPerformed tells
        // them apart by event source.
        weedborderCB.addActionListener(this);

        //remove cut guides button
        removeButton = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        removeButton.addActionListener(this);
        removeButton.setEnabled(false);

        //generate cut guides button
        generateButton = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        generateButton.addActionListener(this);
        generateButton.setEnabled(false);

        //cut panel holding the checkbox and the button row
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new StackedBorderLayout(5, 5));
        leftPanel.setOpaque(false);

        //horizontal row of buttons
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
        rightPanel.setOpaque(false);

        rightPanel.add(generateButton);
        rightPanel.add(Box.createHorizontalStrut(5));
        rightPanel.add(removeButton);

        leftPanel.add(weedborderCB, AboutTab.A_B_C_D(""));
        leftPanel.add(rightPanel, AboutTab.A_B_C_D(""));

        initialized = true;

        return leftPanel;
    }

    private String getString(String resourceKey) {
        return ResourceProvider.Factory.getInstance().getString(CutPathTool.class, resourceKey);
    }

    public String getToolName() {
       return getString(AboutTab.A_B_C_D(""));
    }

    public ImageIcon getToolIcon() {
        return ImageUtil.createImageIcon(CutPathTool.class, AboutTab.A_B_C_D(""));
    }

    public JMenu getToolMenu() {
        return null;
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * The proxy argument is ignored; the refresh always works from the stored page list.
     */
    public void updateProxy(Object proxy) {
        updating = true;
        enableTools();
        updating = false;
    }

    public void setSourcePages(Collection<ISourcePage> sourcePages) {
        // Old pages are detached before the list is cleared so dropped pages stop notifying this
        // panel; a null collection leaves the list empty and the controls disabled.
        for (ISourcePage s : this.sourcePages) s.removeSourcePageChangeListener(this);
        this.sourcePages.clear();
        if (sourcePages != null) this.sourcePages.addAll(sourcePages);
        for (ISourcePage s : this.sourcePages) s.addSourcePageChangeListener(this);
        updateProxy(null);
    }

    public void sourcePageChanged(ISourcePage source, boolean sourceChanged, boolean previewImageChanged) {
        if (updating) return;
        // Only preview-image changes on a page in the current selection cause a refresh; a source
        // change alone does not.
        if (previewImageChanged && source != null && sourcePages.contains(source)) {
            updateProxy(null);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        if (updating) return;
        if (ae.getSource() == generateButton) {
            generateCutFile();
        }else if (ae.getSource() == removeButton) {
            // Acts on the first page only; enableTools enables this button only when exactly one
            // page is selected.
            sourcePages.getFirst().setGeneratedCutFile(null);
        }else if (ae.getSource() == weedborderCB) {
            // DONT_CARE and NOT_SELECTED both count as false, so one value is written to every
            // selected page's source.
            boolean hasCutImageBorder = (weedborderCB.getState() == TristateCheckBox.SELECTED);
            for (ISourcePage s : sourcePages) {
                s.getSource().setCutImageBorder(hasCutImageBorder);
            }
        }
        // Refreshes after every action so the buttons and checkbox reflect the state just written.
        updateProxy(null);
    }

    /**
     * Three cases by selection size: none disables everything, one depends on the preview image,
     * several allow only the border checkbox.
     */
    public void enableTools() {
        if (!initialized) return;
        if (sourcePages.isEmpty()) {
            generateButton.setEnabled(false);
            weedborderCB.setSelected(false);
            weedborderCB.setEnabled(false);
            removeButton.setEnabled(false);
        }else if (sourcePages.size() == 1) {
            weedborderCB.setEnabled(true);
            ISourcePage source = sourcePages.getFirst();
            if (source.hasPreviewImage()) {
                generateButton.setEnabled(true);
                // The listener is detached around the programmatic update so that any action event
                // it fires cannot reach actionPerformed and write the value back.
                weedborderCB.removeActionListener(this);
                weedborderCB.setSelected(source.getSource().hasCutImageBorder());
                weedborderCB.addActionListener(this);
                removeButton.setEnabled(source.hasGeneratedCutFile());
                source.getUnRenderedSourceImage(SourceRenderHint.PREVIEW);
            }else {
                generateButton.setEnabled(false);
                removeButton.setEnabled(false);
            }
        }else {
            weedborderCB.setEnabled(true);
            // Counts sources with the border. With three pages where two have it, n is 2, not 3,
            // giving DONT_CARE; three of three gives SELECTED; zero gives NOT_SELECTED.
            boolean hasCutImageBorder = false;
            int n = 0;
            for (ISourcePage s : sourcePages) {
                if (s.getSource().hasCutImageBorder()) {
                    n++;
                    hasCutImageBorder = true;
                }
            }
            weedborderCB.removeActionListener(this);
            if (hasCutImageBorder) {
                if (n == sourcePages.size()) {
                    weedborderCB.setState(TristateCheckBox.SELECTED);
                }else weedborderCB.setState(TristateCheckBox.DONT_CARE);
            }else {
                weedborderCB.setState(TristateCheckBox.NOT_SELECTED);
            }
            weedborderCB.addActionListener(this);
            // Generating and removing act on a single page, so both stay off when several are
            // selected.
            generateButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    /**
     * The first page is read when the runnable runs, not when this is called, so a selection
     * change in between changes the target.
     */
    public void generateCutFile() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cutGen = new CutPathGenerator(sourcePages.getFirst());
                cutGen.generateCutFileWithUI();
            }
        });
    }

    /**
     * Same deferral as generateCutFile: the expander opens its UI for whatever page is first when
     * the runnable runs.
     */
    public void expandCutFile() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cutExp = new CutPathExpander(sourcePages.getFirst());
                cutExp.expandCutFileWithUI();
            }
        });
    }
}
