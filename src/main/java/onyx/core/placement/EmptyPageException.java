package onyx.core.placement;

import onyx.core.admin.AboutTab;

/**
 * Exception to be thrown when a complete page is determined to be empty
 * and will continue to be empty.
 */
public class EmptyPageException  extends PlacementException {
	@Override
	public String toString () {
		return AboutTab.A_B_C_D("");
	}
}
