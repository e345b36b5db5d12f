/*
 * A window that shows one tab per KeyUpdateHistory, each tab holding a scrolling
 * KeyUpdateHistoryPane titled with the provider and serial. Callers construct it, call initialize
 * with the histories, and then call showFrame. The frame only becomes visible once initialize has
 * stored a list. Of the window listener methods, only activation does anything, and it repaints.
 */
package onyx.keyviewer;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings("serial")
public class KeyUpdateHistoryFrame extends JFrame implements WindowListener {
	// data
	ArrayList<KeyUpdateHistory> key_histories = null;

	/*
	 * =========================================================================
	 * Key Update History
	 * =========================================================================
	 */
	public KeyUpdateHistoryFrame() {
		// The frame starts hidden at 720 by 680 pixels.
		setSize(720, 680);
		setTitle(KeyDate.A_B_C_D(""));
		setVisible(false);
		requestFocus();
	}

	/**
	 * The list must be non-null, because size() is called on it, and the method always returns
	 * true.
	 */
	public boolean initialize(ArrayList<KeyUpdateHistory> key_histories) {
		this.key_histories = key_histories;

		// create tabbed pane
		JTabbedPane tabbedPane = new JTabbedPane();
		for (int i = 0; i < this.key_histories.size(); ++i) {
			KeyUpdateHistory key_history = this.key_histories.get(i);
			String title = KeyDate.A_B_C_D("") + key_history.getProvider() + KeyDate.A_B_C_D("") + key_history.getSerial() + KeyDate.A_B_C_D("");
			JScrollPane tab = new JScrollPane();
			tab.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tab.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

			KeyUpdateHistoryPane panel = new KeyUpdateHistoryPane(key_history);
			tab.setViewportView(panel);
			tab.validate();

			tabbedPane.addTab(title, tab);
		}

		getContentPane().setLayout(new BorderLayout());
		// The second argument is the BorderLayout constraint string for the tabbed pane.
		getContentPane().add(tabbedPane, KeyDate.A_B_C_D(""));

		return true;
	}

	public void showFrame() {
		// An empty list still shows the frame, just with no tabs.
		if (key_histories == null)
			setVisible(false);
		else
			setVisible(true);
	}

	@Override
	public void windowActivated(WindowEvent event) {
		repaint();
	}

	@Override
	public void windowClosed(WindowEvent event) {
	}

	@Override
	public void windowClosing(WindowEvent event) {
	}

	@Override
	public void windowDeactivated(WindowEvent event) {
	}

	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	@Override
	public void windowIconified(WindowEvent event) {
	}

	@Override
	public void windowOpened(WindowEvent event) {
	}
}
