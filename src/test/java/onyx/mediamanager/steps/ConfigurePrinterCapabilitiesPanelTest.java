package onyx.mediamanager.steps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;

import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.printer.DotPattern;

import org.junit.Test;

/**
 * Configuring the printer's capabilities (the configure devices job): unticking a dot
 * pattern takes it out of those the media steps offer.
 */
public class ConfigurePrinterCapabilitiesPanelTest
{
    @Test
    public void untickedDotPatternIsNoLongerOffered()
    {
        WorkflowPrinter printer = new WorkflowPrinter("printer");
        DotPattern stochastic = new DotPattern("stochastic");
        DotPattern round = new DotPattern("round");
        stochastic.setAvailable(true);
        round.setAvailable(true);
        printer.addDotPattern(stochastic);
        printer.addDotPattern(round);
        MediaManagerApp.setActivePrinter(printer);

        ConfigurePrinterCapabilitiesPanel panel =
            new ConfigurePrinterCapabilitiesPanel(ConfigurePrinterCapabilitiesPanel.TAB.DOTPATTERNS);
        panel.prepareForDisplay();

        JCheckBox box = find(panel, "stochastic");
        assertNotNull(box);
        assertTrue(box.isSelected());
        box.doClick();

        assertFalse(printer.getEnabledDotPatterns().contains(stochastic));
        assertTrue(printer.getEnabledDotPatterns().contains(round));
    }

    private static JCheckBox find(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JCheckBox && text.equals(((JCheckBox) child).getText()))
            {
                return (JCheckBox) child;
            }
            if (child instanceof Container)
            {
                JCheckBox box = find((Container) child, text);
                if (box != null)
                {
                    return box;
                }
            }
        }
        return null;
    }
}
