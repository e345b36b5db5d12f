/*
 * Shows a dialog where the user enters an activation code and applies it through HaspSrmProvider.
 * Accept stays disabled until the field holds non-blank text. accept then runs the activation in
 * the background behind a progress display, reports success or failure in a message dialog and
 * disposes the dialog. When built with doShutdownOnClose, closing or cancelling ends the process
 * with System.exit(0).
 */
package onyx.security.registration;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import onyx.framework.controls.HyperlinkPane;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.IndeterminateProgressDisplay;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.security.Definitions;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.haspsrm.HaspSrmProvider;

public class ActivationCodeDialog extends BasicDialog implements
		BasicDialog.DialogListener {
	private JTextField activationField;
	private boolean unlockResult;
	/**
	 * When true, cancel, accept and closing the window each call System.exit(0).
	 */
	private boolean shutdownOnClose;
	
	public ActivationCodeDialog(Component parent) {
		this(parent, false);
	}

	public ActivationCodeDialog(Component parent, boolean doShutdownOnClose) {
		super(parent, true);
		this.shutdownOnClose = doShutdownOnClose;
		setTitle(getString(SoftwareKeyFeatures.A_B_C_D("")));
		setAcceptVisible(true);
		setCancelVisible(true);
		setDefaultButton(0);
		enableAcceptButton(false);
		// cancel and the background task's done call dispose themselves.
		setDisposeOnAction(false);
		
		JPanel panel = new TransPanel(new StackedBorderLayout(0, 20));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(getString(SoftwareKeyFeatures.A_B_C_D(""))), SoftwareKeyFeatures.A_B_C_D(""));
		activationField = new JTextField(20);
		activationField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				// Re-checked on every key release, so whitespace alone keeps Accept disabled.
				enableAcceptButton(activationField.getText().trim().length() > 0);
			} 
		});
		
		panel.add(activationField, SoftwareKeyFeatures.A_B_C_D(""));
		panel.add(new JLabel(getString(SoftwareKeyFeatures.A_B_C_D(""))), SoftwareKeyFeatures.A_B_C_D(""));
		try {
			panel.add(new HyperlinkPane(SoftwareKeyFeatures.A_B_C_D(""), null), SoftwareKeyFeatures.A_B_C_D(""));
		} catch (IOException e) {
			// Should never happen
		}
		setView(panel);
		
		setListener(this);
		// With doShutdownOnClose set, closing the window terminates the JVM with status 0.
		if (doShutdownOnClose) {
			setWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
		}
		setPosition(WindowPosition.CENTER);
		setWindowPosition();
	}

	private static String getString(String arg0) {
		return RegistrationApp.getString(arg0);
	}

	/**
	 * The user wishes to activate the license with the entered code
	 */
	public void accept() {
		final String activationCode = activationField.getText().trim();
		// A KeyListener only sees typing, so text changed without a key release, such as a mouse
		// paste, can leave Accept enabled while the field is blank.
		if (activationCode.isEmpty()) {
			new MessageDialog(dialog.getRootPane(), getString(SoftwareKeyFeatures.A_B_C_D("")), null, 0, true, true).showDialog(true);
			return;
		}
		final Cursor cursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Reset before each attempt so an earlier success is not reported for a failed retry. The
		// background task sets it and done reads it.
		unlockResult = false;
		new IndeterminateProgressDisplay(parent, getString(SoftwareKeyFeatures.A_B_C_D("")))
		{
			protected Boolean doInBackground() throws Exception {
				// unload is paired with load only when load returns true. The activation outcome
				// travels through unlockResult, not through the returned value, which is always
				// true.
				boolean wasNotLoaded = HaspSrmProvider.load();
					Definitions.LicenseError lr = HaspSrmProvider.getInstance().activateLicense(activationCode);
				if (wasNotLoaded)
					HaspSrmProvider.unload();
				if (lr == Definitions.LicenseError.LICENSE_ERR_SUCCESS)
					unlockResult = true;
				return(true);
			}
			
			protected void done() {
				super.done();
				// Restores the cursor saved before the wait cursor was set, then shows one of two
				// messages depending on unlockResult before disposing.
				ActivationCodeDialog.this.setCursor(cursor);
				if (unlockResult) {
					new MessageDialog(ActivationCodeDialog.this.dialog.getRootPane(), ActivationCodeDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), null, 1, true, true).showDialog(true);
				} else {
					new MessageDialog(ActivationCodeDialog.this.dialog.getRootPane(), ActivationCodeDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), null, 0, true, true).showDialog(true);
				}
				ActivationCodeDialog.this.dispose();
			}
		};
		if (shutdownOnClose)
			System.exit(0);
	}
	
	/**
	 * The user wishes to cancel the activation
	 */
	public void cancel() {
		dispose();
		if (shutdownOnClose) {
			System.exit(0);
		}
	}

	/**
	 * Help was requested; not supported by this dialog.
	 */
	public void help() {
		// Does nothing
	}
}
