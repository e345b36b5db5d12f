package onyx.security.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import onyx.framework.security.Definitions.Application;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.Definitions.LicenseError;
import onyx.framework.security.Definitions.LicenseType;
import onyx.framework.security.IProvider;
import onyx.framework.ui.OnyxApp;
import onyx.security.provider.empty.NoProvider;
import onyx.security.provider.haspsrm.HaspSrmProvider_HL;
import onyx.security.provider.haspsrm.HaspSrmProvider_Net;
import onyx.security.provider.haspsrm.HaspSrmProvider_SW;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The provider choice with no key attached (the key stand-in finds none): no key provider
 * loads, the factory falls back to NoProvider, and no licence is granted.
 */
public class ProviderFactoryTest {

	@BeforeClass
	public static void javaOnly() {
		OnyxApp.setRunJavaOnly(true);
	}

	@Test
	public void noKeyGivesNoProviderThatGrantsNothing() {
		assertFalse(HaspSrmProvider_HL.load());
		assertFalse(HaspSrmProvider_SW.load());
		assertFalse(HaspSrmProvider_Net.load());

		IProvider provider = ProviderFactory.getProvider();
		assertTrue(provider instanceof NoProvider);
		assertEquals(0, provider.getLicenses(Application.APPLICATION_LAYOUT, 1));
		assertFalse(provider.isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT));
		assertEquals(LicenseType.LICENSETYPE_INVALID, provider.getLicenseType());
		assertEquals(LicenseError.LICENSE_ERR_NOT_SUPPORTED, provider.activateLicense("0123-4567"));
		assertEquals(LicenseError.LICENSE_ERR_NOT_SUPPORTED, provider.getLastLicenseError());
		assertFalse(provider.isTrial());
	}
}
