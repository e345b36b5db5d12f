/*
 * Fills four tabs of check boxes, one box per resolution, dot pattern, colour setup and ink
 * configuration of a printer, each ticked when that entry is currently enabled or available. The
 * constructor, setPrinter, prepareForDisplay and updateAdminSettings all end in rebuild, which
 * clears and refills every list from the printer set, or else the active printer. Each box's
 * listener writes its new selection straight to the printer or entry it was built from, so it
 * keeps acting on that object until the next rebuild.
 */
package onyx.mediamanager.steps;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import onyx.mediamanager.MediaManagerApp;
import onyx.printer.ColorInfo;
import onyx.printer.IDotPattern;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.ResData;

/**
 * Lets the user choose which of a printer's resolutions, dot patterns, colour setups
 * (options) and ink configurations the media and mode steps offer. Each tab lists one kind with a
 * check box per entry; a change is made on the printer at once (saving it is left to the
 * caller). Without a printer set, the active printer is shown.
 */
public class ConfigurePrinterCapabilitiesPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The tabs of the panel. */
    public enum TAB
    {
        /**
         * The constants must stay in the order the constructor adds the tabs, because a tab is
         * selected by the constant's ordinal.
         */
        RESOLUTIONS, DOTPATTERNS, OPTIONS, INKCONFIGS
    }

    /**
     * Stays null until setPrinter is called; while null, getPrinter falls back to the active
     * printer.
     */
    private IPrinter printer;
    private final JTabbedPane tabs = new JTabbedPane();
    private final JPanel resolutionsPanel = createListPanel();
    private final JPanel dotPatternsPanel = createListPanel();
    private final JPanel optionsPanel = createListPanel();
    private final JPanel inkConfigsPanel = createListPanel();

    /**
     * @param selectTab the tab shown first; the first tab when null
     */
    public ConfigurePrinterCapabilitiesPanel(TAB selectTab)
    {
        super(new BorderLayout());
        setOpaque(false);
        tabs.addTab(StepUtils.getString(TAB.RESOLUTIONS.name()), new JScrollPane(resolutionsPanel));
        tabs.addTab(StepUtils.getString(TAB.DOTPATTERNS.name()), new JScrollPane(dotPatternsPanel));
        tabs.addTab(StepUtils.getString(TAB.OPTIONS.name()), new JScrollPane(optionsPanel));
        tabs.addTab(StepUtils.getString(TAB.INKCONFIGS.name()), new JScrollPane(inkConfigsPanel));
        add(tabs, BorderLayout.CENTER);
        if (selectTab != null)
        {
            // Works only because the tabs were added in enum order; for example, OPTIONS has
            // ordinal 2 and selects the third tab.
            tabs.setSelectedIndex(selectTab.ordinal());
        }
        rebuild();
    }

    private static JPanel createListPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    /**
     * Shows the capabilities of the given printer.
     */
    public void setPrinter(IPrinter printer)
    {
        this.printer = printer;
        rebuild();
    }

    /**
     * Refreshes the lists before the panel is shown.
     */
    public void prepareForDisplay()
    {
        rebuild();
    }

    /**
     * Refreshes the lists after the administrator settings changed.
     */
    public void updateAdminSettings()
    {
        rebuild();
    }

    private IPrinter getPrinter()
    {
        // The active printer is looked up on each rebuild, so when no printer is set, a newly
        // activated printer appears at the next rebuild.
        return (printer != null) ? printer : MediaManagerApp.getActivePrinter();
    }

    private void rebuild()
    {
        // Clearing first keeps a rebuild from doubling the entries; with no printer at all, every
        // tab is left empty.
        resolutionsPanel.removeAll();
        dotPatternsPanel.removeAll();
        optionsPanel.removeAll();
        inkConfigsPanel.removeAll();
        // Held in a final local so that every listener made in this pass acts on the printer that
        // was current when the boxes were built.
        final IPrinter p = getPrinter();
        if (p != null)
        {
            // The enabled set is fetched once and tested with contains, so ResData equality
            // decides which boxes start ticked.
            Collection<ResData> enabledRes = p.getEnabledResData();
            for (final ResData res : p.getAllResData())
            {
                final JCheckBox box = new JCheckBox(res.toString(), enabledRes.contains(res));
                box.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        p.enableResolution(res, box.isSelected());
                    }
                });
                resolutionsPanel.add(box);
            }
            // Dot patterns and colour setups hold their own state, so these boxes read from and
            // write to the entry objects rather than the printer.
            for (final IDotPattern pattern : p.getAllDotPatterns())
            {
                final JCheckBox box = new JCheckBox(pattern.getName(), pattern.isAvailable());
                box.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        pattern.setAvailable(box.isSelected());
                    }
                });
                dotPatternsPanel.add(box);
            }
            for (final ColorInfo colorSetup : p.getAllColorSetups())
            {
                final JCheckBox box = new JCheckBox(colorSetup.getName(), colorSetup.isEnabled());
                box.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        colorSetup.enable(box.isSelected());
                    }
                });
                optionsPanel.add(box);
            }
            // Ink configurations are matched by name: the enabled collection holds names, and the
            // listener enables or disables by name.
            Collection<String> enabledInks = p.getEnabledInkConfigurations();
            for (final InkConfig ink : p.getAllInkConfigurations())
            {
                final JCheckBox box = new JCheckBox(ink.getName(), enabledInks.contains(ink.getName()));
                box.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        p.enableInkConfiguration(ink.getName(), box.isSelected());
                    }
                });
                inkConfigsPanel.add(box);
            }
        }
        // Without revalidate after removeAll and add, the new boxes would not be laid out.
        revalidate();
        repaint();
    }
}
