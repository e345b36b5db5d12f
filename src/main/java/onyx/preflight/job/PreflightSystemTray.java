/*
 * Builds the tray's popup menu once, on first request, by taking the base menu from the superclass
 * and inserting eight job-related items after its first entry. All eight items share one
 * ActionHandler. The handler finds the clicked item by comparing the event source with each stored
 * item and with the inherited exitItem. It then forwards the action to the JobManager, the
 * application, the messenger or the help viewer. Recalibration reads the printer mode from the
 * active page manager's settings. It opens its dialog on the Swing event thread only when a mode
 * exists and the dialog accepts it.
 */
package onyx.preflight.job;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import onyx.core.printer.PrinterSettings;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.messages.ShowAdminToolMessage;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicSystemTray;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp;
import onyx.preflight.PreflightApp$1;
import onyx.printer.IMode;

@LanguageResourceKey("preflight")
public class PreflightSystemTray extends BasicSystemTray {
	/**
	 * Created lazily by getActionListener and then reused, so every menu item is wired to this
	 * same handler instance.
	 */
	ActionHandler handler;
	private final PreflightApp app;
	private final JobManager jobManager;

	/**
	 * The items are kept as fields so that ActionHandler can tell which one fired by comparing it
	 * with the event source.
	 */
	private JMenuItem openJobMenu;
	private JMenuItem saveJobMenu;
	private JMenuItem addSourceMenu;
	private JMenuItem deleteSourceMenu;
	private JMenuItem clearSourcesMenu;
	private JMenuItem appSettingsMenu;
	private JMenuItem recalibrateMenu;
	private JMenuItem helpMenu;
	/**
	 * Stays null until the first getAppMenu call, which fills it. It is then returned unchanged on
	 * every later call.
	 */
	private JPopupMenu popupMenu;

	public PreflightSystemTray(final PreflightApp app, final JobManager jobManager) {
		this.app = app;
		this.jobManager = jobManager;
	}

	@Override
	public JPopupMenu getAppMenu() {
		// The items are built only once, so calling the method again does not add duplicate items
		// or listeners.
		if (popupMenu == null) {
			// Each insertion index used below must not exceed the menu's current item count. The
			// base menu must therefore already hold at least one entry before openJobMenu goes in
			// at index 1.
			popupMenu = super.getAppMenu();
			// All items get one listener, so the dispatch logic lives in a single place.
			final ActionListener actionListener = getActionListener();

			// Open Job
			ImageIcon icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			// Menu text is resolved through getString, which passes the key to JobUtil.
			String text = getString(PreflightApp$1.A_B_C_D(""));
			openJobMenu = new JMenuItem(text, icon);
			openJobMenu.addActionListener(actionListener);
			// Index 1 places this item after the base menu's first entry. The items that follow
			// use indices 2 to 8 in order, so they stay together and push the remaining base
			// entries below them.
			popupMenu.add(openJobMenu, 1);

			// Save Job
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			saveJobMenu = new JMenuItem(text, icon);
			saveJobMenu.addActionListener(actionListener);
			popupMenu.add(saveJobMenu, 2);

			// add source
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			addSourceMenu = new JMenuItem(text, icon);
			addSourceMenu.addActionListener(actionListener);
			popupMenu.add(addSourceMenu, 3);

			// delete source
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			deleteSourceMenu = new JMenuItem(text, icon);
			deleteSourceMenu.addActionListener(actionListener);
			popupMenu.add(deleteSourceMenu, 4);

			// clear all sources
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			clearSourcesMenu = new JMenuItem(text, icon);
			clearSourcesMenu.addActionListener(actionListener);
			popupMenu.add(clearSourcesMenu, 5);

			// Settings
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			appSettingsMenu = new JMenuItem(text, icon);
			appSettingsMenu.addActionListener(actionListener);
			popupMenu.add(appSettingsMenu, 6);

			// Recalibrate
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			recalibrateMenu = new JMenuItem(text, icon);
			recalibrateMenu.addActionListener(actionListener);
			popupMenu.add(recalibrateMenu, 7);

			// Help
			icon = ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(16, 16));
			text = getString(PreflightApp$1.A_B_C_D(""));
			helpMenu = new JMenuItem(text, icon);
			helpMenu.addActionListener(actionListener);
			popupMenu.add(helpMenu, 8);
		}

		return popupMenu;
	}

	/** The single action listener to handle menu events */
	public ActionListener getActionListener() {
		// The handler is built on the first call, and later calls return the same object.
		if (handler == null) {
			handler = new ActionHandler();
		}
		return handler;
	}

	/**
	 * Does nothing when no mode is available or when RecalibrateModeDialog.canRecalibrate refuses
	 * the mode, so the menu click then has no visible effect.
	 */
	private void showRecalibrateDialog() {
		final IMode mode = getMode();
		if (mode != null && RecalibrateModeDialog.canRecalibrate(mode)) {
			// The dialog is built and shown later on the Swing event thread, not inside the menu's
			// action callback.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					(new RecalibrateModeDialog(true, mode)).showDialog(true);
				}
			});
		}
	}

	private IMode getMode() {
		// Returns null when the active page manager has no printer settings yet, and
		// showRecalibrateDialog relies on this to skip the dialog.
		final PrinterSettings ps = jobManager.getActivePageManager().getPrinterSettings();
		if (ps != null) {
			return ps.getMode();
		}
		return null;
	}

	/**
	 * Static, so it takes no tray state and simply passes the key to JobUtil.
	 */
	protected static String getString(final String key) {
		return JobUtil.getString(key);
	}

	/*
	 * Event Handler
	 */

	private class ActionHandler implements ActionListener {
		public void actionPerformed(final ActionEvent event) {
			// exitItem comes from BasicSystemTray and is checked first. Shutdown is logged before
			// app.shutdown runs. The chain stops at the first match, and a source that matches no
			// item is ignored.
			if (event.getSource().equals(exitItem)) {
				ErrorLog.getInstance().logInfo(PreflightApp$1.A_B_C_D(""));
				app.shutdown();
			}
			else if (event.getSource().equals(openJobMenu)) {
				jobManager.openDocument();
			}
			else if (event.getSource().equals(saveJobMenu)) {
				jobManager.saveDocument();
			}
			else if (event.getSource().equals(addSourceMenu)) {
				jobManager.showOpenFileDialog();
			}
			else if (event.getSource().equals(deleteSourceMenu)) {
				jobManager.deleteActiveSource();
			}
			else if (event.getSource().equals(clearSourcesMenu)) {
				jobManager.deleteAllSources();
			}
			else if (event.getSource().equals(appSettingsMenu)) {
				// Settings does not touch the job manager. It only publishes a
				// ShowAdminToolMessage for whatever subscriber handles it.
				Messenger.publish(this, new ShowAdminToolMessage());
			}
			else if (event.getSource().equals(recalibrateMenu)) {
				showRecalibrateDialog();
			}
			else if (event.getSource().equals(helpMenu)) {
				OnyxApp.showHelp();
			}
		}
	}
}
