/*
 * Builds a dialog showing a parsed PrinterStatusReport: an instruction line, the current media
 * name, the media width, and one panel per ink with a coloured vertical bar, the remaining amount
 * and a percentage. All the work happens in the constructor, which stacks labels vertically and
 * then calls getColor and createInkPanel once per ink record. Every text comes from
 * PrintUtils.getString or AboutTab.A_B_C_D lookups. A null report or null parts of it still yield
 * a dialog, just without the appended values or ink panels.
 */
package onyx.core.printer.hp8000;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.core.printer.PrintUtils;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;

public class HP8000PrinterStatus extends BasicDialog {
    /**
     * Kept from the constructor argument; it may be null, which the constructor tolerates.
     */
    PrinterStatusReport report;
    File file;

    public HP8000PrinterStatus(String userInst, PrinterStatusReport rep) {
        super(OnyxApp.getOwningFrame(), true);
        report = rep;
        JPanel pan = new JPanel();
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        String labelName = PrintUtils.getString(AboutTab.A_B_C_D(""));
        // The instruction text is appended after a looked-up label and separator, so a null
        // userInst shows up as the literal text "null".
        String msg = labelName + AboutTab.A_B_C_D("") + userInst;
        JLabel namelabel = new JLabel(msg);
        pan.add(namelabel);
        pan.add(Box.createVerticalStrut(5));
        labelName = PrintUtils.getString(AboutTab.A_B_C_D(""));
        // Each nested null check leaves the label at its base text; only a report with a matching
        // current media record and a non-null name extends it.
        if (rep != null) {
            MediaRecord m = rep.getCurrentMediaRecord();
            if (m != null) {
                if (m.name != null) {
                    labelName = labelName + AboutTab.A_B_C_D("")
                            + m.name;
                }
            }
        }

        JLabel mediaLabel = new JLabel(labelName);
        pan.add(mediaLabel);
        pan.add(Box.createVerticalStrut(5));

        // Media width is shown as the raw string from the report; it is not parsed or formatted.
        labelName = PrintUtils.getString(AboutTab.A_B_C_D(""));
        if (rep != null) {
            if (rep.printerInfo != null) {
                if (rep.printerInfo.mediaWidth != null) {
                    labelName = labelName + AboutTab.A_B_C_D("")
                            + rep.printerInfo.mediaWidth;
                }
            }
        }
        mediaLabel = new JLabel(labelName);
        pan.add(mediaLabel);
        pan.add(Box.createVerticalStrut(5));

        JPanel inkPan = new JPanel();
        // One row with a 5-pixel horizontal gap; because the row count is fixed and non-zero,
        // GridLayout adds columns beyond six if the report lists more inks.
        inkPan.setLayout(new GridLayout(1, 6, 5, 0));
        Border empty = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        TitledBorder title = BorderFactory.createTitledBorder(PrintUtils
                .getString(AboutTab.A_B_C_D("")));
        Border compound = BorderFactory
                .createCompoundBorder(title, empty);
        inkPan.setBorder(compound);
        inkPan.setAlignmentX(LEFT_ALIGNMENT);
        if (rep != null) {
            if (rep.inks != null) {
                for (InkRecord ink : rep.inks) {
                    Color cl = getColor(ink);
                    // The amounts arrive as strings, are parsed as doubles and then truncated:
                    // total "250.7" and used "100.2" become 250 and 100, giving a remaining amount
                    // of 150.
                    int total = Double.valueOf(ink.totalAmount).intValue();
                    int used = Double.valueOf(ink.usedAmount).intValue();
                    // A used amount larger than the total gives a negative remainder, which the
                    // progress bar clamps to its minimum of zero.
                    int amount = total - used;
                    JPanel cartridge = createInkPanel(ink.color, cl, amount,
                            total);
                    inkPan.add(cartridge);
                }
            }
        }
        pan.add(inkPan);
        // The dialog title and centring are set only after the view is in place.
        this.setView(pan);
        this.setTitle(PrintUtils.getString(AboutTab.A_B_C_D("")));
        this.setPosition(WindowPosition.CENTERWINDOW);
    }

    /**
     * Compares the ink's colour string against looked-up keys in order and returns the first
     * match; two of the keys map to pale tints (RGB 192,255,255 and 255,192,255), and any
     * unmatched value falls back to black.
     */
    private Color getColor(InkRecord ink) {
        if (ink.color.equals(AboutTab.A_B_C_D(""))) {
            return (Color.CYAN);
        }
        if (ink.color.equals(AboutTab.A_B_C_D(""))) {
            return (Color.YELLOW);
        }
        if (ink.color.equals(AboutTab.A_B_C_D("")))
            return (Color.MAGENTA);
        if (ink.color.equals(AboutTab.A_B_C_D(""))) {
            return (Color.BLACK);
        }
        if (ink.color.equals(AboutTab.A_B_C_D(""))) {
            return (new Color(192, 255, 255));
        }
        if (ink.color.equals(AboutTab.A_B_C_D(""))) {
            return (new Color(255, 192, 255));
        }
        return (Color.BLACK);
    }

    /**
     * Builds one vertical column: a name label, a progress bar running from 0 to totalDrops filled
     * to amount, the amount with a suffix, and the fraction as a percentage.
     */
    private JPanel createInkPanel(String label, Color color, int amount,
            int totalDrops) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        TitledBorder title = BorderFactory.createTitledBorder(AboutTab.A_B_C_D(""));
        panel.setBorder(title);
        panel.setAlignmentX(Component.CENTER_ALIGNMENT);
        JLabel ink = new JLabel(label);
        ink.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(ink, AboutTab.A_B_C_D(""));
        JPanel barPan = new JPanel();
        barPan.setAlignmentX(Component.CENTER_ALIGNMENT);
        StackedBorderLayout sbl = new StackedBorderLayout();
        barPan.setLayout(sbl);
        // The bar's maximum is the truncated total, so the value set below shows the remaining
        // share of that total.
        JProgressBar prog = new JProgressBar(JProgressBar.VERTICAL, 0,
                totalDrops);
        prog.setAlignmentX(Component.CENTER_ALIGNMENT);
        prog.setValue(amount);
        prog.setForeground(color);
        barPan.add(prog, AboutTab.A_B_C_D(""));
        panel.add(barPan);
        ink = new JLabel(Integer.toString(amount) + AboutTab.A_B_C_D(""));
        ink.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(ink, AboutTab.A_B_C_D(""));
        // With amount 150 and totalDrops 250 this gives 0.6, formatted below as "60%"; 1 of 3
        // gives 0.333..., shown as "33.3%" because at most one fraction digit is kept.
        double percentage = (double) amount / (double) totalDrops;
        NumberFormat n = NumberFormat.getPercentInstance();
        n.setMinimumFractionDigits(0);
        n.setMaximumFractionDigits(1);
        JLabel percent = new JLabel(n.format(percentage));
        percent.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(percent, AboutTab.A_B_C_D(""));
        return (panel);
    }
}
