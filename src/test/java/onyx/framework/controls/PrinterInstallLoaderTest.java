package onyx.framework.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrinterInstallLoaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The installer runs in its own folder with the further arguments, and its exit code comes back. */
	@Test
	public void runsTheInstaller() throws Exception
	{
		assumeTrue(new File("/bin/sh").canExecute());
		File installer = folder.newFile("install.sh");
		Files.write(installer.toPath(), ("#!/bin/sh\n[ -f install.sh ] || exit 9\nexit $1\n").getBytes(StandardCharsets.UTF_8));
		installer.setExecutable(true);
		assertEquals(3, PrinterInstallLoader.run(new String[] { installer.getPath(), "3" }));
		assertEquals("-jar", PrinterInstallLoader.command(new String[] { "/opt/printers/setup.jar" }).get(1));
	}
}
