package onyx.core.process;

import onyx.core.admin.AboutTab;

/**
 * ConsoleRipStatusListener.java
 *
 * The ConsoleRipStatusListener class is an implementation of the
 * RipStatus Listener.
 *
 **/
public class ConsoleRipStatusListener implements RipStatus.Listener {

	/**
	 * @see onyx.core.process.RipStatus.Listener#ripStatusUpdated(onyx.core.process.RipStatus)
	 */
	public void ripStatusUpdated(RipStatus status) {
		System.out.println(status);
	}

	/**
     * @see onyx.core.process.RipStatus.Listener#ripComplete()
     */
    public void ripComplete() {
        System.out.println(AboutTab.A_B_C_D(""));
    }
    
}
