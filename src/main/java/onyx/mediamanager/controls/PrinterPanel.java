/*
 * Builds a horizontal strip of selectable printer labels in a scroll pane with hidden scroll bars,
 * flanked by two custom-painted scroll buttons. The constructor orders printers active-first,
 * creates a PrinterLabel for each and selects the active printer, or the first label. The
 * printerLabels list is shared by the button handler, the resize handler and each label's click
 * handler. Scrolling is done by setting the hidden horizontal bar's value directly. Clicking an
 * unselected label updates the selection marks and hands the printer change to a Worker.
 */
package onyx.mediamanager.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.color.colorspace.ColorUtils;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.printer.IPrinter;

@LanguageResourceKey("mediamanager/controls")
public class PrinterPanel extends JPanel implements ActionListener, ComponentListener
{
    /**
     * Fills the selected label's pointer triangle when productivity mode is off.
     */
    private Color toolbarColor;

    /**
     * Base color plus 32 per channel; fills the selected label's pointer triangle in productivity
     * mode.
     */
    private Color desktopColor;
    /**
     * Background of unselected labels, of this panel and of the label strip.
     */
    private Color normalColor;
    private Color selectedColor;

    /**
     * Holds labels in the order they were added to the strip, active printers first; the scroll
     * handlers walk this order, and the click handler uses it to clear the other selections.
     */
    private ArrayList<PrinterLabel> printerLabels;

    /**
     * Shown only while the strip is wider than the viewport; see componentResized.
     */
    private ScrollButton scrollLeftButton;
    private ScrollButton scrollRightButton;

    /**
     * Both scroll bar policies are NEVER, so every scroll sets the horizontal bar's value
     * directly.
     */
    private JScrollPane scrollPane;
    private PrinterLabelPanel printerLabelPanel;

    /**
     * Cleared on the first componentResized so that the jump to the selected label happens once.
     */
    private boolean firstDisplay = true;
    /**
     * Puts the fade and pointer at the bottom edge when true and at the top edge when false; it
     * also picks the label border and icon rules.
     */
    private boolean productivityMode = false;

    public PrinterPanel(boolean productivity)
    {
        // Must be set before any PrinterLabel is built, because the label constructor and every
        // paint method read it.
        productivityMode = productivity;

        // Derive the panel's background colors from the customized base color.
        Color c = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D(""));

        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();

        // Even the desktop color is too dark, so we lighten it once.
        desktopColor = ColorUtils.createValidColor(r + 32, g + 32, b + 32);

        // Then get colors 70% and 60% of the way from the base color to white
        // for the selected and the unselected color
        selectedColor = new Color((int) (r + 0.7 * (255 - r)), (int) (g + 0.7 * (255 - g)), (int) (b + 0.7 * (255 - b)));
        // Example: a channel of 100 gives a selected value of 100 + 0.7 * 155 = 208.5, truncated
        // to 208, and a normal value of 100 + 0.6 * 155 = 193, so selected labels are lighter. A
        // channel of 255 stays 255.
        normalColor = new Color((int) (r + 0.6 * (255 - r)), (int) (g + 0.6 * (255 - g)), (int) (b + 0.6 * (255 - b)));

