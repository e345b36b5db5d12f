package onyx.security.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import onyx.framework.security.Definitions.Application;
import onyx.framework.security.Definitions.CutterSupport;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.Definitions.LicenseError;
import onyx.framework.security.Definitions.LicenseType;
import onyx.framework.security.OnyxSecurityManager;
import onyx.security.provider.empty.NoProvider;

import org.junit.Test;

/**
 * The licence providers with no key and no key library on this machine.
 */
public class ProviderFactoryTest {

	/**
	 * The choice begins with the hardware key provider, whose key class first checks the
	 * native key libraries; the check's log call stops it (the framework's log cannot start on
	 * its hidden "" property name), so no provider is handed out.
	 */
	@Test
	public void providerChoiceStopsAtKeyLibraryCheck() {
		try {
			ProviderFactory.getProvider();
			fail("a licence provider was chosen without a key library");
		} catch (LinkageError expected) {
			// ExceptionInInitializerError on the first try, NoClassDefFoundError after
		}
	}

	/** The provider used when there is no key grants nothing; cutters only to the cut server. */
	@Test
	public void noProviderGrantsNothing() {
		NoProvider provider = NoProvider.getInstance();
		assertEquals(0, provider.getLicenses(Application.APPLICATION_LAYOUT, 1));
		assertFalse(provider.isApplicationSupported(Application.APPLICATION_LAYOUT));
		assertFalse(provider.isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT));
		assertEquals(LicenseType.LICENSETYPE_INVALID, provider.getLicenseType());
		assertEquals(LicenseError.LICENSE_ERR_NOT_SUPPORTED, provider.activateLicense("0123-4567"));
		assertEquals(LicenseError.LICENSE_ERR_NOT_SUPPORTED, provider.getLastLicenseError());
		assertFalse(provider.isTrial());

		OnyxSecurityManager.initialize(provider, OnyxSecurityManager.Application.CUTSERVER);
		assertTrue(provider.isCutterSupported(CutterSupport.CUTTERSUPPORT_ICUT));
		OnyxSecurityManager.initialize(provider, OnyxSecurityManager.Application.LAYOUT);
		assertFalse(provider.isCutterSupported(CutterSupport.CUTTERSUPPORT_ICUT));
	}
}
