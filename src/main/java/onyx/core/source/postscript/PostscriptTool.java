/*
 * A Swing tool that lets the user print either all pages of a single vector source or just one
 * page number, and applies that choice to each page's print policy. setSources accepts only one
 * vector source, derives numPages and an initial pageNum from the pages already marked for
 * printing, then updateProxy enables or disables the controls. pageNum is the shared selection: -1
 * means every page, otherwise a page number clamped to 1..numPages. Apply changes only pages whose
 * flag differs and publishes a SourcePageDataChangedMessage for each, which this panel also
 * receives to recheck its controls.
 */
package onyx.core.source.postscript;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISource;
import onyx.core.source.ISourceAccepter;
import onyx.core.source.ISourcePage;
import onyx.core.source.SourceState;
import onyx.core.source.messages.SourcePageDataChangedMessage;
import onyx.core.util.ITool;
import onyx.framework.controls.textfields.IntegerTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/sourcetool/postscript")
public class PostscriptTool extends JPanel implements ITool, ISourceAccepter, ISubscriber, ActionListener {

    /**
     * Holds at most one source: setSources adds only a single vector source and leaves the list
     * empty otherwise.
     */
    private ArrayList<ISource> sources;

    private JButton applyButton;

    private JRadioButton renderAllButton;
    private JRadioButton renderPageButton;
    private IntegerTextField pageField;

    private JLabel pagesLabel;

    private TitledBorder multiPageBorder;

