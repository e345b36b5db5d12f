package onyx.core.placement;

import onyx.core.admin.AboutTab;

/**
 * Is thrown when an error occurred during placement of a source tile on a page.
 * 
 */
public class PlacementException extends Exception {
	@Override
	public String toString () {
		return AboutTab.A_B_C_D("");
	}
}
