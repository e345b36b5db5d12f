/*
 * Loads the native printer-ID library once per process and exposes its printerNumToID lookup.
 * getInstance lazily builds the single instance under the class lock. In Java-only mode the
 * constructor loads nothing and load reports false. Otherwise it tries two library names in turn,
 * and on failure shows a dialog, logs an error and exits with status 3 before RegisterNatives
 * runs.
 */
package onyx.framework.security;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Implemented with a singleton pattern to ensure only one instance of this
 * class is ever created.
 */
@LanguageResourceKey("framework/jni")
public class PrinterID {

	@GuardedBy("PrinterID.class")
	private static PrinterID instance;

	private boolean isLoaded;

	private PrinterID() {
		if (OnyxApp.runJavaOnly()) {
			isLoaded = false;
		} else {
			// The short-circuit || tries the second name only when the first load fails.
			isLoaded = DllLoader.load(Listener.A_B_C_D("")) || DllLoader.load(Listener.A_B_C_D(""));
			if (!isLoaded && !OnyxApp.runJavaOnly()) {
				MessageDialog dialog = new MessageDialog(null, ResourceProvider.Factory.getInstance()
						.getString(getClass(), Listener.A_B_C_D("")),
						Listener.A_B_C_D(""), 0);
				dialog.showDialog(true);
				ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
				System.exit(3);
			}
			RegisterNatives();
		}
	}

	public static boolean load() {
		return getInstance().isLoaded;
	}

	public static synchronized PrinterID getInstance() {
		if (instance == null) {
			instance = new PrinterID();
		}
		return instance;
	}

	private static native void RegisterNatives();

	public native long printerNumToID(int printerNum)
			throws onyx.framework.jni.exceptions.SecurityException;
}
