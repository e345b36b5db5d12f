/*
 * Shows heap usage as a gradient bar whose filled width is the used share of the pool's maximum,
 * with a centred text of used and total sizes and a button that requests garbage collection. The
 * constructor starts a background thread that, every delay milliseconds, reads figures from the
 * shared MemoryUsageProvider into fields and repaints the bar; it only does this once getUI has
 * created the info panel. The bar's paint code reads those same fields on the Swing thread. Static
 * helpers also request a collection or print Runtime memory figures to standard output.
 */
package onyx.framework.monitoring;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class MemoryMonitor {

    private MemoryUsageProvider memoryUsage;
    private JPanel panel = null;
    private InfoPanel infoPanel;
    private String infoString;
    private Color darkColor,lightColor;
    private int delay;
    /**
     * Written by the updater thread and read while painting; freeMemory stays 0 until the first
     * update, which keeps the bar unfilled.
     */
    private long freeMemory, usedMemory;

    private class MemoryUpdater extends Thread {
        public MemoryUpdater() {
            super(Listener.A_B_C_D(""));
        }

        public void run() {
            // Polls forever; an interrupt during the sleep is ignored, so the loop simply carries
            // on with the next pass.
            while (true) {

                if (infoPanel != null) {
                    freeMemory = memoryUsage.getMemoryFree();
                    usedMemory = memoryUsage.getMemoryUsed();
                    // Free is computed by the provider as max minus used, so this sum is the pool
                    // maximum; for example, 300 MB used and 212 MB free give 512 MB.
                    long maxMemory = freeMemory + usedMemory;
                    String displayMem = getDisplaySize(maxMemory);
                    String displayUsed = getDisplaySize(usedMemory);
                    infoString = displayUsed + Listener.A_B_C_D("") + displayMem;
                    infoPanel.repaint();
                }

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Scales bytes to the largest fitting binary unit and floors the result: 5,242,880 is
         * above 2^20 and gives 5 in the largest unit, 2048 gives 2 in the middle unit, and 1024
         * stays unscaled because the comparisons are strict. Floor means 1,572,864 bytes (1.5 ×
         * 2^20) shows as 1.
         */
        private String getDisplaySize(long size) {
            String unit = Listener.A_B_C_D("");

            long mag = size;
            if (size > Math.pow(2, 20)) {
                mag = (long)Math.floor(size/Math.pow(2, 20));
                unit = Listener.A_B_C_D("");
            } else if (size > Math.pow(2, 10)) {
                mag = (long)Math.floor(size/Math.pow(2, 10));
                unit = Listener.A_B_C_D("");
            }

            // The default locale's number format is used, so digit grouping follows the platform
            // settings.
            NumberFormat nf = NumberFormat.getNumberInstance();

            return nf.format(mag) + unit;
        }
    }

    /**
     * Creates a memory monitor. It's pretty lightweight.
     * A background thread refreshes the memory figures every given number of milliseconds.
     */
    public MemoryMonitor(int updateDelayMs) {

        // Every monitor shares this one provider and so reads the same memory pool.
        memoryUsage = MemoryUsageProvider.getInstance();

        MemoryUpdater memoryUpdater = new MemoryUpdater();
        memoryUpdater.start();

        delay = updateDelayMs;
        infoString = Listener.A_B_C_D("");
        setColors(new Color(165, 180, 229), new Color(112, 135, 214));
    }

    /**
     * Set the colors for the memory monitor's display in light-to-dark style.
     * @param light The light end of the color range
     * @param dark The dark end of the color range
     */
    public void setColors(Color light, Color dark) {

        lightColor = light;
        darkColor = dark;
    }

    /**
     * Retrieves the user interface of the memory monitor.
     * @return A user interface for the monitor
     */
    public JComponent getUI() {

        // Each call builds a new panel and replaces infoPanel, so the updater repaints only the
        // most recently created display.
        panel = new JPanel();

        panel.setBorder(BorderFactory.createLoweredBevelBorder());

        infoPanel = new MemoryMonitor.InfoPanel();

        Dimension infoPanelSize = new Dimension(100, 25);
        infoPanel.setPreferredSize(infoPanelSize);

        final JButton trash = new JButton(ImageUtil.createImageIcon(getClass(),Listener.A_B_C_D("")));
        trash.setFocusable(false);
        // On entry the button takes the light fill and a one-pixel dark border; on exit both are
        // cleared to restore the flat look set below.
        trash.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent arg0) { }
            public void mouseEntered(MouseEvent arg0) {
                trash.setBackground(lightColor);
                trash.setBorder(BorderFactory.createLineBorder(darkColor, 1));
            }
            public void mouseExited(MouseEvent arg0) {
                trash.setBackground(null);
                trash.setBorder(null);
            }
            public void mousePressed(MouseEvent arg0) { }
            public void mouseReleased(MouseEvent arg0) { }
        });

        trash.setBackground(null);
        trash.setFocusPainted(false);
        trash.setBorder(null);
        trash.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // A click requests garbage collection through forceGarbageCollector.
        trash.addActionListener(new GarbageCollecter());

        Dimension trashSize = trash.getPreferredSize();
        // Fixes the button at 25×25 so it matches the 25-pixel height of the info panel.
        trashSize.width = 25; trashSize.height = 25;
        trash.setPreferredSize(trashSize);

        panel.add(infoPanel);
        panel.add(trash);

        // Pinning size, minimum and maximum to the preferred size keeps the surrounding layout
        // from stretching the bar.
        Dimension panelSize = panel.getPreferredSize();
        panel.setSize(panelSize);
        panel.setMaximumSize(panelSize);
        panel.setMinimumSize(panelSize);

        JPanel monitorUI = new JPanel(new BorderLayout(5,5));
        monitorUI.add(new JLabel(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        monitorUI.add(panel, Listener.A_B_C_D(""));

        return monitorUI;
    }

    /**
     * Forces the garbage collector to attempt to clean the system memory.
     */
    public static void forceGarbageCollector() {
        // This is only a request; the JVM decides whether and how much to collect.
        java.lang.Runtime.getRuntime().gc();
    }

    /**
     * Prints information about the memory usage of the system to the console.
     */
    public static void printMemoryUsageToConsole(String msg) {
        // A null message is replaced by a default heading, so the output always starts with some
        // heading text.
        String heading = (msg==null) ? Listener.A_B_C_D("") : msg;
        String memoryInfo = heading + Listener.A_B_C_D("") +
                java.lang.Runtime.getRuntime().freeMemory() +
                Listener.A_B_C_D("") + java.lang.Runtime.getRuntime().maxMemory() +
                Listener.A_B_C_D("") + java.lang.Runtime.getRuntime().totalMemory();
        System.out.println(memoryInfo);
    }

    private static class GarbageCollecter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            forceGarbageCollector();
        }
    }

    /**
     * Information panel that actually draws the memory usage display.
     */
    private class InfoPanel extends JComponent {

        public InfoPanel() { }

        public void paintComponent(Graphics ga) {
            Graphics2D g = (Graphics2D)ga;

            int width = getWidth();
            int height = getHeight();

            // Skipping the bar while free memory is 0 covers the time before the first update and
            // avoids a zero total when nothing is used either.
            if (freeMemory != 0) {
                long usedMem = usedMemory;
                long memoryTotal = freeMemory + usedMemory;

                // For example, 300 used of 512 total in a 100-pixel-wide panel gives (300/512) ×
                // 100 = 58.59, truncated to 58 pixels.
                int usedWidth = (int)(((double)usedMem/memoryTotal) * width);
                int mid = height/2;

                // Two vertical gradients meet at the middle, dark at the top and bottom edges and
                // light in the centre; with height 25, mid is 12, the upper fill covers rows 0 to
                // 12 and the lower one starts at row 13.
                GradientPaint upper = new GradientPaint(0,0, darkColor,
                    0,mid, lightColor);
                g.setPaint(upper);
                g.fillRect(0,0,usedWidth, mid+1);

                GradientPaint lower = new GradientPaint(0,mid+1, lightColor,
                    0,height, darkColor);
                g.setPaint(lower);
                g.fillRect(0,mid+1,usedWidth, height-mid);
            }

            FontMetrics metrics = g.getFontMetrics();
            Rectangle2D rect = metrics.getStringBounds(infoString, g);
            g.setColor(Color.BLACK);
            // Centres the text horizontally, and vertically by subtracting the bounds' y offset
            // (negative ascent) to move from the box top to the baseline.
            g.drawString(infoString, (int)((width-rect.getWidth())/2),
                (int)((height-rect.getHeight())/2 - rect.getY()));
        }

    }

}