        // Use the toolbar color
        c = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D(""));
        toolbarColor = c;

        this.setLayout(new StackedBorderLayout(0,0));
        this.setBackground(normalColor);
        this.setOpaque(true);

        printerLabelPanel = new PrinterLabelPanel();
        printerLabelPanel.setLayout(new StackedBorderLayout());

        if (productivityMode)
        {
            printerLabelPanel.setBackground(normalColor);
        } else
        {
            printerLabelPanel.setBackground(normalColor);
        }
        printerLabelPanel.setOpaque(true);

        scrollPane = new JScrollPane(printerLabelPanel);
        scrollPane.setBorder(null);
        scrollPane.getViewport().setBorder(null);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        printerLabels = new ArrayList<PrinterLabel>();

        // Add the printers to the panel, active printers first.
        Collection<IPrinter> allPrinters = MediaManagerApp.getAllPrinters();
        IPrinter selectedPrinter = MediaManagerApp.getActivePrinter();
        // Two lists keep each group's order from getAllPrinters while placing every active printer
        // ahead of every inactive one.
        Collection<IPrinter> activePrinters = new ArrayList<IPrinter>();
        Collection<IPrinter> inactivePrinters = new ArrayList<IPrinter>();

        // Separate the printers into active and inactive groups
        for (IPrinter printer : allPrinters)
        {
            if (printer.isActive())
            {
                activePrinters.add(printer);
            } else
            {
                inactivePrinters.add(printer);
            }
        }

        // Combine active first then inactive
        activePrinters.addAll(inactivePrinters);

        
        // add all the printers to the panel
        for (IPrinter printer : activePrinters)
        {
            PrinterLabel printerLabel = new PrinterLabel(printer);

            printerLabels.add(printerLabel);

            printerLabelPanel.add(printerLabel, MainMenuButtonInfo.A_B_C_D(""));

            // Only a label whose printer equals the app's active printer is selected; if that
            // printer is not among getAllPrinters, no label is selected here.
            if ((selectedPrinter != null) && (selectedPrinter.equals(printer)))
            {
                printerLabel.setSelected(true);
            }
        }

        // If no printer is selected and there are printers, select the first
        // one in the list.
        // The active printers are the first in the list.
        if ((selectedPrinter == null) && (allPrinters.size() > 0))
        {
            // Runs only when there is no active printer; because each printer got a label, a
            // non-empty printer collection guarantees index 0 exists.
            printerLabels.get(0).setSelected(true);
        }

        scrollLeftButton = new ScrollButton(MainMenuButtonInfo.A_B_C_D(""));
        // Only the preferred width is meaningful here; the arrow geometry in paint is computed
        // from the actual size.
        scrollLeftButton.setPreferredSize(new Dimension(15, 1));
        scrollLeftButton.addActionListener(this);

        scrollRightButton = new ScrollButton(MainMenuButtonInfo.A_B_C_D(""));
        scrollRightButton.setPreferredSize(new Dimension(15, 1));
        scrollRightButton.addActionListener(this);

        add(scrollLeftButton, MainMenuButtonInfo.A_B_C_D(""));
        add(scrollPane);
        add(scrollRightButton, MainMenuButtonInfo.A_B_C_D(""));

        // Listening to its own resizes lets componentResized toggle the buttons and perform the
        // initial scroll.
        addComponentListener(this);

    }

    /**
     * Both branches scan printerLabels in list order and rely on label bounds being in strip
     * coordinates, matching the scroll bar value.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Scroll so that the next partly hidden label on the left/right
        // is fully shown in the scroll pane's viewport.
        if (e.getSource().equals(scrollLeftButton))
        {
            int left = scrollPane.getHorizontalScrollBar().getValue();

            for (PrinterLabel lbl : printerLabels)
            {
                Rectangle bounds = lbl.getBounds();

                // Picks the first label that still reaches the viewport's left edge. Example: left
                // = 150 and a label at x = 120 with width 80 ends at 200, so the bar moves to 120
                // and that label starts at the left edge.
                if (bounds.x + bounds.width >= left)
                {
                    scrollPane.getHorizontalScrollBar().setValue(bounds.x);
                    return;
                }
            }
        } else if (e.getSource().equals(scrollRightButton))
        {
            int left = scrollPane.getHorizontalScrollBar().getValue();
            int width = scrollPane.getViewport().getBounds().width;
            // This is the viewport's right edge in strip coordinates.
            int right = left + width;

            for (PrinterLabel lbl : printerLabels)
            {
                Rectangle bounds = lbl.getBounds();

                if (bounds.x + bounds.width > right)
                {
                    // Shifts just far enough to align the label's right edge with the viewport's
                    // right edge. Example: left 100, width 300, right 400, label ending at 450
                    // gives a value of 100 + 450 - 400 = 150.
                    scrollPane.getHorizontalScrollBar().setValue(left + (bounds.x + bounds.width) - right);
                    return;
                }
            }
        }
    }

    /**
     * Looks up localized text keyed by this object's class; PrinterLabel uses it for the
     * inactive-printer tooltip.
     */
    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }

    @Override
    public void componentHidden(ComponentEvent e)
    {
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
    }

    @Override
    public void componentShown(ComponentEvent e)
    {
    }

    /**
     * Runs on every resize of this panel and recomputes the scroll button visibility from the
     * current sizes.
     */
    @Override
    public void componentResized(ComponentEvent e)
    {
        Dimension viewport = scrollPane.getViewport().getSize();
        Dimension content = printerLabelPanel.getSize();

        // If the contents of the panel don't fit in the viewport then
        // enable the scroll buttons.
        // Otherwise disable them.
        boolean needScroll = content.width > viewport.width;
        // Example: a strip 600 wide in a viewport 400 wide shows both buttons; at 400 or less both
        // are hidden.
        scrollLeftButton.setVisible(needScroll);
        scrollRightButton.setVisible(needScroll);

        // When this method is first called, scroll the scroll pane's viewport
        // so that the selected label starts at the left edge of the viewport.
        if (firstDisplay)
        {
            firstDisplay = false;

            for (PrinterLabel lbl : printerLabels)
            {
                if (lbl.isSelected())
                {
                    // Puts the selected label's left edge at the viewport's left edge; if no label
                    // is selected, nothing scrolls.
                    scrollPane.getHorizontalScrollBar().setValue(lbl.getBounds().x);
                    break;
                }
            }
        }
    }

    /**
     * A button that paints itself completely: a flat fill, the shared fade, and a divider plus
     * triangle chosen by its text.
     */
    private class ScrollButton extends JButton
    {
        private String text;

        private Color background;

        public ScrollButton(String text)
        {
            this.text = text;

            setFocusPainted(false);

            setOpaque(false);
            setContentAreaFilled(false);

            // Starts from a fresh JPanel's default background and adds 4 per channel, capped at
            // 255. Example: a default of 238 gives 242.
            Color panelColor = (new JPanel()).getBackground();

            int red = panelColor.getRed() + 4;
            int green = panelColor.getGreen() + 4;
            int blue = panelColor.getBlue() + 4;

            background = new Color(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
        }

        @Override
        public void paint(Graphics g)
        {
            // The superclass paints first, then fillRect covers the whole button, so the fade,
            // divider and arrow below are drawn over a plain fill.
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int width = getWidth();
            int height = getHeight();

            g.setColor(background);
            g.fillRect(0, 0, width, height);

            // Since we are overriding paint, we have to do the fade
            // effect ourselves.
            int numLines = 8;
            double numFade = 90;

            for (int i = 0; i < numLines; i++)
            {
                // The sine curve makes alpha fall off quickly, then flatten toward zero. Example:
                // i = 0 gives 255 - 255 * sin(11.25°) ≈ 205, i = 3 gives about 74, and i = 7 gives
                // sin(90°) = 1, so 0.
                int alpha = (int) (255.0 - 255.0 * Math.sin(Math.toRadians(numFade * ((i + 1) / (double) numLines))));
                g.setColor(new Color(80, 80, 80, alpha));

                if (productivityMode)
                {
                    g.drawLine(0, getHeight() - i - 1, getWidth(), getHeight() - i - 1);
                } else
                {
                    // Fade the Top
                    g.drawLine(0, i, getWidth(), i);
                }
            }

            int arrowWidth = 5;
            int arrowHeight = 10;

            // When the text equals this A_B_C_D value, draws a dark/light line pair at the right
            // edge and a left-pointing triangle centered in the rest.
            if (text.compareTo(MainMenuButtonInfo.A_B_C_D("")) == 0)
            {
                g.setColor(new Color(0, 0, 0, 128));
                g.drawLine(width - 1, 0, width - 1, height);
                g.setColor(new Color(255, 255, 255, 128));
                g.drawLine(width - 2, 0, width - 2, height);

                // Draw an arrow
                width -= 2; // drop the pixel of black and the pixel of white at the edge

                // Example: a button 15 wide and 40 high becomes 13 wide, so x = 4 and y = 15,
                // giving points (4,20), (9,15) and (9,25).
                int x = (width - arrowWidth) / 2;
                int y = (height - arrowHeight) / 2;

                Polygon poly = new Polygon();

                poly.addPoint(x, height / 2);
                poly.addPoint(x + arrowWidth, y);
                poly.addPoint(x + arrowWidth, y + arrowHeight);

                g.setColor(Color.black);
                g2.fill(poly);
            }

            // When the text equals this A_B_C_D value, the line pair goes at the left edge and the
            // triangle points right.
            if (text.compareTo(MainMenuButtonInfo.A_B_C_D("")) == 0)
            {
                g.setColor(new Color(0, 0, 0, 128));
                g.drawLine(0, 0, 0, height);
                g.setColor(new Color(255, 255, 255, 128));
                g.drawLine(1, 0, 1, height);

                // Draw an arrow
                width -= 2; // drop the pixel of black and the pixel of white at the edge

                // The +2 moves the arrow past the two edge lines. Example: at 15 by 40, x = 6 and
                // y = 15, giving points (6,15), (11,20) and (6,25).
                int x = ((width - arrowWidth) / 2) + 2;
                int y = (height - arrowHeight) / 2;

                Polygon poly = new Polygon();

                poly.addPoint(x, y);
                poly.addPoint(x + arrowWidth, height / 2);
                poly.addPoint(x, y + arrowHeight);

                g.setColor(Color.black);
                g2.fill(poly);
            }
        }
    }

    /**
     * The strip behind the labels, drawing the same eight-line fade as the buttons and labels so
     * the edge shading stays continuous.
     */
    private class PrinterLabelPanel extends JPanel
    {
        public PrinterLabelPanel()
        {
        }

        @Override
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);

            int numLines = 8;
            double numFade = 90;

            // Draw 8 lines of shadow, each one more transparent than the one before
            for (int i = 0; i < numLines; i++)
            {
                int alpha = (int) (255.0 - 255.0 * Math.sin(Math.toRadians(numFade * ((i + 1) / (double) numLines))));
                g.setColor(new Color(80, 80, 80, alpha));

                if (productivityMode)
                {

                    g.drawLine(0, getHeight() - i - 1, getWidth(), getHeight() - i - 1);
                } else
                {

                    // Fade the Top
                    g.drawLine(0, i, getWidth(), i);
                }
            }
        }
    }

    /**
     * A label for one printer that tracks its own selection flag, selects its printer on click,
     * and scrolls the strip when dragged.
     */
    private class PrinterLabel extends JLabel
    {
        private IPrinter printer;
        private boolean selected = false;

        /**
         * Set on every mouse press and read by mouseDragged as the reference point for drag
         * scrolling.
         */
        private Point dragStart;

        public PrinterLabel(final IPrinter printer)
        {
            super(printer.toString());

            this.printer = printer;

            // Productivity mode gives the label an icon only when its printer is inactive.
            // Otherwise every label gets an active or inactive icon, with the text centered below
            // it.
            if (productivityMode)
            {
                setBorder(BorderFactory.createEmptyBorder(4, 10, 8, 10));
                if (!printer.isActive())
                {
                    ImageIcon icon = ImageUtil.createImageIcon(PrinterPanel.class, MainMenuButtonInfo.A_B_C_D(""));

                    if (icon != null)
                    {
                        this.setIcon(icon);
                    }
                }
            } else
            {
                setBorder(BorderFactory.createEmptyBorder(8, 10, 2, 10));

                ImageIcon icon = null;

                if (printer.isActive())
                {
                    icon = ImageUtil.createImageIcon(PrinterPanel.class, MainMenuButtonInfo.A_B_C_D(""));
                } else
                {
                    icon = ImageUtil.createImageIcon(PrinterPanel.class, MainMenuButtonInfo.A_B_C_D(""));
                }

                if (icon != null)
                {
                    this.setIcon(icon);
                }

                this.setVerticalTextPosition(BOTTOM);
                this.setHorizontalTextPosition(CENTER);
            }

            if (!printer.isActive())
            {
                // Only inactive printers get a tooltip.
                this.setToolTipText(PrinterPanel.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            }

            setOpaque(true);
            // Gives the label the normal background at construction; the panel constructor may
            // then select it.
            setSelected(false);

            addMouseListener(new MouseAdapter()
            {

                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // As long as this label isn't the selected one, make it so
                    // and de-select the other labels.
                    if (!printer.equals(MediaManagerApp.getActivePrinter()))
                    {
                        for (PrinterLabel lbl : printerLabels)
                        {
                            // Marks only the clicked label as selected and clears all others.
                            lbl.setSelected(PrinterLabel.this.equals(lbl));
                        }

                        // The work message stores the printer name, locks the UI, sets the active
                        // printer, commits the properties, notifies PrinterUpdateManager, then
                        // unlocks; the response does nothing.
                        new Worker(
                                new IWorkMessage()
                                {
                                    @Override
                                    public void performWork(Worker worker)
                                    {
                                        OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), printer.getName());

                                        MediaManagerApp.setUILocked(true, true);
                                        MediaManagerApp.setActivePrinter(printer);
                                        OnyxApp.commitProperties();
                                        PrinterUpdateManager.setPrinter(this, printer);
                                        MediaManagerApp.setUILocked(false);
                                    }
                                },
                                new IResponse()
                                {
                                    @Override
                                    public void respond()
                                    {
                                    }
                                });
                    }
                }

                @Override
                public void mousePressed(MouseEvent e)
                {
                    // Store the start of a drag so we can scroll the panel as
                    // the drag progresses
                    dragStart = e.getPoint();
                }
            });

            addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseDragged(MouseEvent e)
                {
                    // Scroll the panel on drag
                    int mp = scrollPane.getHorizontalScrollBar().getValue() + (dragStart.x - e.getX());
                    // Dragging left raises the scroll value. Example: pressing at x = 50 and
                    // dragging to x = 30 adds 20.
                    scrollPane.getHorizontalScrollBar().setValue(mp);
                }
            });
        }

        /**
         * Sets the flag read by paintComponent and the scroll-to-selection logic, and switches
         * between selectedColor and normalColor.
         */
        public void setSelected(boolean selected)
        {
            this.selected = selected;

            // The selected item gets the hilight color on it's background
            if (selected)
            {
                setBackground(selectedColor);
            } else
            {
                setBackground(normalColor);
            }

            // Repaints the whole panel, not just this label.
            PrinterPanel.this.repaint();
        }

        public boolean isSelected()
        {
            return selected;
        }

        @Override
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);

            // Draw the fade on the label, and if the label is selected
            // also draw a pointer triangle.

            int numLines = 8;
            double numFade = 90;

            if (selected)
            {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // Horizontal midpoint used as the pointer triangle's apex x.
                int center = Math.round(getWidth() / 2);

                for (int i = 0; i < numLines; i++)
                {
                    int alpha = (int) (255.0 - 255.0 * Math.sin(Math.toRadians(numFade * ((i + 1) / (double) numLines))));

                    g.setColor(new Color(80, 80, 80, alpha));

                    if (productivityMode)
                    {
                        g.drawLine(0, getHeight() - i - 1, getWidth(), getHeight() - i - 1);
                    } else
                    {
                        g.drawLine(0, i, getWidth(), i);
                    }
                }

                // Productivity mode puts a 20-wide, 7-high triangle on the bottom edge pointing
                // up; otherwise a 28-wide, 10-high triangle hangs from the top edge pointing down.
                Polygon poly = new Polygon();
                if (productivityMode)
                {
                    g.setColor(desktopColor);
                    poly.addPoint(center - 10, getHeight());
                    poly.addPoint(center + 10, getHeight());
                    poly.addPoint(center, getHeight() - 7);
                } else
                {
                    g.setColor(toolbarColor);
                    poly.addPoint(center - 14, 0);
                    poly.addPoint(center + 14, 0);
                    poly.addPoint(center, 10);
                }
                g2.fill(poly);
            } else
            {
                // Unselected labels draw only the fade, with no pointer.
                for (int i = 0; i < numLines; i++)
                {
                    int alpha = (int) (255.0 - 255.0 * Math.sin(Math.toRadians(numFade * ((i + 1) / (double) numLines))));
                    g.setColor(new Color(80, 80, 80, alpha));

                    if (productivityMode)
                    {
                        g.drawLine(0, getHeight() - i - 1, getWidth(), getHeight() - i - 1);
                    } else
                    {
                        g.drawLine(0, i, getWidth(), i);
                    }
                }
            }
        }
    }
}
