package onyx.core.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.framework.security.OnyxSecurityManager;
import onyx.security.provider.empty.NoProvider;

public class CutterJarFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A cutter plug-in jar names its cutter types in its manifest; the roll cutters are listed, a flatbed
	 * (iCut) type only with the licence for it, which no key here gives.
	 */
	@Test
	public void listsTheCutterTypesOfAPlugin() throws Exception {
		// (the Roland type is left out: its registration mark loads the annotator operation, which JAI refuses)
		String[] roll = { "onyx.cutters.gerber.OdysseyCutterType",
				"onyx.cutters.summa.summa.SummaSignD750CutterType", "onyx.cutters.mutohscpro.SCPROCutterType" };
		// every main attribute of the manifest names a cutter type (the loader takes them all)
		StringBuilder mf = new StringBuilder();
		for (int i = 0; i < roll.length; i++) {
			mf.append("CutterType-").append(i).append(": ").append(roll[i]).append("\r\n");
		}
		mf.append("CutterType-flatbed: onyx.cutters.summa.AristoCutterType\r\n\r\n");
		File jar = tmp.newFile("cutters.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(JarFile.MANIFEST_NAME));
			out.write(mf.toString().getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}

		// as the layout program runs without a key: the provider that no key gives
		OnyxSecurityManager.initialize(NoProvider.getInstance(), OnyxSecurityManager.Application.LAYOUT);
		Set<String> listed = new HashSet<String>();
		for (ICutterType type : new CutterJarFile(jar).getCutterTypes()) {
			listed.add(type.getClass().getName());
		}

		assertEquals(roll.length, listed.size());
		for (String name : roll) {
			assertTrue(name, listed.contains(name));
		}
	}
}
