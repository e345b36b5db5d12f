/*
 * Checks that NoProvider's shared instance refuses the licence queries and the activation tried
 * here, and that its cutter answer changes with the application OnyxSecurityManager was last
 * initialized for.
 */
package onyx.security.provider.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import onyx.framework.security.Definitions.Application;
import onyx.framework.security.Definitions.CutterSupport;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.Definitions.LicenseError;
import onyx.framework.security.Definitions.LicenseType;
import onyx.framework.security.OnyxSecurityManager;

import org.junit.Test;

/**
 * The licence provider used when there is no key.
 */
public class NoProviderTest {

	/** The provider used when there is no key grants nothing; cutters only to the cut server. */
	@Test
	public void noProviderGrantsNothing() {
		NoProvider provider = NoProvider.getInstance();
		assertEquals(0, provider.getLicenses(Application.APPLICATION_LAYOUT, 1));
		assertFalse(provider.isApplicationSupported(Application.APPLICATION_LAYOUT));
		assertFalse(provider.isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT));
		assertEquals(LicenseType.LICENSETYPE_INVALID, provider.getLicenseType());
		assertEquals(LicenseError.LICENSE_ERR_NOT_SUPPORTED, provider.activateLicense("0123-4567"));
		// The refused activation is kept as the last licence error.
		assertEquals(LicenseError.LICENSE_ERR_NOT_SUPPORTED, provider.getLastLicenseError());
		assertFalse(provider.isTrial());

		// OnyxSecurityManager keeps its application as shared state, and the same provider
		// instance answers by it. Initializing for CUTSERVER and then for LAYOUT shows that the
		// latest call decides; the test leaves the manager set to LAYOUT.
		OnyxSecurityManager.initialize(provider, OnyxSecurityManager.Application.CUTSERVER);
		assertTrue(provider.isCutterSupported(CutterSupport.CUTTERSUPPORT_ICUT));
		OnyxSecurityManager.initialize(provider, OnyxSecurityManager.Application.LAYOUT);
		assertFalse(provider.isCutterSupported(CutterSupport.CUTTERSUPPORT_ICUT));
	}
}
