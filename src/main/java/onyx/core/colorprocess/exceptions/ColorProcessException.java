/*
 * Checked exception that carries a CMSStatus category alongside its message.
 */
package onyx.core.colorprocess.exceptions;

import onyx.core.admin.AboutTab;
import onyx.core.colorprocess.CMSStatus;

public class ColorProcessException extends Exception {

	private CMSStatus type;
	/**
	 * Leaves type null, so getType returns null for exceptions built this way.
	 */
	public ColorProcessException() {
		super(AboutTab.A_B_C_D(""));
	}

	public ColorProcessException(CMSStatus type) {
		super(type.getMessage());
		this.type = type;
	}

	public ColorProcessException(CMSStatus type,String message) {
		super(message);
		this.type = type;
	}

	/**
	 * A bare message is classed as UNKNOWN.
	 */
	public ColorProcessException(String message) {
		super(message);
		this.type = CMSStatus.UNKNOWN;
	}

	public CMSStatus getType() {
		return type;
	}
}
