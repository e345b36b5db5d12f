/*
 * Keeps one debug window, created only when start is called, whose tabbed pane holds components
 * that other code adds by name; before start, addMonitor does nothing. The constructor builds the
 * frame with a one-cell grid holding the tabs and adds a first tab with a memory display refreshed
 * every 500 ms. Each addition is queued onto the Swing event thread, which adds the tab, repacks
 * the frame and shows it.
 */
package onyx.framework.monitoring;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import onyx.framework.ui.FramePlacement;

import unnamed.Listener;

public class DebugMonitor {

    private final JFrame debugFrame = new JFrame(Listener.A_B_C_D(""));
    private final JTabbedPane pane;
    private static DebugMonitor monitor;

    /**
     * Calling this again replaces the stored instance with a new window; the earlier frame is not
     * disposed here.
     */
    public static void start() {
        monitor = new DebugMonitor();
    }

    public static boolean debugMonitoringEnabled() { return monitor != null; }

    public static void addMonitor(Component component, String name) {
        if (debugMonitoringEnabled()) {
            monitor.addMonitorImpl(component, name);
        }
    }

    private DebugMonitor() {

        // Closing the window disposes the frame but leaves the static monitor set, so
        // debugMonitoringEnabled still returns true afterwards.
        debugFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        FramePlacement.trackFramePlacement(debugFrame);
        debugFrame.setLayout(new GridLayout(1,1));
        pane = new JTabbedPane();
        debugFrame.add(pane);

        JPanel panel = new JPanel();
        MemoryMonitor memoryMonitor = new MemoryMonitor(500);
        JComponent memoryMonitorUI = memoryMonitor.getUI();
        panel.add(memoryMonitorUI);
        addMonitorImpl(panel, Listener.A_B_C_D(""));
    }

    private void addMonitorImpl(final Component comp, final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pane.addTab(name, comp);
                debugFrame.pack();
                pane.updateUI();
                debugFrame.setVisible(true);
            }
        });
    }
}
