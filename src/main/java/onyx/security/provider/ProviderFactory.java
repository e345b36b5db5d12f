package onyx.security.provider;

import onyx.framework.security.IProvider;
import onyx.security.provider.empty.NoProvider;
import onyx.security.provider.hasp4.Hasp4Provider;
import onyx.security.provider.haspsrm.HaspSrmProvider_HL;
import onyx.security.provider.haspsrm.HaspSrmProvider_Net;
import onyx.security.provider.haspsrm.HaspSrmProvider_SW;

/**
 * Chooses the licence provider for the running program: the first of the key providers (local
 * hardware key, software key, network key, older key) that loads, else NoProvider, which
 * answers every licence question as not supported. The choice is made once and kept.
 */
public final class ProviderFactory {

	private static IProvider provider = null;

	private ProviderFactory() {
	}

	/**
	 * Synchronized so that two first calls cannot each load a provider.
	 */
	public static synchronized IProvider getProvider() {
		if (provider == null) {
			// The order sets the preference, and the first load that succeeds ends the search. A
			// key added after the choice is not seen.
			if (HaspSrmProvider_HL.load()) {
				provider = HaspSrmProvider_HL.getInstance();
			} else if (HaspSrmProvider_SW.load()) {
				provider = HaspSrmProvider_SW.getInstance();
			} else if (HaspSrmProvider_Net.load()) {
				provider = HaspSrmProvider_Net.getInstance();
			} else if (Hasp4Provider.load()) {
				provider = Hasp4Provider.getInstance();
			} else {
				NoProvider.load();
				provider = NoProvider.getInstance();
			}
		}
		return provider;
	}
}
