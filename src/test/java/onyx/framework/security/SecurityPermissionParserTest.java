package onyx.framework.security;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A permission file is read by SecurityPermissionParser.
 */
public class SecurityPermissionParserTest {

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
