package onyx.framework.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import onyx.framework.security.OnyxSecurityManager.MissingSecurityStrategyException;
import onyx.security.provider.empty.NoProvider;

import org.junit.Test;

/**
 * The security manager hands out the provider a program set at its start, and refuses when
 * none was set; a permission file is read by SecurityPermissionParser.
 */
public class OnyxSecurityManagerTest {

	@Test
	public void providerIsTheOneSetAtStart() {
		OnyxSecurityManager.initialize(null, null);
		try {
			OnyxSecurityManager.getProvider();
			throw new AssertionError("a provider was given before one was set");
		} catch (MissingSecurityStrategyException expected) {
			// no provider yet
		}
		assertSame(OnyxSecurityManager.Application.UNKNOWN, OnyxSecurityManager.getApplication());

		IProvider provider = NoProvider.getInstance();
		OnyxSecurityManager.initialize(provider, OnyxSecurityManager.Application.LAYOUT);
		assertSame(provider, OnyxSecurityManager.getProvider());
		assertSame(OnyxSecurityManager.Application.LAYOUT, OnyxSecurityManager.getApplication());
	}

	@Test
	public void permissionFileWithUnknownElementsGrantsNothing() {
		// The element and attribute names the parser looks for are hidden strings (""), so no
		// element of a file matches and no permission set is read.
		String xml = "<permissions><permissionset package=\"1\" version=\"1\">"
				+ "<permission endpoint=\"LAYOUTFEATURE_CUT\" granted=\"true\"/>"
				+ "</permissionset></permissions>";
		java.util.Collection<Permission> all = SecurityPermissionParser.loadPermissions(
				new java.io.ByteArrayInputStream(xml.getBytes()));
		org.junit.Assert.assertTrue(all.isEmpty());
		assertNull(SecurityPermissionParser.loadPermissionSet(
				new java.io.ByteArrayInputStream(xml.getBytes()), Definitions.JavaPackage.JAVAPACKAGE_LAYOUT));
	}
}
