/*
 * Exception that records the path of a settings file and shows it in toString, placed between two
 * Listener.A_B_C_D results.
 */
package onyx.framework.repository.exceptions;

import unnamed.Listener;

public class InvalidSettingsException extends Exception {
	final String path;
	public InvalidSettingsException(String path) {
		this.path = path;
	}
	
	@Override
	public String toString() {
		return Listener.A_B_C_D("") + path + Listener.A_B_C_D("");
	}
}
