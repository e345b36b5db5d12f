package onyx.framework.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OnyxFilePreferencesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Settings stored in the preferences file are read back. (Saving stops at the hidden ""
	 * encoding of storeToXML, so this test changes nothing: the shutdown hook would try to save.)
	 */
	@Test
	public void readsStoredSettings() throws Exception
	{
		// The file sits in a subfolder, which mkdirs creates first.
		File file = new File(folder.getRoot(), "settings/system.xml");
		file.getParentFile().mkdirs();
		Properties stored = new Properties();
		stored.setProperty("hotfolder", "/tmp/drop");
		OutputStream out = new FileOutputStream(file);
		// Writes the XML properties format in UTF-8, which is the form the preferences file is
		// read in.
		stored.storeToXML(out, null, "UTF-8");
		out.close();

		// Built directly on the file as the system root, so it is not a user node.
		Preferences prefs = OnyxFilePreferences.Factory.systemRoot(file);
		assertFalse(prefs.isUserNode());
		assertEquals("/tmp/drop", prefs.get("hotfolder", null));
		assertEquals("none", prefs.get("missing", "none"));
		// The file holds one setting, so the root has exactly one key.
		assertEquals(1, prefs.keys().length);
	}
}