    /**
     * Enabled and disabled title colours for the border, read from UIManager defaults; getColor
     * yields null if the key maps to no Color.
     */
    private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));
    private Color fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));

    /**
     * -1 selects every page; any other value is the one page number to print.
     */
    private int pageNum;
    /**
     * Page count of the accepted source, 0 when none; the upper bound used by validatePageNumber.
     */
    private int numPages;

    private boolean renderAll;

    public PostscriptTool() {
        super();
        ToolPanelUI.setStackedBorderPanel(this);
        sources = new ArrayList<ISource>();
        renderAll = true;
        add(createMultiPagePanel(), AboutTab.A_B_C_D(""));
        add(createApplyPanel(), AboutTab.A_B_C_D(""));
        // Stays subscribed for the panel's lifetime and reacts to page data changes from any
        // publisher, including its own apply.
        Messenger.subscribe(this, SourcePageDataChangedMessage.MESSAGE_SOURCE_PAGE_DATA_CHANGED);
    }

    /**
     * Method creates <code>multiPagePanel</code> for tool.
     * @return - panel with page render controls.
     */
    private JPanel createMultiPagePanel() {
        multiPageBorder = ToolPanelUI.getTitledBorder(getString(AboutTab.A_B_C_D("")));

        JPanel multiPagePanel = ToolPanelUI.getStackedBorderTitledPanel(multiPageBorder);

        renderAllButton = ToolPanelUI.getRadioButton(getString(AboutTab.A_B_C_D("")));
        renderAllButton.addActionListener(this);
        renderAllButton.setSelected(true);

        renderPageButton = ToolPanelUI.getRadioButton(getString(AboutTab.A_B_C_D("")));
        renderPageButton.addActionListener(this);

        ButtonGroup bg = new ButtonGroup();
        bg.add(renderAllButton);
        bg.add(renderPageButton);

        pageField = new IntegerTextField(AboutTab.A_B_C_D(""), 2);
        // The verifier always returns true, so focus may always leave; it clamps the typed value
        // in place instead. With numPages 5, typing 9 gives pageNum 5 and typing 0 gives 1.
        pageField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                pageNum = validatePageNumber(pageField.getValue());
                pageField.setValue(pageNum);
                return true;
            }
        });
        // Enter clamps the value the same way without waiting for focus to leave the field.
        pageField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == '\n') {
                    pageNum = validatePageNumber(pageField.getValue());
                    pageField.setValue(pageNum);
                }
            }
        });
        // Setting minimum, preferred and maximum to the same size keeps BoxLayout from stretching
        // the field.
        Dimension d = new Dimension(10, pageField.getPreferredSize().height);
        pageField.setSize(d);
        pageField.setPreferredSize(d);
        pageField.setMaximumSize(d);
        pageField.setMinimumSize(d);
        // Starts disabled because render-all is preselected above.
        pageField.setEnabled(renderPageButton.isSelected());

        pagesLabel = ToolPanelUI.getLabel(AboutTab.A_B_C_D(""));

        JPanel pageSelectionPanel = ToolPanelUI.getPanel();
        pageSelectionPanel.setLayout(new BoxLayout(pageSelectionPanel, BoxLayout.X_AXIS));
        pageSelectionPanel.add(renderPageButton);
        pageSelectionPanel.add(pageField);
        pageSelectionPanel.add(pagesLabel);
        pageSelectionPanel.add(Box.createHorizontalGlue());

        multiPagePanel.add(renderAllButton, AboutTab.A_B_C_D(""));
        multiPagePanel.add(pageSelectionPanel, AboutTab.A_B_C_D(""));

        return multiPagePanel;
    }

    /**
     * Method creates <code>JPanel applyPanel</code> for use by tool.
     * This panel contains a single centered button (apply).
     * @return - <code>applyPanel</code> used by apply button.
     */
    private JPanel createApplyPanel() {

        applyButton = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        applyButton.addActionListener(this);

        return ToolPanelUI.getGlueCenterPanel(applyButton);

    }

    /*==================================================
     *      Multi-Page Rendering Methods
     *==================================================*/

    /**
     * Method sets the "printable" (to be rendered) status
     * of all pages from multi-page source
     * based on which radio button and child widgets are
     * selected by user in the tool.
     */
     private void applyPrintableSourcePages() {
        // pageNum -1 marks every page printable, otherwise only the page numbered pageNum. With
        // pages 1 to 3 all printable and pageNum 2, pages 1 and 3 are switched off with one
        // message each, and page 2 is left alone with no message.
        if (sources != null && sources.size() == 1) {
            for (ISourcePage page : sources.get(0).getSourcePageList()) {
                boolean render = page.isToBePrinted();
                boolean new_render = pageNum == -1 || pageNum == page.getPageNumber();
                if (new_render != render) {
                    page.setPrintPolicy(new_render);
                    Messenger.publish(this, new SourcePageDataChangedMessage(page));
                }
            }
        }
    }

    /**
     * With no source numPages is 0, so any input ends as 0: 5 drops to 0, and -3 rises to 1, then
     * drops to 0.
     */
    private int validatePageNumber(int n) {
        if (n < 1) n = 1;
        if (n > numPages) n = numPages;
        return n;
    }

    /**
     * Enabling rechecks exactly one source, vector, and a state other than UNINTERPRETED; any
     * failed check switches to the disabled branch instead, so callers may request enabling
     * unconditionally.
     */
    private void enableControls(boolean enabled) {
        if (enabled) {
            if (sources.size() != 1) {
                enableControls(false);
                return;
            }
            if (!sources.get(0).isVector()) {
                enableControls(false);
                return;
            }
            if (sources.get(0).getSourceState() == SourceState.UNINTERPRETED) {
                enableControls(false);
                return;
            }
            multiPageBorder.setTitleColor(fg);
            renderAllButton.setEnabled(true);
            renderPageButton.setEnabled(true);
            applyButton.setEnabled(true);
            pageField.setEnabled(renderPageButton.isSelected());
            updatePagesLabel();
            pagesLabel.setEnabled(renderPageButton.isSelected());
        }else {
            // Disabling resets the selection to all pages.
            pageNum = -1;
            multiPageBorder.setTitleColor(fgd);
            renderAllButton.setEnabled(false);
            renderPageButton.setEnabled(false);
            applyButton.setEnabled(false);
            pageField.setEnabled(false);
            pagesLabel.setEnabled(false);
        }
    }

    private void updatePagesLabel() {
        // The label shows a resource string followed by the page count.
        pagesLabel.setText(AboutTab.A_B_C_D("") + numPages);
    }

    /*===================
     *      ITool
     *===================*/

    public String getToolName() {
        return getString(AboutTab.A_B_C_D(""));
    }

    public ImageIcon getToolIcon() {
        return ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D(""));
    }

    public JMenu getToolMenu() {
        return null;
    }

    public JComponent getComponent() {
        return this;
    }

    /*==========================
     *      ISourceAccepter
     *==========================*/

    public void updateProxy(Object proxy) {
        if (sources != null && sources.size() == 1) {
            enableControls(true);
        }else enableControls(false);
    }

    /*==========================
     *      ISubscriber
     *==========================*/

    public void receiveMessage(Object sender, Message message) {
        // Every page data change, whatever its page, reruns the enable checks.
        if (message instanceof SourcePageDataChangedMessage) {
            enableControls(true);
        }
    }

    private static String getString(String resourceKey) {
        return ResourceProvider.Factory.getInstance().getString(PostscriptTool.class, resourceKey);
    }

    /*======================
     *      Listeners
     *======================*/

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Radio clicks are ignored unless exactly one source is held. Switching to one page clamps
        // the field's value, e.g. 7 with numPages 4 gives pageNum 4.
        if (source instanceof JRadioButton) {
            if (sources == null || sources.size() != 1) return;
            renderAll = renderAllButton.isSelected();
            if (renderAll) pageNum = -1;
            else pageNum = validatePageNumber(pageField.getValue());
            pageField.setEnabled(!renderAll);
        }else if ((source instanceof JButton)) {
            if (source == applyButton) {
                // Pages change only here; choosing a radio button alone changes no page.
                applyPrintableSourcePages();
            }
        }
    }

    public void setSources(Collection<ISource> sources) {
        // State is reset first, so a null, multiple or non-vector selection leaves no source,
        // numPages 0 and pageNum -1.
        pageNum = -1;
        numPages = 0;
        this.sources.clear();
        if (sources != null && sources.size() == 1) {
            ISource source = sources.iterator().next();
            if (source.isVector()) {
                this.sources.add(source);
                int n = 0;
                // pageNum ends as the last printable page's number. With pages 1 to 4 and only
                // page 3 printable, n is 1 and pageNum 3; with pages 2 and 3 printable, n is 2 and
                // pageNum becomes -1; with none printable it stays -1.
                for (ISourcePage p : source.getSourcePageList()) {
                    if (p.isToBePrinted()) {
                        n++;
                        pageNum = p.getPageNumber();
                    }
                }
                if (n > 1) pageNum = -1;
                numPages = source.getSourcePageList().size();
            }else pageNum = -1;
        }
        // The field shows 1 when all pages are selected.
        pageField.setValue(pageNum >= 1 ? pageNum : 1);
        updatePagesLabel();
        updateProxy(null);
    }
}
